/*
 * Transparent host activity that shows one interstitial ad described by its intent extras and then
 * closes itself. It needs a scene, a position id and a source value.
 */
package com.talrobex.clean.lite.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.ads.manager.AdManager;
import app.ads.manager.AdType;
import ad.provider.AdProvider;

public class InsertAdHandlerActivity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String scene = intent.getStringExtra("key_insert_scene");
        String posId = intent.getStringExtra("key_insert_posid");
        int source = intent.getIntExtra("key_insert_source", 6);

        // Either extra missing or empty ends the activity at once.
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(posId)) {
            finish();
            return;
        }
        AdProvider provider = null;
        // Only source 1 resolves a provider; the default of 6, or any other value, leaves it null
        // and the activity finishes.
        switch (source) {
            case 1:
                provider = AdManager.getInstance().getProvider("1001");
                break;

        }
        if (provider == null) {
            finish();
            return;
        }
        // When showInsert reports that it showed the ad, closing waits two seconds; otherwise it
        // closes at once.
        if (provider.getAd(scene, AdType.INSERT, posId).showInsert(this, scene)) {
            finishDelayed();
        } else {
            finish();
        }
    }

    public final void finishDelayed() {
        new Handler().postDelayed(() -> InsertAdHandlerActivity.this.finish(), 2000);
    }

    /**
     * Finishing whenever the activity loses the foreground means it never remains in the back
     * stack.
     */
    @Override
    public void onPause() {
        super.onPause();
        finish();
    }
}
