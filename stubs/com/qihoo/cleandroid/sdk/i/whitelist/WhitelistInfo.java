// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.whitelist;

/** A whitelist entry: value is a package name or a path; type is the list it belongs to. */
public class WhitelistInfo {
    public int type;
    public String value;
    public String packageName;
}
