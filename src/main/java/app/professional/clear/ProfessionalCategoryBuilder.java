/*
 * Groups scanned items into display buckets by age. When sortOrder is 1, buildCategories sorts the
 * caller's list in place, newest first, and puts each item into a within-a-week, within-30-days or
 * older bucket, each created on first use with a localized label. It then fills in each bucket's
 * totals with computeCategoryTotals and returns the non-empty buckets in that order. Any other
 * sortOrder gives an empty list, and null input gives null.
 */
package app.professional.clear;

import android.content.Context;

import com.talrobex.clean.lite.R;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalCategory;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfessionalCategoryBuilder {

    /**
     * Windows are in seconds; item times are in milliseconds and are divided by 1000 before
     * comparing.
     */
    private static final int WEEK_SECONDS = 7 * 24 * 60 * 60;
    private static final int MONTH_SECONDS = 30 * 24 * 60 * 60;

    /**
     * Adds to the existing size and count rather than overwriting, so it must run once per bucket;
     * two items of 10 and 20 bytes raise size by 30 and count by 2.
     */
    private static void computeCategoryTotals(ProfessionalCategory category) {
        if (category == null || category.professionalInfoList.size() == 0) {
            return;
        }

        long totalSize = 0;
        long totalCount = 0;
        List<ProfessionalInfo> infos = category.professionalInfoList;
        for (ProfessionalInfo info : infos) {
            totalSize += info.size;
            totalCount++;
        }

        category.size += totalSize;
        category.count += totalCount;
    }

    /**
     * Sorting mutates the list passed in, so the caller sees its items reordered.
     */
    public static List<ProfessionalCategory> buildCategories(Context context, List<ProfessionalInfo> professionalInfos, int sortOrder) {

        if (professionalInfos == null) {
            return null;
        }

        List<ProfessionalCategory> categories = new ArrayList<>();

        // Only order 1 (time, newest to oldest) builds buckets; the comparator returns -1 for the
        // larger time, putting it first.
        if (sortOrder == 1) {
            //按时间从新到老分类展示

            Collections.sort(professionalInfos, new Comparator<ProfessionalInfo>() {
                @Override
                public int compare(ProfessionalInfo o1, ProfessionalInfo o2) {
                    if (o1.time < o2.time) {
                        return 1;
                    } else if (o1.time > o2.time) {
                        return -1;
                    }
                    return 0;
                }
            });

            ProfessionalCategory oneWeek = null;
            ProfessionalCategory oneMonth = null;
            ProfessionalCategory otherTime = null;

            // Taken once, so every item is measured against the same instant.
            long nowInSeconds = System.currentTimeMillis() / 1000;

            for (ProfessionalInfo info : professionalInfos) {
                // Worked cases: an item 3 days old gives 259,200 s, within 604,800, so it lands in
                // the week bucket; 10 days gives 864,000, within 2,592,000, so the month bucket;
                // 40 days goes to the older bucket.
                long timeDiffSeconds = nowInSeconds - info.time / 1000;
                if (timeDiffSeconds <= WEEK_SECONDS) {
                    //一周以内
                    if (oneWeek == null) {
                        oneWeek = new ProfessionalCategory();
                        oneWeek.desc = context.getString(R.string.professional_category_one_week);
                        oneWeek.professionalInfoList = new ArrayList<>();
                        // Seeded from the first item and then ANDed per item, so a bucket is
                        // selected only while every item in it is selected.
                        oneWeek.isSelected = info.isSelected;
                    }

                    oneWeek.isSelected &= info.isSelected;

                    oneWeek.professionalInfoList.add(info);
                } else if (timeDiffSeconds <= MONTH_SECONDS) {
                    //一月以内
                    if (oneMonth == null) {
                        oneMonth = new ProfessionalCategory();
                        oneMonth.desc = context.getString(R.string.professional_category_one_month);
                        oneMonth.professionalInfoList = new ArrayList<>();
                        oneMonth.isSelected = info.isSelected;
                    }

                    oneMonth.isSelected &= info.isSelected;

                    oneMonth.professionalInfoList.add(info);
                } else {
                    //超过一个月以上
                    if (otherTime == null) {
                        otherTime = new ProfessionalCategory();
                        otherTime.desc = context.getString(R.string.professional_category_other_time);
                        otherTime.professionalInfoList = new ArrayList<>();
                        otherTime.isSelected = info.isSelected;
                    }

                    otherTime.isSelected &= info.isSelected;

                    otherTime.professionalInfoList.add(info);
                }
            }

            // Buckets are added week, month, older; since the list was sorted first, items inside
            // each bucket are also newest first.
            if (oneWeek != null) {
                computeCategoryTotals(oneWeek);
                categories.add(oneWeek);
            }
            if (oneMonth != null) {
                computeCategoryTotals(oneMonth);
                categories.add(oneMonth);
            }
            if (otherTime != null) {
                computeCategoryTotals(otherTime);
                categories.add(otherTime);
            }
        }
        return categories;
    }
}
