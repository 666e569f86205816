package com.talrobex.clean.lite.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.ui.activity.BoostActivity;
import com.talrobex.clean.lite.ui.activity.CleanResultActivity;
import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.talrobex.clean.lite.ui.activity.TrashClearActivity;
import com.talrobex.clean.lite.ui.adapter.result.FunctionRecommendViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.clean.result.model.CleanItem;
import app.util.SettingsStore;

/** Junk clean (J1) from the home screen, its cooldown and the result page list. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    private Application app;

    /** All-files access as Settings grants it: the app-op of the package on the primary volume. */
    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("primary");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void cleanOnHomeScreenDeletesTheJunkAndOpensTheResult() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        File cache = write("Android/data/com.example.game/cache/img.bin", 3000);
        File leftover = write("Android/data/com.gone.app/files/a.bin", 7000);
        File temp = write("Download/x.tmp", 1000);
        File apk = write("Download/old.apk", 4000);
        File save = write("Android/data/com.example.game/files/save.dat", 500);
        File photo = write("DCIM/p.jpg", 2000);

        ActivityController<TrashClearActivity> clean = Robolectric.buildActivity(TrashClearActivity.class, tapClean()).setup().visible();
        Intent result = waitForStart(clean.get());
        clean.pause().stop().destroy(); // lets go of the shared TrashClearHelper

        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        ClearResultHeaderModel model = result.getParcelableExtra(CleanResultActivity.KEY_RESULT_MODEL);
        assertEquals(15000, model.sizeBytes);
        String size = FormatUtils.formatTrashSize(15000);
        assertEquals(size, ((TextView) clean.get().findViewById(R.id.tv_scan_size)).getText().toString());
        assertTrue(model.summary.contains(size));
        assertFalse(cache.getParentFile().exists() || leftover.getParentFile().getParentFile().exists()
                || temp.exists() || apk.exists());
        assertTrue(save.exists() && photo.exists());
    }

    @Test
    public void tapInsideTheIntervalGoesStraightToTheResult() {
        // The default interval is 5 minutes.
        SettingsStore.setLastCleanTrashTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(4));
        Intent next = tapClean();
        assertEquals(CleanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, ((ClearResultHeaderModel) next.getParcelableExtra(CleanResultActivity.KEY_RESULT_MODEL)).sizeBytes);
        // A start that skips createIntent takes the same turn in onScreenInit.
        ActivityController<TrashClearActivity> direct = Robolectric.buildActivity(TrashClearActivity.class).setup();
        assertTrue(direct.get().isFinishing());
        assertEquals(CleanResultActivity.class.getName(), shadowOf(direct.get()).getNextStartedActivity().getComponent().getClassName());
        direct.pause().stop().destroy();

        SettingsStore.setLastCleanTrashTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(6));
        assertEquals(TrashClearActivity.class.getName(), tapClean().getComponent().getClassName());
    }

    @Test
    public void resultCardsReadInTheirSlotsAndOpenTheirJob() {
        CleanResultActivity page = openJunkResult();
        // Defaults without the page's own item (1005) and the disabled messenger clean (1003).
        assertEquals(Arrays.asList(1001, 1007, 1008, 1002, 1006, 1009, 1010, 1011, 1013), shownIds(page));
        FunctionRecommendViewHolder card = (FunctionRecommendViewHolder) page.mResultListView.findViewHolderForAdapterPosition(1);
        assertEquals(app.getString(R.string.result_and_promo_phone_boost_title), card.mTvTitle.getText().toString());
        assertEquals(app.getString(R.string.result_and_promo_phone_boost_description), card.mTvAction.getText().toString());
        card.itemView.performClick();
        assertEquals(BoostActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static File write(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Taps the centre Clean button of the home screen and returns the screen it starts. */
    private static Intent tapClean() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.center_click_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(main).getNextStartedActivity();
    }

    /** The engine works on its own thread and posts back; runs the main looper until the job starts the next screen. */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    private CleanResultActivity openJunkResult() {
        ClearResultHeaderModel model = new ClearResultHeaderModel();
        model.sceneType = 1005;
        model.titleResId = R.string.title_trash;
        model.sizeBytes = 15000;
        CleanResultActivity page = Robolectric.buildActivity(CleanResultActivity.class,
                CleanResultActivity.createIntent(app, model, "from_main")).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return page;
    }

    private static List<Integer> shownIds(CleanResultActivity page) {
        List<Integer> ids = new ArrayList<>();
        for (CleanItem item : page.mAdapter.list) {
            ids.add(item.getId());
        }
        return ids;
    }
}
