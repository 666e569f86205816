/*
 * Drives TrashCleanView by hand. A button starts scanning, and the main-thread handler feeds the
 * view made-up scan items, marks the scan complete and later signals that the part is done. When
 * the view reports that its clear animation has finished, a result model is built and the clean
 * result screen opens.
 */
package com.talrobex.clean.lite.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.adapters.facebook.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.ui.widget.TrashCleanView;

import app.lock.CleanTipInfo;

public class TestViewActivity extends AppCompatActivity implements TrashCleanView.TrashScanListener {
    public Handler mHandler = new Handler();
    public TrashCleanView mTrashCleanView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427385);
        mTrashCleanView = findViewById(R.id.trash_clean_view);

        findViewById(R.id.button).setOnClickListener(v -> startScan());
        mTrashCleanView.setAllScanItemListener(this);
    }

    private void startScan() {
        mTrashCleanView.startScanning();
        CleanTipInfo info = CleanTipInfo.create(31, 65536L);


        // The first item is added at once; the rest follow through the handler.
        mTrashCleanView.addScanItem(info);
        // All five posts share the same 500 ms delay, so they run back to back in posting order;
        // the last adds the sixth item and then calls markAllScanned.
        mHandler.postDelayed(() -> mTrashCleanView.addScanItem(CleanTipInfo.create(31, 65536L)), 500);
        mHandler.postDelayed(() -> mTrashCleanView.addScanItem(CleanTipInfo.create(31, 65536L)), 500);
        mHandler.postDelayed(() -> mTrashCleanView.addScanItem(CleanTipInfo.create(31, 65536L)), 500);
        mHandler.postDelayed(() -> mTrashCleanView.addScanItem(CleanTipInfo.create(31, 65536L)), 500);
        mHandler.postDelayed(() -> {
            mTrashCleanView.addScanItem(CleanTipInfo.create(31, 65536L));
            mTrashCleanView.markAllScanned();
        }, 500);
        // onPartDone fires 10 seconds after the button press, whatever the view has done by then.
        mHandler.postDelayed(() -> mTrashCleanView.onPartDone(), 10000);

    }

    @Override
    protected void onDestroy() {
        // Clears pending posts so that no callback touches the view after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onAllClearAnimFinish() {
        ClearResultHeaderModel model = new ClearResultHeaderModel();
        model.sceneType = 1005;
        model.titleResId = 2131755242;
        // This result reports a size of 0.
        model.sizeBytes = 0;
        model.summary = getString(2131755242);
        startActivity(CleanResultActivity.createIntent(this, model, "from_launcher"));
    }

    @Override
    public void onAllScanItemFinish() {


    }
}
