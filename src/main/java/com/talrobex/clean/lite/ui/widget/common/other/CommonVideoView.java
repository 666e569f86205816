package com.talrobex.clean.lite.ui.widget.common.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrobex.clean.lite.R;

import app.util.DensityUtils;

/**
 * 视频缩略图 + 中间的播放图标；压缩过的视频右下角带勾
 */
public class CommonVideoView extends FrameLayout {

    public ImageView imageView;
    public ImageView trimedMark;

    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = DensityUtils.dpToPx(context, 78.0F);
        setLayoutParams(new LayoutParams(size, size));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        trimedMark = new ImageView(context);
        trimedMark.setImageResource(R.drawable.check_all);
        int markSize = DensityUtils.dpToPx(context, 16.0F);
        addView(trimedMark, new LayoutParams(markSize, markSize, Gravity.RIGHT | Gravity.BOTTOM));
        trimedMark.setVisibility(GONE);
    }

    public void setVideoIcon(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setVideoViewOnclickListener(OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public void setTrimed(boolean trimed) {
        trimedMark.setVisibility(trimed ? VISIBLE : GONE);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
