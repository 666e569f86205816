// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.professionalclear;

/** An installed messenger app; desc is its label. */
public class ProfessionalApp {
    public String packageName;
    public String desc;
}
