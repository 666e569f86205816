/*
 * Base for the B row family: an icon on the left from CommonListRowIconBase, a
 * CommonRowCenterDoubleLine in the centre with a main title and a summary line, and a right view
 * whose type each subclass picks through RIGHT and builds in createRightView. The setters here
 * only forward to leftView or centerView, so icon, title and summary styling follow one code path
 * for all its subclasses.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.talrobex.clean.lite.ui.widget.common.textview.CommonRowCenterDoubleLine;

public abstract class CommonListRowBBase<RIGHT extends View > extends CommonListRowIconBase<CommonRowCenterDoubleLine, RIGHT> {

    public CommonListRowBBase(Context context) {
        super(context);
    }

    public CommonListRowBBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The centre is always a CommonRowCenterDoubleLine, so the setters below call its methods on
     * centerView.
     */
    @Override
    public CommonRowCenterDoubleLine createCenterView() {
        CommonRowCenterDoubleLine view = new CommonRowCenterDoubleLine(getContext());
        return view;
    }

    /**
     * 设置图标
     */
    @Override
    public void setImageResource(int resid) {
        leftView.setImageResource(resid);
    }


    /**
     * 设置image控件背景
     */
    public void setImageBackgroud(Drawable drawable) {
        // Sets the background behind the icon, not the icon image; setImageBitmap and
        // setImageResource replace the image itself.
        leftView.setBackgroundDrawable(drawable);
    }

    /**
     * 设置image imagebitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        leftView.setImageBitmap(bitmap);
    }

    /**
     * 设置CenterView的标题
     */
    public void setText(CharSequence text) {
        centerView.setMainText(text);
    }

    /**
     * 设置CenterView的小字
     */
    public void setSummaryText(CharSequence text) {
        // Only the summary line changes; the main title set through setText is left as it is.
        centerView.setSummaryText(text);
    }

    /**
     * 设置是否当超出范围是显示省略号
     */
    public void setSummaryEllipsize(TextUtils.TruncateAt truncateAt) {
        centerView.setSummaryEllipsize(truncateAt);
    }

    /**
     * 设置几个中文字的显示宽度
     */
    public void setSummaryEms(int ems) {
        centerView.setSummaryEms(ems);
    }

    /**
     * 设置颜色
     */
    public void setSummaryTextColor(int color) {
        centerView.setSummaryTextColor(color);
    }
}
