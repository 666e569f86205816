/*
 * Tracks live activities in a synchronized list of weak references, so finished or collected
 * activities do not stay reachable, and offers lookups and bulk finishing by class name.
 * AppLifecycleCallbacks feeds it by adding created activities, removing destroyed ones and
 * updating inOwnApp on each pause. Every scanning method also drops references whose activity has
 * been collected, except getActivitiesByClass, which only reads. All state is static and shared
 * across the process.
 */
package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talrobex.clean.lite.ui.activity.lock.AppLockVerifyActivity;
import com.talrobex.superlock.lib.core.ui.activity.FingerprintActivity;

import app.common.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * AC 跟踪
 */
public class ActivityTracker {
	/**
	 * Class names that finishAll leaves running: the lock verification screen and the fingerprint
	 * screen.
	 */
	public static final List<String> exemptActivities = new ArrayList<>(2);

	static {
		exemptActivities.add(AppLockVerifyActivity.class.getName());
		exemptActivities.add(FingerprintActivity.class.getName());
	}

	/**
	 * Reflects only the most recently paused activity, and stays false until the first pause.
	 */
	public static boolean inOwnApp = false;

	public static final List<WeakReference<Activity>> activityRefs = Collections.synchronizedList(new ArrayList<>());

	public static void addActivity(Activity activity) {
		// Activities that are already finishing are not tracked. The same activity can be added
		// twice, which removeActivity handles.
		if (activity != null && !activity.isFinishing()) {
			WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
			activityRefs.add(activityWeakReference);
		}
	}

	/**
	 * 记录最近暂停的 Activity 是否属于本应用的包
	 * @param activity 暂停的 Activity
	 */
	public static void updateInOwnApp(Activity activity) {
		// Matches on a substring of the canonical class name, so any class whose package or name
		// contains that marker counts as the app's own.
		boolean ownApp = activity.getClass().getCanonicalName().contains("talrobex");
		inOwnApp = ownApp;
	}

	public static void removeActivity(Activity activity) {
		/*
		同一个 activity 在列表中可能存在多个实例，已被回收的引用也一并移除
		 */
		Iterator<WeakReference<Activity>> it = activityRefs.iterator();
		Activity activity2;
		while (it.hasNext()) {
			activity2 = it.next().get();
			if (activity2 == null || activity2 == activity) {
				it.remove();
			}
		}

	}

	public static boolean isInOwnApp() {
		return inOwnApp;
	}

	public static void finishActivity(String activityName) {
		Iterator<WeakReference<Activity>> iterator = activityRefs.iterator();
		Activity activity;
		while (iterator.hasNext()) {
			activity = iterator.next().get();
			if (activity == null) {
				iterator.remove();
			} else if (TextUtils.equals(activity.getClass().getName(), activityName) && !activity.isFinishing()) {
				activity.finish();
				iterator.remove();
			}
		}
	}

	/**
	 * 是否有某个 activity 打开
	 */
	public static boolean hasActivity(String activityName) {
		Iterator<WeakReference<Activity>> iterator = activityRefs.iterator();
		Activity activity;
		while (iterator.hasNext()) {
			activity = iterator.next().get();
			// Collected references seen before a match are pruned, and the scan stops at the first
			// live, non-finishing instance.
			if (activity == null) {
				iterator.remove();
			} else if (TextUtils.equals(activity.getClass().getName(), activityName) && !activity.isFinishing()) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Returns at the first name with a live instance, and an empty list gives false.
	 */
	public static boolean hasAnyActivity(@NonNull List<String> activitys) {

		for (String item : activitys) {
			if (hasActivity(item)) {
				return true;
			}
		}
		return false;
	}


	public static void finishAll() {
		if (activityRefs.isEmpty()) {
			return;
		}
		Logger.debug("devuser", "finishAllActivity size " + activityRefs.size());
		Iterator<WeakReference<Activity>> it = activityRefs.iterator();
		while (it.hasNext()) {
			Activity activity = it.next().get();
			if (activity != null) {
				// Exempt activities are not finished, but their references are still removed
				// below, so they stop being tracked.
				if (!exemptActivities.contains(activity.getClass().getName())) {
					if (!activity.isFinishing()) {
						activity.finish();
					}
				}
			}
			it.remove();
		}
	}

	/**
	 * Called where the Application starts tracking. AppLifecycleCallbacks, which the Application
	 * registers in the same start, already adds each created activity and removes it when
	 * destroyed, so nothing more is registered here.
	 */
	public static void registerLifecycleCallbacks(Application application) {
	}

	/**
	 * The tracked activities of the given class that are still alive.
	 */
	public static List<Activity> getActivitiesByClass(Class<? extends Activity> cls) {
		List<Activity> result = new ArrayList<>();
		// Iterating a synchronized list requires holding its lock, so concurrent add or remove
		// calls cannot throw ConcurrentModificationException mid-loop.
		synchronized (activityRefs) {
			for (WeakReference<Activity> ref : activityRefs) {
				Activity activity = ref.get();
				// Uses exact class equality, so subclasses of cls are excluded.
				if (activity != null && activity.getClass() == cls) {
					result.add(activity);
				}
			}
		}
		return result;
	}
}
