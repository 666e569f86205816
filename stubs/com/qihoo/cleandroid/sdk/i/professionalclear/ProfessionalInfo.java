// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.professionalclear;

/** One file of a messenger category; time in ms; fileType 1 image, 2 video, 3 audio, 4 document, 0 cache. */
public class ProfessionalInfo {
    public String path;
    public long size;
    public long time;
    public int fileType;
    public boolean isSelected;
}
