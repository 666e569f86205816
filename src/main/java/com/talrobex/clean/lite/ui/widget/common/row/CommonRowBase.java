package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.util.DensityUtils;

/**
 * 列表行基类：左侧控件 + 中间控件 + 右侧控件
 * Subclasses build the three parts in the create methods; the row lays them out in one line, the
 * centre filling the space between the other two, and fixes its height to getRestrictHeight.
 */
public abstract class CommonRowBase<LEFT extends View, CENTER extends View, RIGHT extends View> extends RelativeLayout {

    public LEFT leftView;
    public CENTER centerView;
    public RIGHT rightView;

    public CommonRowBase(Context context) {
        this(context, null);
    }

    public CommonRowBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(getLeftPadding(), 0, 0, 0);
        leftView = createLeftView();
        centerView = createCenterView();
        rightView = createRightView();
        leftView.setId(generateViewId());
        rightView.setId(generateViewId());

        LayoutParams leftParams = toRelativeParams(leftView);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftView, leftParams);

        LayoutParams rightParams = toRelativeParams(rightView);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightView, rightParams);

        LayoutParams centerParams = toRelativeParams(centerView);
        centerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        centerParams.addRule(RIGHT_OF, leftView.getId());
        centerParams.addRule(LEFT_OF, rightView.getId());
        centerParams.addRule(CENTER_VERTICAL);
        // A hidden left view leaves the centre at the row's left edge.
        centerParams.alignWithParent = true;
        centerParams.leftMargin = getLeftMargin();
        addView(centerView, centerParams);
    }

    /**
     * Keeps the size and margins a create method gave the view.
     */
    private static LayoutParams toRelativeParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LayoutParams) {
            return (LayoutParams) params;
        }
        if (params instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) params);
        }
        return params != null ? new LayoutParams(params)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public abstract LEFT createLeftView();

    public abstract CENTER createCenterView();

    public abstract RIGHT createRightView();

    /**
     * 行高
     */
    public int getRestrictHeight() {
        return DensityUtils.dpToPx(getContext(), 64.0F);
    }

    /**
     * 行左侧内边距
     */
    public int getLeftPadding() {
        return 0;
    }

    /**
     * 左侧控件与中间控件的间距
     */
    public int getLeftMargin() {
        return DensityUtils.dpToPx(getContext(), 12.0F);
    }

    /**
     * 设置左侧控件是否显示
     */
    public void setLeftVisible(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getRestrictHeight(), MeasureSpec.EXACTLY));
    }
}
