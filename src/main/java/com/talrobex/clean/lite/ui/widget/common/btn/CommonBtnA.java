/*
 * A solid-colour button whose pressed and disabled backgrounds use the same colour resource, with
 * one normal colour and a text colour that switches with enabled state. The base classes read
 * these colour getters to build the background and text during construction.
 */
package com.talrobex.clean.lite.ui.widget.common.btn;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A类按钮
 */

public class CommonBtnA extends CommonBtnColorBg {

    public CommonBtnA(Context context) {
        super(context);
    }

    public CommonBtnA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 禁用状态颜色背景
     */
    @Override
    public int getDisabledColor() {
        return getResources().getColor(2131034279);
    }

    /**
     * 普通状态颜色背景
     */
    @Override
    public int getNormalColor() {
        return getResources().getColor(2131034280);
    }

    /**
     * 按压状态颜色背景
     */
    @Override
    public int getPressedColor() {
        return getResources().getColor(2131034279);
    }

    /**
     * 取得字体颜色
     */
    @Override
    public int getTextColor() {
        return getResources().getColor(2131034285);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The enabled colour is the same resource getTextColor returns, so re-enabling restores
        // the text colour set at construction.
        if (enabled) {
            setTextColor(getResources().getColor(2131034285));
        } else {
            setTextColor(getResources().getColor(2131034277));
        }
    }
}
