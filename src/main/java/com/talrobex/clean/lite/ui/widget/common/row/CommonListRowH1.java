/*
 * Builds a 96dp-high row that pairs a CommonVideoView on the left, a CommonVideoInfoTextView with
 * a title and two summaries in the centre, and a CommonCheckBox5 on the right, each made by one of
 * the three create overrides. The checkbox is made unclickable, while the video view can take its
 * own click listener. The other methods forward trim, mark, checked, text, colour, visibility and
 * tag calls to the matching part.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrobex.clean.lite.ui.widget.common.checkbox.CommonCheckBox5;
import com.talrobex.clean.lite.ui.widget.common.other.CommonVideoView;
import com.talrobex.clean.lite.ui.widget.common.textview.CommonVideoInfoTextView;

import app.util.DensityUtils;

/**
 * icon图标 + 标题 + callback
 */
public class CommonListRowH1 extends CommonRowBase<CommonVideoView, CommonVideoInfoTextView, CommonCheckBox5> {

    public CommonListRowH1(Context context) {
        super(context);
    }

    public CommonListRowH1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CommonVideoView createLeftView() {
        CommonVideoView view = new CommonVideoView(getContext());
        return view;
    }

    @Override
    public CommonVideoInfoTextView createCenterView() {
        CommonVideoInfoTextView view = new CommonVideoInfoTextView(getContext());
        return view;
    }

    @Override
    public CommonCheckBox5 createRightView() {
        CommonCheckBox5 view = new CommonCheckBox5(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Always a right padding of 18dp.
        view.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 18.0F), 0);
        //点击事件根布局，checkbox不响应点击
        view.setOnClickListener(null);
        // Follows setOnClickListener(null) because View.setOnClickListener makes a view clickable
        // again even with null; setCheckBoxOnclickListener can still attach a listener directly
        // later.
        view.setClickable(false);
        return view;
    }

    @Override
    public int getLeftPadding() {
        // Both this and getLeftMargin return 9dp, converted to pixels for the current screen.
        return DensityUtils.dpToPx(getContext(), 9.0F);
    }

    @Override
    public int getLeftMargin() {
        return DensityUtils.dpToPx(getContext(), 9.0F);
    }

    @Override
    public int getRestrictHeight() {
        return DensityUtils.dpToPx(getContext(), 96.0F);
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence text) {
        centerView.setTitle(text);
    }

    /**
     * 设置小標題1
     */
    public void setSummary1(CharSequence text) {
        centerView.setSummary1(text);
    }

    /**
     * 设置小標題2
     */
    public void setSummary2(CharSequence text) {
        centerView.setSummary2(text);
    }

    public void setImageDrawable(Drawable drawable) {
        // Sets the icon through CommonVideoView.setVideoIcon rather than directly on an ImageView.
        leftView.setVideoIcon(drawable);
    }

    /**
     * 设置image onclick
     */
    public void setImageViewOnclickListener(View.OnClickListener onClickListener) {
        // The listener is attached inside the video view, separate from any listener on the row or
        // the checkbox.
        leftView.setVideoViewOnclickListener(onClickListener);
    }

    public void setTrimed(boolean trimed) {
        leftView.setTrimed(trimed);
    }

    public void setMarkVisible(boolean visible){
        centerView.setMarkVisible(visible);
    }

    /**
     * 设置CheckBox点击事件
     */
    public void setCheckBoxOnclickListener(View.OnClickListener onClickListener) {
        rightView.setOnClickListener(onClickListener);
    }

    public void setChecked(boolean checked) {
        rightView.setChecked(checked);
    }

    /**
     * 设置右侧标题
     */
    public void setRightText(CharSequence text) {
        rightView.setText(text);
    }

    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    public void setCheckBoxVisible(boolean visible) {
        // false maps to GONE rather than INVISIBLE; a GONE view takes no space in the layout.
        rightView.setCheckBoxVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置checkbox的tag属性
     */
    public void setCheckedTag(Object tag){
        rightView.setTag(tag);
    }

    public ImageView getImageView () {
        // Returns the ImageView held inside the video view, not the video view itself.
        return leftView.getImageView();
    }

}
