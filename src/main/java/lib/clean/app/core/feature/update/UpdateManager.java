package lib.clean.app.core.feature.update;

import android.os.Handler;
import android.os.Looper;

import app.update.UpdateHelper;
import app.update.UpdateInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the screens registered here to show the update prompt. When a screen registers and the
 * stored update config (UpdateHelper) calls for a prompt, the screen is told which one: a move to
 * another app (type 1002) through onShowUpdateWithText with that app's link, notes and package,
 * any other type through onShowUpdate.
 */
public class UpdateManager {

    /**
     * What a screen shows for the update manager.
     */
    public interface UpdateSettings {
        void onShowTip(String title, String message, String button);

        void onShowUpdate(boolean mustUpdate);

        void onShowClose(boolean minimizeApp);

        void onShowUpdateWithText(boolean mustUpdate, String jumpUrl, String updateText, String packageName);

        void onSyncCreate(boolean createSuccess);
    }

    private static final UpdateManager instance = new UpdateManager();

    private final List<UpdateSettings> settingsList = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UpdateManager getInstance() {
        return instance;
    }

    /**
     * The check is posted, so it runs after the screen's own setup; a screen that unregisters
     * before then is not asked.
     */
    public void register(UpdateSettings settings) {
        settingsList.add(settings);
        handler.post(() -> {
            if (settingsList.contains(settings)) {
                checkUpdate(settings);
            }
        });
    }

    public void unregister(UpdateSettings settings) {
        settingsList.remove(settings);
    }

    private void checkUpdate(UpdateSettings settings) {
        UpdateInfo info = UpdateHelper.getInfo();
        if (!UpdateHelper.shouldUpdate(info)) {
            return;
        }
        if (info.type == 1002) {
            settings.onShowUpdateWithText(info.forceUpdate, info.jumpUrl, info.updateInfo, info.packageName);
        } else {
            settings.onShowUpdate(info.forceUpdate);
        }
    }
}
