// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.repeatfileclear;

/** One copy of a duplicate file: path is its folder, source the app owning that folder (or null). */
public class RepeatFileInfo {
    public String filename;
    public String path;
    public long size;
    public long modifyTime;
    public boolean isSelected;
    public String source;
}
