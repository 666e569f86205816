/*
 * Lifecycle hooks that keep ActivityTracker's list current by adding on create and removing on
 * destroy, and that update its own-app flag on each pause. Resume and pause are also forwarded to
 * Adjust for session tracking, and the other callbacks only log.
 */
package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;

import app.common.log.Logger;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	public String tag = "ActivityLifecycleListener";

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		ActivityTracker.addActivity(activity);
		Logger.debug(tag, "onActivityCreated " + activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		Logger.debug(tag, "onActivityStarted " + activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Logger.debug(tag, "onActivityResumed " + activity);
		Adjust.onResume();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Runs on every pause, so inOwnApp describes whichever activity paused last.
		ActivityTracker.updateInOwnApp(activity);
		Logger.debug(tag, "onActivityPaused " + activity);
		Adjust.onPause();
	}

	@Override
	public void onActivityStopped(Activity activity) {
		Logger.debug(tag, "onActivityStopped " + activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		Logger.debug(tag, "onActivitySaveInstanceState " + activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		ActivityTracker.removeActivity(activity);
		Logger.debug(tag, "onActivityDestroyed " + activity);
	}
}
