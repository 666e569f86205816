// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.repeatfileclear;

import java.util.ArrayList;
import java.util.List;

/** Files of equal size and MD5. */
public class RepeatFileGroup {
    public String md5;
    public List<RepeatFileInfo> zallaTiaList = new ArrayList<>();
    public long totalSize;
    public int totalCount;
    public long selectedSize;
    public int selectedCount;
    public boolean isAllSelected;
}
