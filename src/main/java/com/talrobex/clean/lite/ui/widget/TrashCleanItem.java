/*
 * Shows one scan category as an icon, a title and a circular progress ring, and swaps the icon for
 * the formatted size once the ring is full. TrashCleanView drives it: setScanItem binds a
 * CleanTipInfo and resets progress, then an ObjectAnimator on the "progress" property calls
 * setProgress from 0 to 100.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mbridge.msdk.reward.R;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.lock.CleanTipInfo;

public class TrashCleanItem extends ConstraintLayout {
    public TextView mTvSize;
    public TextView mTvTitle;
    public CircleProgressBar mCircleProgressBar;
    public ImageView mIvIcon;
    public View mCircleView;
    public CleanTipInfo mScanItem;

    public TrashCleanItem(Context context) {
        super(context);
        init(context);
    }

    public TrashCleanItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrashCleanItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(2131427454, this);
        mTvTitle = view.findViewById(2131231841);
        mTvSize = view.findViewById(2131231788);
        mIvIcon = view.findViewById(2131231090);
        mCircleView = view.findViewById(2131231378);
        mCircleProgressBar = view.findViewById(R.id.progressBar);

    }

    public void hideTitle() {
        mTvTitle.setVisibility(View.GONE);
    }

    /**
     * Kept from shrinking because the animator looks up this setter by name at runtime. Only the
     * exact value 100 reveals the size, and a linear 0-to-100 animator reaches that value on its
     * last frame. mScanItem must already be set by then.
     */
    @Keep
    public void setProgress(float progress) {
        mCircleProgressBar.setPercentage(progress);
        if (progress == 100) {
            String trashSize = FormatUtils.formatTrashSize(mScanItem.getTime());
            mTvSize.setText(trashSize);
            mTvSize.setVisibility(View.VISIBLE);
            mIvIcon.setImageDrawable(null);
        }
    }

    public void setScanItem(CleanTipInfo scanItem) {
        mScanItem = scanItem;
        mIvIcon.setImageResource(scanItem.getIconRes());
        mTvTitle.setText(scanItem.getTitleRes());
        // Hides the size left over from a previous item before progress restarts at 0.
        mTvSize.setVisibility(View.GONE);
        setProgress(0f);
    }
}
