/*
 * Fills a fixed group of six clean-function tiles from an ordered list of FunctionItem and passes
 * tile clicks on to a FunctionClickListener. Tiles and items are paired by position: tile i shows
 * item i. Items past the sixth are ignored, and tiles with no matching item are left unbound with
 * no click handler.
 */
package com.talrobex.clean.lite.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.widget.TrashCleanIndexItem;

import app.main.function.FunctionClickListener;
import app.main.function.FunctionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TrashBottomCleanGroupFragment extends Fragment {



    /**
     * Refilled on every onCreateView. The order here decides which function each item shows.
     */
    public List<TrashCleanIndexItem> mTrashCleanItems = Collections.synchronizedList(new LinkedList<TrashCleanIndexItem>());


    /**
     * May be null; it is checked when a tile is clicked, not when the tile is bound.
     */
    public FunctionClickListener mFunctionClickListener;

    public List<FunctionItem> mListFunctions;

    public TrashBottomCleanGroupFragment(FunctionClickListener functionClickListener, List<FunctionItem> functionItems) {
        this.mFunctionClickListener = functionClickListener;
        this.mListFunctions = functionItems;
    }

    /**
     * With this empty list the binding loop binds no tile and attaches no click handler.
     */
    public TrashBottomCleanGroupFragment() {
        mListFunctions = new ArrayList<>();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_trash_bottom_clean_group, null);
        TrashCleanIndexItem trashOneClearItem = view.findViewById(R.id.tcii_one_clear);
        TrashCleanIndexItem trashPictureCompressItem = view.findViewById(R.id.tcii_picture_compress);
        TrashCleanIndexItem trashVideoClearItem = view.findViewById(R.id.tcii_video_clear);
        TrashCleanIndexItem trashCoolDownItem = view.findViewById(R.id.tcii_cool_down);
        TrashCleanIndexItem trashPowerSaveItem = view.findViewById(R.id.tcii_power_save);
        TrashCleanIndexItem trashToolBoxItem = view.findViewById(R.id.tcii_tool_box);

        // The list lives longer than any one view, so it is cleared first; without this, a second
        // onCreateView would append and index i would still point at the old views.
        mTrashCleanItems.clear();
        mTrashCleanItems.add(trashOneClearItem);
        mTrashCleanItems.add(trashPictureCompressItem);
        mTrashCleanItems.add(trashVideoClearItem);
        mTrashCleanItems.add(trashCoolDownItem);
        mTrashCleanItems.add(trashPowerSaveItem);
        mTrashCleanItems.add(trashToolBoxItem);

        // With four functions, tiles 0–3 get bound and the power-save and tool-box tiles stay
        // untouched. With eight, the items at positions 6 and 7 are never shown.
        for (int i = 0; i < mTrashCleanItems.size(); i++) {
            if (i < mListFunctions.size()) {
                // Copied into a final local so each click lambda keeps its own tile's item.
                final FunctionItem functionItem = mListFunctions.get(i);
                mTrashCleanItems.get(i).bindItem(mListFunctions.get(i));
                mTrashCleanItems.get(i).setOnClickListener(v -> {
                    if (mFunctionClickListener != null) {
                        mFunctionClickListener.onFunctionClickListener(functionItem);
                    }
                });
            }

        }
        return view;
    }
}
