/*
 * A settings row whose right icon works as an on/off switch through its selected state. A tap on
 * the icon tells the listener the state it is switching to, then flips the selection itself unless
 * autoSwitch is off, in which case the caller applies the change with setChecked.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talrobex.clean.lite.R;

public class ItemSettingSwitcher extends ItemSettingView implements View.OnClickListener {
    public interface OnSwitchListener {
        /**
         * 切换开关状态
         *
         * @param instance   ItemSettingSwitcher的实例
         * @param currOpenSt 切换到的开关状态，为true表示打开当前状态
         */
        void onSwitch(ItemSettingSwitcher instance, boolean currOpenSt);
    }

    public OnSwitchListener onSwitchListener;
    /**
     * When false, a tap only notifies the listener, and the selection changes only through
     * setChecked.
     */
    public boolean autoSwitch = true;

    public ItemSettingSwitcher(Context context) {
        super(context);
    }

    public ItemSettingSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemSettingSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        setRightIcon(R.drawable.item_settings_switch);
        // This view handles clicks on the icon; clicks elsewhere on the row are not routed here.
        rightIconView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rightIconView) {
            if (onSwitchListener != null) {
                // The listener gets the target state before the selection flips, so isSelected
                // inside the callback still reports the old state.
                onSwitchListener.onSwitch(this, !rightIconView.isSelected());
            }
            if (autoSwitch) {
                rightIconView.setSelected(!rightIconView.isSelected());
            }
        }
    }

    public void setChecked(boolean selected) {
        // This sets the state directly without notifying the listener.
        rightIconView.setSelected(selected);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.onSwitchListener = listener;
    }

    public void setSwitchAuto(boolean bAutoSwitch) {
        this.autoSwitch = bAutoSwitch;
    }
}
