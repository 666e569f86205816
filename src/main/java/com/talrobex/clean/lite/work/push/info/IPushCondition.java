/*
 * Contract for a push notification: a show decision plus title, body, icon, tag prefix, type,
 * priority, layout style and launch intent. It extends Parcelable so implementations can travel in
 * a Parcel.
 */
package com.talrobex.clean.lite.work.push.info;

import android.content.Intent;
import android.os.Parcelable;

/**
 * PUSH规则
 */
public interface IPushCondition extends Parcelable {
    /**
     * 是否显示
     */
    boolean shouldShow();

    String getContentText();

    String getTitleText();

    CharSequence getTitle();

    int getPriority();

    int getType();

    Intent getIntent();

    int getIconRes();

    String getTagPrefix();

    /**
     * Notification layout: 1 window, 2 right, anything else down.
     */
    int getLayoutStyle();
}
