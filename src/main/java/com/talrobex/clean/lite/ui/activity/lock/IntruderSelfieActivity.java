/*
 * Settings screen for intruder selfie: a switch at the top and a two-column grid of captured
 * photos, where tapping a photo enlarges it. onScreenInit binds the toolbar, views and switch.
 * onCreate asks the presenter to load photos, and the presenter calls back onLoadPhotoData to
 * build the grid from its list. Turning the switch on needs a ready camera and the camera
 * permission. A missing permission starts a request, and the switch is only turned on in
 * onRequestPermissionsResult once it is granted.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.adapters.adcolony.R;
import com.talrobex.clean.lite.mvp.presenter.lock.IntruderSelfiePresenter;
import com.talrobex.clean.lite.ui.adapter.lock.GridItemDecoration;
import com.talrobex.clean.lite.ui.adapter.lock.IntruderSelfieAdapter;
import com.talrobex.clean.lite.ui.adapter.lock.TopItemDecoration;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.ui.widget.lock.DetailSwitchItem;
import com.talrobex.clean.lite.ui.widget.sticky.BaseStickyRecyclerHeadersAdapter;

import app.util.DensityUtils;
import app.main.clean.core.component.adapter.ChildClickListener;
import app.lock.config.LockPrefs;
import app.lock.tip.TipCard;
import app.feature.view.PhotoView;
import app.util.CameraHelper;
import app.util.PermissionHelper;
import app.util.ToastUtil;
import app.statistics.ReportDispatcher;

import java.util.List;

public class IntruderSelfieActivity extends BaseActivity<IntruderSelfiePresenter> implements PhotoView {

    /**
     * Ties the camera request in requestPermissions to its branch in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 30001;
    public DetailSwitchItem mHeaderSwitchItem;
    public RecyclerView mRecyclerView;
    public BaseStickyRecyclerHeadersAdapter mRecyclerAdapter;
    public View mBigImgViewBg;
    public ImageView mBigImgView;
    /**
     * Cleared while a switch click is handled and restored on both the early-return path and the
     * normal path, so a stray second click is ignored.
     */
    public boolean clickEnable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grid is not built here; it waits for the presenter's onLoadPhotoData callback.
        presenter.loadPhotos();
        ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "intruder_selfie", false);
    }

    private void bindView() {
        mHeaderSwitchItem = findViewById(R.id.div_header);
        mRecyclerView = findViewById(R.id.recycler_view);
        mBigImgViewBg = findViewById(R.id.big_image_view);
        mBigImgView = findViewById(R.id.bigimg);
    }

    private void closeBigImage() {
        mBigImgViewBg.setVisibility(View.GONE);
    }

    /**
     * Needs mRecyclerView from bindView, so onScreenInit must run before the photo callback.
     */
    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        List<TipCard> list = presenter.getPhotoList();
        mRecyclerAdapter = new IntruderSelfieAdapter(this, list);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        TopItemDecoration topItemDecoration = new TopItemDecoration(mRecyclerAdapter);
        topItemDecoration.setmTopDivider(ResourcesCompat.getDrawable(getResources(), 2131165672, null));
        mRecyclerView.addItemDecoration(topItemDecoration);
        GridItemDecoration gridDecoration = new GridItemDecoration();
        gridDecoration.setMargin(DensityUtils.dpToPx(this, 20));
        mRecyclerView.addItemDecoration(gridDecoration);
        // The adapter position is used directly to index the presenter's photo list, and the
        // photo's icon is shown in the enlarged view.
        mRecyclerAdapter.setOnChildClickListener(new ChildClickListener() {
            @Override
            public void onChildClick(View view, RecyclerView.ViewHolder holder, int position, int childPosition) {
                TipCard item = presenter.getPhoto(position);
                showBigImage(item.icon);
            }
        });
    }

    /**
     * Shows the drawable on the full overlay; tapping the overlay background hides it through
     * closeBigImage.
     */
    private void showBigImage(Drawable bitmap) {
        mBigImgViewBg.setVisibility(View.VISIBLE);
        mBigImgView.setImageDrawable(bitmap);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(com.applovin.mediation.adapters.facebook.R.id.toolbar);
        toolbar.setNavigationIcon(2131165489);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(2131755223));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Sends the toolbar arrow through onBackPressed so it behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
    }

    private void setView() {
        // The switch starts from the stored preference, not from whether the camera permission is
        // currently held.
        mHeaderSwitchItem.setTexts(getString(2131755223), getString(2131755225));
        mHeaderSwitchItem.getCheckBox().setChecked(LockPrefs.isIntruderSelfieEnabled());
        mHeaderSwitchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnable) {
                    clickEnable = false;
                    //未打开时先判断是否满足打开的条件
                    boolean checked = mHeaderSwitchItem.getCheckBox().isChecked();
                    if (!checked) {
                        // Turning the switch on is refused with a toast when the camera cannot be
                        // prepared, and the switch stays off.
                        if (!CameraHelper.prepareCamera(true)) {
                            Toast.makeText(IntruderSelfieActivity.this, getString(2131755442), Toast.LENGTH_SHORT).show();
                            clickEnable = true;
                            return;
                        }
                    }
                    // Without permission the switch stays off; the grant result turns it on later.
                    if (!checked && !CameraHelper.checkCameraPermission(getContext())) {
                        requestPermissions();
                    } else {
                        // Flips the checkbox and saves the new state, so the preference always
                        // matches the switch.
                        mHeaderSwitchItem.getCheckBox().setChecked(!mHeaderSwitchItem.getCheckBox().isChecked());
                        LockPrefs.setIntruderSelfieEnabled(mHeaderSwitchItem.getCheckBox().isChecked());
                        if (mHeaderSwitchItem.getCheckBox().isChecked()) {
                            ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "intruder_selfie_on", false);
                        } else {
                            ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "intruder_selfie_off", false);
                        }
                    }
                    clickEnable = true;
                }
            }
        });
        mBigImgViewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBigImage();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return 2131427369;
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle persistentState) {
        initToolbar();
        bindView();
        setView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both cases fall through to the superclass return value.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivity();
                break;
            case R.id.clear_photos:
                // Clearing is skipped on an empty list, so no toast or refresh happens.
                if (!presenter.getPhotoList().isEmpty()) {
                    presenter.clearPhotos();
                    ToastUtil.showToast(getString(2131755334));
                    // Reloads the adapter from the presenter, which now returns the cleared list.
                    mRecyclerAdapter.update(presenter.getPhotoList());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131492867, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public IntruderSelfiePresenter createPresenter() {
        return new IntruderSelfiePresenter(this);
    }

    @Override
    public void onLoadPhotoData() {
        initRecyclerView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as when the request is cancelled, changes nothing.
                if (grantResults.length > 0) {
                    boolean isAllGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        // Any result other than 0 (PERMISSION_GRANTED) counts as a denial.
                        if (grantResults[i] != 0) {
                            isAllGranted = false;
                        }
                    }
                    // Granting does what a normal switch-on click does: checks the box, saves the
                    // preference and logs the on event.
                    if (isAllGranted) {
                        mHeaderSwitchItem.getCheckBox().setChecked(true);
                        LockPrefs.setIntruderSelfieEnabled(true);
                        ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "intruder_selfie_on", false);
                    } else {
                        Toast.makeText(this, getString(2131755442), Toast.LENGTH_SHORT).show();
                        // Only the first permission is checked, since only the camera permission
                        // is requested.
                        if (permissions.length > 0) {
                            boolean shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                            if (!shouldRationale) {//拒绝并勾选不再提示
                                PermissionHelper.openAppSettings(this);

                            }
                        }
                    }
                }
                break;
        }

    }
}
