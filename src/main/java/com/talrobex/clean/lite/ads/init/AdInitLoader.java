/*
 * Base for setup work done before ads load; subclasses get a Context in a public field.
 */
package com.talrobex.clean.lite.ads.init;

import android.content.Context;

import lib.ads.core.base.ad.listener.AdInitListener;

/**
 * 广告加载前的初始化工作，接入新广告家接口
 */
public abstract class AdInitLoader {

    public Context context;

    public AdInitLoader(Context context) {
        this.context = context;
    }

    /**
     * Each subclass decides whether, and when, to notify the listener.
     */
    public abstract void init(AdInitListener listener);
}
