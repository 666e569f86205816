package com.talrobex.clean.lite.ui.widget.common.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.ui.widget.common.checkbox.CommonCheckBox1;

import app.util.DensityUtils;

/**
 * 网格中的图片/视频格子：正方形缩略图，右上角勾选框，底部文字；视频在缩略图加载后显示播放图标
 */
public class CommonListCellP extends FrameLayout {

    public enum CellType {
        IMAGE, VIDEO
    }

    public ImageView imageView;
    public ImageView videoMark;
    public CommonCheckBox1 checkBox;
    public TextView descText;
    public CellType type = CellType.IMAGE;

    public CommonListCellP(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoMark = new ImageView(context);
        videoMark.setImageResource(android.R.drawable.ic_media_play);
        videoMark.setVisibility(GONE);
        addView(videoMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int dp4 = DensityUtils.dpToPx(context, 4.0F);
        descText = new TextView(context);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        descText.setTextColor(0xFFFFFFFF);
        descText.setBackgroundColor(0x99000000);
        descText.setPadding(dp4, 0, dp4, 0);
        addView(descText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        checkBox = new CommonCheckBox1(context);
        checkBox.setPadding(dp4, dp4, dp4, dp4);
        int size = DensityUtils.dpToPx(context, 32.0F);
        addView(checkBox, new LayoutParams(size, size, Gravity.RIGHT | Gravity.TOP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the height follows the column width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setType(CellType type) {
        this.type = type;
        videoMark.setVisibility(GONE);
    }

    public ImageView getUIImageView() {
        return imageView;
    }

    public Drawable getUIPlaceholder() {
        return new ColorDrawable(0xFF2E343B);
    }

    public Drawable getUIErrorDrawable() {
        return new ColorDrawable(0xFF5D3A3A);
    }

    public void onImageLoaded() {
        videoMark.setVisibility(type == CellType.VIDEO ? VISIBLE : GONE);
    }

    public void setUIChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setUIDescText(CharSequence text) {
        descText.setText(text);
    }

    /**
     * 勾选框的点击
     */
    public void setUISelectedListener(OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }

    /**
     * 格子四周留出相同的间距（dp）
     */
    public static class Decoration extends RecyclerView.ItemDecoration {

        public final int spaceDp;

        public Decoration(int spaceDp) {
            this.spaceDp = spaceDp;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (view instanceof CommonListCellP) {
                int space = DensityUtils.dpToPx(parent.getContext(), spaceDp);
                outRect.set(space, space, space, space);
            }
        }
    }
}
