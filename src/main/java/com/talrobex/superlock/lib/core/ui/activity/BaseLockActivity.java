/*
 * Sets the background of a lock screen's root view, choosing between the current skin and a
 * subclass default. Subclasses report the lock type (2 number, 1 pattern), whether skinning is
 * allowed, and a default drawable and color. setBackground combines these with SkinManager's
 * current skin, so it must run after a content view holding R.id.root_layout is set.
 */
package com.talrobex.superlock.lib.core.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.talrobex.superlock.lib.R;

import app.lock.lib.core.skin.SkinManager;
import app.lock.lib.core.skin.SkinResource;
import app.lock.lib.core.util.PasswordChecker;

/**
 * 锁相关的基类
 *
 */

public abstract class BaseLockActivity extends AppCompatActivity {
    /**
     * 返回密码类型
     *
     * @return 2 为数字锁，1 为图案锁
     */
    public abstract int getPwdType();

    /**
     * 是否支持换肤
     */
    public abstract boolean supportSkin();

    /**
     * 默认的背景色
     *
     * @return 颜色值
     */
    @ColorInt
    public abstract int defaultBgColor();

    /**
     * 默认的背景图
     *
     * @return 背景图
     */
    @Nullable
    public abstract Drawable defaultBgDrawable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 将皮肤设置给根布局
     */
    public void setBackground() {
        if (getWindow() == null) {
            return;
        }
        // Without a root_layout view in the current content there is nothing to paint, so the call
        // leaves every background untouched.
        View rootView = findViewById(R.id.root_layout);
        if (rootView == null) {
            return;
        }
        String currentSkin = SkinManager.getInstance().getCurrentSkin();
        // blurScene stays false for any type other than 2 or 1, which forces the default branch.
        // For type 2 it is true only when PasswordChecker.isNumberPwd accepts the current skin
        // name.
        boolean blurScene = false;
        if (getPwdType() == 2) {
            blurScene = PasswordChecker.isNumberPwd(currentSkin);
        } else if (getPwdType() == 1) {
            blurScene = PasswordChecker.isPatternPwd(currentSkin);
        }
        if (supportSkin() && blurScene) {

            SkinResource skinResource = SkinManager.getInstance().getResource();
            // A skin drawable wins over the skin color; color_lock_verify_background is used only
            // when the skin has no lock_verify_background drawable.
            Drawable drawable = skinResource.getDrawable("lock_verify_background");
            if (drawable != null) {
                // View.setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.setBackground(drawable);
                } else {
                    rootView.setBackgroundDrawable(drawable);
                }
            } else {
                int color = skinResource.getColor("color_lock_verify_background");
                rootView.setBackgroundColor(color);
            }
        } else {
            // Same drawable-then-color order as the skin branch, but with the subclass defaults.
            Drawable drawable = defaultBgDrawable();
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.setBackground(drawable);
                } else {
                    rootView.setBackgroundDrawable(drawable);
                }
            } else {
                rootView.setBackgroundColor(defaultBgColor());
            }
        }
    }
}
