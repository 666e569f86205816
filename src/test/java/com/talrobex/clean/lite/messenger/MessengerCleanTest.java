package com.talrobex.clean.lite.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalCategory;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.CleanResultActivity;
import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.talrobex.clean.lite.ui.activity.professional.ProfessionalMainActivity;
import com.talrobex.clean.lite.ui.widget.common.recyclerview.CommonListCellP;
import com.talrobex.clean.lite.ui.widget.common.row.CommonListRowC3;
import com.talrobex.clean.lite.ui.widget.notification.CleanerAnimView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.cleaner.module.core.mvp.presenter.professional.ProfessionalPresenter;
import app.professional.clear.MessengerAppManager;

/** WhatsApp clean (issue 9): the job from the home tile, and the clear types of the categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessengerCleanTest {

    private static final String MEDIA = "Android/media/com.whatsapp/WhatsApp/Media/";
    private static final String CACHE = "Android/data/com.whatsapp/cache/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // All-files access: a primary storage volume, which the check reads, and the app op allowed.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void homeTileCleansChosenMediaAndEndsOnResultPage() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        String tileTitle = app.getString(R.string.profession_clean_home_title);
        assertNull(find(home.get(), tileTitle));
        installWhatsApp();
        File cache = file(CACHE + "c.tmp", 5000, 0);
        File kept = file(MEDIA + "WhatsApp Images/a.jpg", 3000, 0);
        File chosen = file(MEDIA + "WhatsApp Images/b.jpg", 4000, 3600_000);
        File video = file(MEDIA + "WhatsApp Video/v.mp4", 9000, 0);
        home.pause().resume();
        View tile = find(home.get(), tileTitle);
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        ProfessionalMainActivity main = (ProfessionalMainActivity) start(intent);
        ListView list = main.findViewById(R.id.list_view);
        waitFor(main, () -> list.getChildCount() == 4);
        assertEquals(app.getString(R.string.pro_cache_detail), detail(list, 1));
        assertEquals(app.getString(R.string.pro_category_files, 2, FormatUtils.formatTrashSize(7000)), detail(list, 2));
        assertEquals(app.getString(R.string.pro_category_files, 1, FormatUtils.formatTrashSize(9000)), detail(list, 3));

        // The cache row is chosen in place; the images open their files: all chosen, then the
        // newest (a.jpg) deselected.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detailIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity detail = start(detailIntent);
        assertEquals(2, count(detail.getWindow().getDecorView(), CommonListCellP.class));
        ((CommonListRowC3) findType(detail.getWindow().getDecorView(), CommonListRowC3.class)).rightView.performClick();
        ((CommonListCellP) findType(detail.getWindow().getDecorView(), CommonListCellP.class)).checkBox.performClick();
        detail.onBackPressed();
        shadowOf(main).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(app.getString(R.string.clean_size_format, FormatUtils.formatTrashSize(9000)),
                ((TextView) main.findViewById(R.id.btn_clean)).getText().toString());

        // The fan animation ends after its renderer has drawn its frames. No GL thread runs under
        // Robolectric, so the test plays its part: surface ready, then one frame per loop.
        main.findViewById(R.id.btn_clean).performClick();
        CleanerAnimView fan = main.findViewById(R.id.layout_notification_cleaner);
        fan.renderer.onSurfaceChanged(null, 360, 640);
        waitFor(main, () -> {
            fan.renderer.onDrawFrame(null);
            return main.isFinishing() && !chosen.exists() && !cache.exists();
        });
        assertTrue(kept.exists() && video.exists());

        Intent resultIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        Activity result = start(resultIntent);
        assertEquals(app.getString(R.string.clear_result_summary_rubbish_new, FormatUtils.formatTrashSize(9000)),
                ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        waitFor(result, () -> !shortcuts.getPinnedShortcuts().isEmpty());
        Intent shortcut = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(ProfessionalMainActivity.class.getName(), shortcut.getComponent().getClassName());
        assertTrue(shortcut.getBooleanExtra("from_shortcut", false));
    }

    @Test
    public void cacheClearsAsWholeCategoryMediaOnlyChosenFiles() throws Exception {
        installWhatsApp();
        File cacheA = file(CACHE + "a.tmp", 100, 0);
        File cacheB = file(CACHE + "img/b.tmp", 200, 0);
        File chosen = file(MEDIA + "WhatsApp Images/a.jpg", 300, 0);
        File kept = file(MEDIA + "WhatsApp Images/b.jpg", 400, 0);
        ProfessionalPresenter presenter = new ProfessionalPresenter(MessengerAppManager.getInstance().findApp("com.whatsapp"));
        presenter.startScan();
        waitFor(null, () -> presenter.categories != null && !presenter.isScanning());
        ProfessionalCategory cache = presenter.categories.get(0);
        ProfessionalCategory images = presenter.categories.get(1);
        assertEquals(2, presenter.categories.size());
        assertEquals(2, cache.clearType);
        assertEquals(300, cache.size);
        assertEquals(1, images.clearType);
        assertEquals(700, images.size);

        // Whole category: chosen as such, none of its files picked. Per file: one file picked.
        presenter.toggleCategory(cache);
        for (ProfessionalInfo info : images.professionalInfoList) {
            info.isSelected = info.path.equals(chosen.getPath());
        }
        presenter.cleanSelected();
        waitFor(null, () -> !chosen.exists() && !cacheA.exists() && !cacheB.exists());
        assertTrue(kept.exists());
        assertEquals(1, presenter.categories.size());
        assertEquals(400, presenter.categories.get(0).size);
        assertEquals(1, presenter.categories.get(0).professionalInfoList.size());
    }

    private void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A file of the size under external storage, modified ageMs ago. */
    private static File file(String path, int size, long ageMs) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(new byte[size]);
        }
        f.setLastModified(System.currentTimeMillis() - ageMs);
        return f;
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        waitFor(activity, () -> true);
        return activity;
    }

    /** Runs the main looper and draws frames (view animations advance on draw) until done holds. */
    private static void waitFor(Activity activity, BooleanSupplier done) throws Exception {
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20 || !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (activity != null) {
                activity.getWindow().getDecorView().draw(canvas);
            }
            Thread.sleep(10);
        }
    }

    private static String detail(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_detail)).getText().toString();
    }

    private static View find(Activity activity, String text) {
        return findView(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static View findType(View root, Class<?> type) {
        return findView(root, type::isInstance);
    }

    private static View findView(View v, java.util.function.Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findView(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(View v, Class<?> type) {
        int n = type.isInstance(v) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i), type);
        }
        return n;
    }
}
