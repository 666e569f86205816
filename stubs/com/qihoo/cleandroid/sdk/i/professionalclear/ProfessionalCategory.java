// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.professionalclear;

import java.util.ArrayList;
import java.util.List;

/**
 * Files of one kind for one messenger. clearType 1: cleared file by file; 2: cleared whole (the
 * cache). viewType 1: shown as a grid (images, videos), 2: as a list, 3: as audio (voice notes).
 * categoryID equals descID, which names the kind (see ProfessionalClearImpl).
 */
public class ProfessionalCategory {
    public int categoryID;
    public int descID;
    public String desc;
    public String clearAdvice;
    public int clearType;
    public int viewType;
    public long size;
    public long count;
    public boolean isSelected;
    public List<ProfessionalInfo> professionalInfoList = new ArrayList<>();
}
