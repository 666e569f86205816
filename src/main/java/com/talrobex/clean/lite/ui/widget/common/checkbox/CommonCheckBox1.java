package com.talrobex.clean.lite.ui.widget.common.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.talrobex.clean.lite.R;

/**
 * 勾选框：只显示状态，点击后由监听者调用 setChecked 改变状态
 */
public class CommonCheckBox1 extends ImageView implements Checkable {

    public boolean checked;

    public CommonCheckBox1(Context context) {
        this(context, null);
    }

    public CommonCheckBox1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.check_none);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.check_all : R.drawable.check_none);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled box is shown faded.
        setAlpha(enabled ? 1.0F : 0.4F);
    }
}
