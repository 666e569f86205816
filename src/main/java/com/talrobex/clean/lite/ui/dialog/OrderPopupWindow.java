/*
 * Popup with two ordering options, where a state picks the option and a flag picks its icon. The
 * start state comes from SettingsStore.getSameFileOrder(), with the flag set to 1. Clicking the
 * option that is already selected inverts its flag. Clicking the other option selects it with flag
 * 1. After either click, updateSelection redraws both options and stores the pair, then the popup
 * closes and the listener receives the stored state and flag.
 */
package com.talrobex.clean.lite.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.SettingsStore;

public class OrderPopupWindow extends PopupWindow {


    public int normalColor;
    public int selectedColor;
    /**
     * The unselected option shows normalIcon. The selected option shows checkedIcon when its flag
     * is 1 and alternateIcon for any other flag. The same Drawable instances are shared by both
     * TextViews.
     */
    public Drawable normalIcon;
    public Drawable checkedIcon;
    public Drawable alternateIcon;

    public TextView firstOption;
    public TextView secondOption;

    /**
     * selectedState is 1 for the first option and 0 for the second. selectedFlag is 1 or the
     * bitwise inverse of the previous flag.
     */
    public int selectedState;
    public int selectedFlag;

    public interface SelectionListener {
        void onSelectionChanged(int state, int flag);
    }
    public SelectionListener selectionListener;

    public OrderPopupWindow(Context context) {
        super(context);
        View customView = LayoutInflater.from(context).inflate(2131427481, null, false);
        setContentView(customView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(null);

        firstOption = customView.findViewById(2131231828);
        secondOption = customView.findViewById(2131231827);

        normalColor = Color.parseColor("#303030");
        selectedColor = Color.parseColor("#218AFF");

        normalIcon = ContextCompat.getDrawable(context, 2131165639);
        checkedIcon = ContextCompat.getDrawable(context, 2131165638);
        alternateIcon = ContextCompat.getDrawable(context, 2131165637);

        // setCompoundDrawables draws each drawable within its own bounds. Without these bounds the
        // icons would be sized zero and not appear.
        normalIcon.setBounds(0, 0, normalIcon.getIntrinsicWidth(), normalIcon.getIntrinsicHeight());
        checkedIcon.setBounds(0, 0, checkedIcon.getIntrinsicWidth(), checkedIcon.getIntrinsicHeight());
        alternateIcon.setBounds(0, 0, alternateIcon.getIntrinsicWidth(), alternateIcon.getIntrinsicHeight());

        updateSelection(SettingsStore.getSameFileOrder(), 1);

        firstOption.setOnClickListener((v)->{
            int updateState;
            int updateFlag;

            // clicking the already selected option inverts its flag
            updateState = selectedState;
            // Example: with the first option selected and flag 1, ~1 gives -2, which shows
            // alternateIcon. The next click gives ~(-2) = 1, which shows checkedIcon again.
            if (selectedState == 1) {
                updateFlag = ~selectedFlag;
            } else {
                // Coming from the second option, the flag resets to 1 whatever its earlier value.
                updateFlag = 1;
                updateState = 1;
            }

            updateSelection(updateState, updateFlag);
            dismiss();

            if(null != selectionListener) {
                // The listener receives the fields after updateSelection has stored them, so it
                // gets the new pair.
                selectionListener.onSelectionChanged(selectedState, selectedFlag);
            }
        });

        secondOption.setOnClickListener((v)->{
            int updateState;
            int updateFlag;

            // clicking the already selected option inverts its flag
            updateState = selectedState;
            // This mirrors the first option's handler, with state 0 meaning the second option.
            if (selectedState == 0) {
                updateFlag = ~selectedFlag;
            } else {
                updateFlag = 1;
                updateState = 0;
            }

            updateSelection(updateState, updateFlag);
            dismiss();

            if(null != selectionListener) {
                selectionListener.onSelectionChanged(selectedState, selectedFlag);
            }
        });

    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    // type 1 selects the first option, type 0 the second; flag 1 shows the checked icon
    public void updateSelection(int type, int flag) {
        // A type other than 0 or 1 matches no case. The views stay as they were, but the type and
        // flag are still stored below.
        switch (type) {
            case 1:
                firstOption.setTextColor(selectedColor);
                if (flag == 1) {
                    firstOption.setCompoundDrawables(checkedIcon, null, null, null);
                } else {
                    firstOption.setCompoundDrawables(alternateIcon, null, null, null);
                }

                secondOption.setTextColor(normalColor);
                secondOption.setCompoundDrawables(normalIcon,  null, null, null);
                break;
            case 0:
                secondOption.setTextColor(selectedColor);
                if (flag == 1) {
                    secondOption.setCompoundDrawables(checkedIcon, null, null, null);
                } else {
                    secondOption.setCompoundDrawables(alternateIcon, null, null, null);
                }

                firstOption.setTextColor(normalColor);
                firstOption.setCompoundDrawables(normalIcon,  null, null, null);
                break;
        }
        selectedState = type;
        selectedFlag = flag;
    }

}
