/*
 * Wraps a duplicate-file group, creating one item model per file and copying each file's selection
 * into its checked flag and into the selected list. When the group has files, the most recently
 * modified one is then kept. That file is unchecked, its size is taken out of selectedSize, and
 * its underlying isSelected flag is cleared.
 */
package app.zallatia.model;

import com.qihoo.cleandroid.sdk.i.repeatfileclear.RepeatFileGroup;
import com.qihoo.cleandroid.sdk.i.repeatfileclear.RepeatFileInfo;

import java.util.ArrayList;
import java.util.List;

public class DuplicateFileGroupModel {

    public long totalSize;
    public int totalCount;
    public List<DuplicateFileItemModel> items;
    public long selectedSize;
    public List<DuplicateFileItemModel> selectedItems = new ArrayList<>();
    public long latestModifyTime;

    public DuplicateFileGroupModel(RepeatFileGroup group) {
        String md5 = group.md5;
        boolean isAllSelected = group.isAllSelected;
        totalSize = group.totalSize;
        totalCount = group.totalCount;
        int selectedCount = group.selectedCount;
        long groupSelectedSize = group.selectedSize;
        items = new ArrayList<>();
        DuplicateFileItemModel latestModel = null;
        latestModifyTime = Long.MIN_VALUE;
        for (RepeatFileInfo info : group.zallaTiaList) {
            DuplicateFileItemModel model = new DuplicateFileItemModel(info);
            // The test is strictly greater, so among equal times the earliest file in the list
            // stays the latest.
            if (info.modifyTime > latestModifyTime) {
                latestModel = model;
                latestModifyTime = info.modifyTime;
            }

            items.add(model);
            if (info.isSelected) {
                model.setChecked(true);
                selectedItems.add(model);
                // selectedSize is summed from item sizes. For example, sizes 10, 20 and 30, all
                // selected, give 60; if the 20 file is the newest, the block below leaves 40.
                selectedSize += info.size;
            } else {
                model.setChecked(false);
            }
        }
        if (latestModel != null) {
            // 不能选中最近修改文件
            if (selectedItems.remove(latestModel)) {
                selectedSize -= latestModel.getFileInfo().size;
            }
            latestModel.markKept();
            latestModel.setChecked(false);
            latestModel.getFileInfo().isSelected = false;
        }
    }
}
