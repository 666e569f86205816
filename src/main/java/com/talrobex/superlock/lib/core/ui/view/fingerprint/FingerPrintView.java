/*
 * Inflates the fingerprint layout into itself. When a skin is active it takes the icon background
 * and status text color from the skin resources. It hides the whole fingerprint area when
 * FingerprintAuthManager reports no support; otherwise the status text is visible only while
 * fingerprint unlock is turned off.
 */
package com.talrobex.superlock.lib.core.ui.view.fingerprint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrobex.superlock.lib.R;

import app.lock.data.AppLockDataManager;
import app.lock.lib.core.skin.SkinManager;
import app.lock.lib.core.skin.SkinResource;
import applock.lib.lock.core.manager.fingerprint.FingerprintAuthManager;

/**
 * Desc 指纹解锁界面
 */

public class FingerPrintView extends FrameLayout {

    /**
     * The three child views are looked up in initViews, which every constructor reaches through
     * the three-argument one.
     */
    public ImageView fingerprintIcon;

    public TextView statusText;

    public LinearLayout fingerprintLayout;

    public FingerPrintView(@NonNull Context context) {
        this(context, null);
    }

    public FingerPrintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerPrintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(@NonNull Context context) {
        // Inflating with this as root attaches the layout's children to this view and returns this
        // view, so the lookups below search those children.
        View fingerPrintView = LayoutInflater.from(context).inflate(R.layout.view_fingerprint_auth, this);
        fingerprintIcon = fingerPrintView.findViewById(R.id.iv_fingerprint);
        statusText = fingerPrintView.findViewById(R.id.tv_fingerprint_status);
        fingerprintLayout = fingerPrintView.findViewById(R.id.layout_fingerprint);
        //如果开启皮肤，则更以皮肤更新管理类为主
        if (!TextUtils.isEmpty(SkinManager.getInstance().getCurrentSkin())) {
            SkinResource resource = SkinManager.getInstance().getResource();
            Drawable fingerPrintDrawable = resource.getDrawable("finger_print_icon_src");
            // Without a skin drawable the icon keeps the background from the layout.
            if (null != fingerPrintDrawable) {
                // setBackground exists from API 16; older releases use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fingerprintIcon.setBackground(fingerPrintDrawable);
                } else {
                    fingerprintIcon.setBackgroundDrawable(fingerPrintDrawable);
                }
            }
            // The text color is taken from the skin whenever a skin is active, even when it has no
            // icon drawable.
            int colorStatusText = resource.getColor("finger_print_status_text_color");
            statusText.setTextColor(colorStatusText);
        }
        // On unsupported devices the area is hidden and the status text visibility is left unset.
        if (!FingerprintAuthManager.getInstance().isSupported()) {
            fingerprintLayout.setVisibility(GONE);
            return;
        }
        if (!AppLockDataManager.getInstance().isFingerprintOpen()) {
            statusText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the text's space so the layout does not shift.
            statusText.setVisibility(View.INVISIBLE);
        }
    }

}
