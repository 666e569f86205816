/*
 * Static dispatch entry points, one per screen lifecycle step (finish, attach, restore, start,
 * resume, pause, stop, destroy). Each takes a ScreenLifecycle, plus a Context or saved Bundle
 * where that step needs one.
 */
package app.ui.mvp.lifecycle;

import android.content.Context;
import android.os.Bundle;

public final class LifecycleUtils {

    public static void dispatchFinish(ScreenLifecycle lifecycle) {
    }

    public static void dispatchAttach(ScreenLifecycle lifecycle, Context context) {
    }

    public static void dispatchRestore(ScreenLifecycle lifecycle, Bundle savedInstanceState) {
    }

    public static void dispatchStart(ScreenLifecycle lifecycle) {
    }

    public static void dispatchResume(ScreenLifecycle lifecycle) {
    }

    public static void dispatchPause(ScreenLifecycle lifecycle) {
    }

    public static void dispatchStop(ScreenLifecycle lifecycle) {
    }

    public static void dispatchDestroy(ScreenLifecycle lifecycle) {
    }
}
