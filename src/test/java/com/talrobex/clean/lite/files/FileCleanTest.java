package com.talrobex.clean.lite.files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.cleandroid.sdk.i.repeatfileclear.RepeatFileGroup;
import com.qihoo.cleandroid.sdk.i.repeatfileclear.RepeatFileInfo;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.BigFileClearActivity;
import com.talrobex.clean.lite.ui.activity.CleanResultActivity;
import com.talrobex.clean.lite.ui.activity.DuplicateFileCleanActivity;
import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.talrobex.clean.lite.ui.activity.VideoClearActivity;
import com.talrobex.clean.lite.ui.widget.TrashCleanIndexItem;
import com.talrobex.clean.lite.ui.widget.common.list.TreeView;
import com.talrobex.clean.lite.ui.widget.common.list.TreeViewWrapper;
import com.talrobex.clean.lite.ui.widget.notification.CleanerAnimView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.clean.presenter.DuplicateFilePresenter;
import app.monitor.AppEnvironment;
import app.video.model.VideoItemModel;
import app.zallatia.model.DuplicateFileGroupModel;
import app.zallatia.model.DuplicateFileItemModel;

/**
 * The big file, duplicate file and video jobs from their home tiles, on files made in the
 * sandbox's external storage, through the engine to the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCleanTest {
    private File root;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // all-files access, as the settings page grants it on R+
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppEnvironment.setAgreementPassed(true);
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void bigFiles() throws Exception {
        File a = file("Download/a.bin", 60 << 20, 0), b = file("Movies/b.dat", 12 << 20, 0);
        file("small.txt", 1000, 0);
        BigFileClearActivity act = fromHome("Large Files", BigFileClearActivity.class);
        waitFor(() -> act.mScanResultView.getVisibility() == View.VISIBLE, null);
        TreeView tree = act.mTreeView;
        assertEquals(paths(a, b), listed(tree));
        // the group's box selects both, then b is deselected
        row(tree, node(tree, 1).getData()).findViewById(R.id.icon).performClick();
        row(tree, b).findViewById(R.id.checkbox).performClick();
        assertDetail(row(tree, a), "a.bin", a.getPath(), "60.0MB");
        confirm(act, act.mBtnClearing, act.mCleanerAnimView);
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertResult("60.0MB of large files deleted");
    }

    @Test
    public void duplicateFiles() throws Exception {
        File old = file("DCIM/p.jpg", 4096, 3), mid = file("Download/p.jpg", 4096, 2);
        File newest = file("Pictures/p (1).jpg", 4096, 1);
        File lone = file("Documents/lone.jpg", 4096, 0);
        Files.write(lone.toPath(), new byte[]{1}, StandardOpenOption.WRITE);
        DuplicateFileCleanActivity act = fromHome("Duplicate Files", DuplicateFileCleanActivity.class);
        waitFor(() -> act.mScanResultView.getVisibility() == View.VISIBLE, null);
        TreeView tree = act.mTreeView;
        assertEquals(paths(old, mid, newest), listed(tree));
        // smart select takes all copies but the newest
        for (File f : new File[]{old, mid, newest}) {
            assertEquals(f != newest, row(tree, f).findViewById(R.id.cb_select).isSelected());
        }
        row(tree, old).findViewById(R.id.cb_select).performClick();
        assertDetail(row(tree, old), "p.jpg", old.getParent(), "4.0KB");
        confirm(act, act.mBtnClearing, act.mCleanerAnimView);
        assertFalse(mid.exists());
        assertTrue(old.exists() && newest.exists() && lone.exists());
        assertResult("4.00KB of duplicates deleted");
    }

    @Test
    public void videos() throws Exception {
        File v1 = file("Movies/v1.mp4", 5000, 0), v2 = file("DCIM/Camera/v2.mp4", 8000, 0);
        file("Movies/notes.txt", 5000, 0);
        VideoClearActivity act = fromHome("Video Clean", VideoClearActivity.class);
        waitFor(() -> act.mScanResultView.getVisibility() == View.VISIBLE, null);
        TreeView tree = act.mTreeView;
        assertEquals(paths(v2, v1), listed(tree));
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            if (node(tree, i).getDepth() == 1 && !node(tree, i).isLocked()) {
                row(tree, node(tree, i).getData()).findViewById(R.id.icon).performClick();
            }
        }
        row(tree, v2).findViewById(R.id.checkbox).performClick();
        assertDetail(row(tree, v1), "v1.mp4", v1.getPath(), "4.9KB");
        confirm(act, act.mBtnClearing, act.mCleanerAnimView);
        assertFalse(v1.exists());
        assertTrue(v2.exists());
        assertResult("4.9KB of videos cleaned");
    }

    /** Smart select keeps exactly one copy per group, the newest, however the engine preselected. */
    @Test
    public void smartSelectKeepsOneCopyPerGroup() {
        DuplicateFilePresenter presenter = new DuplicateFilePresenter();
        presenter.groups.add(new DuplicateFileGroupModel(group(100, 30, 10, 20)));
        presenter.groups.add(new DuplicateFileGroupModel(group(200, 5, 40)));
        presenter.selectAll(false);
        presenter.selectAll(true);
        for (DuplicateFileGroupModel model : presenter.groups) {
            List<DuplicateFileItemModel> unselected = new ArrayList<>();
            for (DuplicateFileItemModel item : model.items) {
                if (!item.isFileSelected()) {
                    unselected.add(item);
                }
            }
            assertEquals(1, unselected.size());
            assertEquals(model.latestModifyTime, unselected.get(0).getFileInfo().modifyTime);
        }
        assertEquals(2 * 100 + 200, presenter.getSelectedSize());
    }

    /** Groups come by size, largest first; the sort popup picks time or size, a second tap flips it. */
    @Test
    public void duplicateSortOrder() throws Exception {
        for (String dir : new String[]{"a", "b"}) {
            file(dir + "/big.jpg", 8000, 5);
            file(dir + "/small.jpg", 1000, 1);
        }
        DuplicateFileCleanActivity act = fromHome("Duplicate Files", DuplicateFileCleanActivity.class);
        waitFor(() -> act.mScanResultView.getVisibility() == View.VISIBLE, null);
        List<String> bigFirst = Arrays.asList("big.jpg", "small.jpg"), smallFirst = Arrays.asList("small.jpg", "big.jpg");
        assertEquals(bigFirst, groupOrder(act));
        int[] options = {R.id.tv_option_first, R.id.tv_option_first, R.id.tv_option_second, R.id.tv_option_second};
        String[] labels = {"By time", "By time", "By size", "By size"};
        // newest first, oldest first, largest first, smallest first
        List<List<String>> orders = Arrays.asList(smallFirst, bigFirst, bigFirst, smallFirst);
        for (int i = 0; i < options.length; i++) {
            act.mTvSort.performClick();
            act.mSortPopupWindow.getContentView().findViewById(options[i]).performClick();
            assertEquals(labels[i], act.mTvSort.getText().toString());
            assertEquals(orders.get(i), groupOrder(act));
        }
    }

    private static List<String> groupOrder(DuplicateFileCleanActivity act) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < act.mTreeView.getAdapter().getCount(); i++) {
            if (node(act.mTreeView, i).getData() instanceof DuplicateFileGroupModel) {
                names.add(((DuplicateFileGroupModel) node(act.mTreeView, i).getData()).items.get(0).getFileInfo().filename);
            }
        }
        return names;
    }

    private static RepeatFileGroup group(long size, long... modifyTimes) {
        RepeatFileGroup group = new RepeatFileGroup();
        for (long time : modifyTimes) {
            RepeatFileInfo info = new RepeatFileInfo();
            info.size = size;
            info.modifyTime = time;
            info.isSelected = true;
            group.zallaTiaList.add(info);
        }
        return group;
    }

    /** A file of the given size (zeros), modified the given number of hours ago. */
    private File file(String path, long size, int hoursAgo) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        f.setLastModified(System.currentTimeMillis() - hoursAgo * 3600_000L);
        return f;
    }

    /** Starts the home screen and taps the tile; returns the screen the tap starts. */
    private static <T extends Activity> T fromHome(String tile, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        View item = findTile(main.getWindow().getDecorView(), tile);
        assertNotNull(tile, item);
        item.performClick();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(cls.getName()));
        assertNotNull(next);
        return Robolectric.buildActivity(cls, next).setup().visible().get();
    }

    private static View findTile(View v, String title) {
        if (v instanceof TrashCleanIndexItem
                && title.contentEquals(((TextView) v.findViewById(R.id.tv_title)).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findTile(((ViewGroup) v).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the file's row, checks the detail dialog and closes it. */
    private static void assertDetail(View row, String name, String path, String size) {
        row.performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals(name, ((TextView) detail.findViewById(R.id.tv_file_title)).getText().toString());
        assertEquals(path, ((TextView) detail.findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals(size, ((TextView) detail.findViewById(R.id.tv_dialog_title)).getText().toString());
        detail.findViewById(R.id.tv_left_button).performClick();
    }

    /** Taps clean, confirms, and waits until the screen has handed over to its result page. */
    private static void confirm(Activity act, View clean, CleanerAnimView anim) throws Exception {
        clean.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();
        waitFor(act::isFinishing, anim);
    }

    /** The result page opened once, and shows the freed size. */
    private static void assertResult(String summary) {
        List<Intent> results = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(CleanResultActivity.class.getName())) {
                results.add(i);
            }
        }
        assertEquals(1, results.size());
        Activity page = Robolectric.buildActivity(CleanResultActivity.class, results.get(0)).setup().get();
        assertEquals(summary, ((TextView) page.findViewById(R.id.tv_result)).getText().toString());
    }

    /** Taps every closed group open, as a user would, and returns the paths of the file rows. */
    private static List<String> listed(TreeView tree) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            TreeViewWrapper.TreeNode node = node(tree, i);
            if (node.getDepth() == 1 && !node.isLocked() && !node.isExpanded()) {
                tree.performItemClick(row(tree, node.getData()), i, i);
            }
            if (node.getDepth() == 2 && !node.hasHeaderNode()) {
                paths.add(path(node.getData()));
            }
        }
        Collections.sort(paths);
        return paths;
    }

    private static List<String> paths(File... files) {
        return Arrays.stream(files).map(File::getPath).sorted().collect(Collectors.toList());
    }

    private static String path(Object data) {
        if (data instanceof TrashInfo) {
            return ((TrashInfo) data).path;
        } else if (data instanceof DuplicateFileItemModel) {
            RepeatFileInfo info = ((DuplicateFileItemModel) data).getFileInfo();
            return new File(info.path, info.filename).getPath();
        }
        return data instanceof VideoItemModel ? ((VideoItemModel) data).getPath() : null;
    }

    private static TreeViewWrapper.TreeNode node(TreeView tree, int pos) {
        return (TreeViewWrapper.TreeNode) tree.getAdapter().getItem(pos);
    }

    /** The row the list shows for a node's data, or for a file. */
    private static View row(TreeView tree, Object data) {
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            Object d = node(tree, i).getData();
            if (d != null && (d == data || data instanceof File && ((File) data).getPath().equals(path(d)))) {
                return tree.getAdapter().getView(i, null, tree);
            }
        }
        throw new AssertionError(data);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until done. With a clean animation it also plays the GL thread's part,
     * which Robolectric lacks: the surface comes up, then frames are drawn.
     */
    private static void waitFor(BooleanSupplier done, CleanerAnimView anim) throws Exception {
        // runs on for 2 s after done, so a late second start would show
        for (int i = 0, end = 300; i < end; i++) {
            end = done.getAsBoolean() ? Math.min(end, i + 20) : end;
            idle(100);
            if (anim != null && anim.renderer.elements.isEmpty()) {
                anim.renderer.onSurfaceChanged(null, 100, 100);
            } else if (anim != null) {
                anim.renderer.onDrawFrame(null);
            }
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
