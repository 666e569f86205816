/*
 * Loader whose init does nothing and never calls the listener, so no onInitialized callback
 * arrives.
 */
package com.talrobex.clean.lite.ads.init;

import android.content.Context;

import lib.ads.core.base.ad.listener.AdInitListener;

public class AdMobInitLoader extends AdInitLoader {

    public AdMobInitLoader(Context context) {
        super(context);
    }

    @Override
    public void init(AdInitListener listener) {
        //目前没有初始化的事。
    }
}
