// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.trashclear;

import java.util.ArrayList;

/** What one scan category found; desc is filled in by the app. */
public class TrashCategory {
    public int count;
    public long size;
    public String desc;
    public ArrayList<TrashInfo> trashInfoList = new ArrayList<>();
}
