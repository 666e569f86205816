/*
 * Loads app icons as bitmaps for notifications, scales them to 50dp and keeps them in an LRU cache
 * keyed by package name. A lazily created singleton owns that cache, which is sized at a twentieth
 * of the VM's maximum heap. loadIcon checks the cache first, then fetches the package icon from
 * PackageManager, flattening adaptive icons on Android 8.0 and later. It then scales the icon,
 * stores an immutable copy and returns it. An empty package name, a failed lookup or any caught
 * error returns a shared default bitmap decoded from a resource.
 */
package notification.icon;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.RequiresApi;

import app.util.AppContext;

import com.talrobex.clean.lite.work.notification.model.NotificationWrapper;

import java.util.concurrent.Executors;

public class NotificationIconLoader {

    public static NotificationIconLoader instance;
    public static CacheConfig cacheConfig;

    static {
        // Runs before getInstance can build the singleton; e.g. a 256 MB maximum heap gives
        // 268,435,456 / 20 = 13,421,772 bytes of cache.
        cacheConfig = new CacheConfig();
        cacheConfig.threadPoolSize = 1;
        long maxMemory = Runtime.getRuntime().maxMemory();
        cacheConfig.cacheSize = (int) (maxMemory / 20);
    }

    public IconCache<String, Bitmap> cache;
    public Context context;
    /**
     * Static, so every loader hands out the same default bitmap object.
     */
    public static Bitmap defaultIcon = null;
    public NotificationIconLoader(CacheConfig cacheConfig) {
        Executors.newSingleThreadExecutor();
        new SparseArray<>();
        Executors.newFixedThreadPool(cacheConfig.threadPoolSize);
        cache = new BitmapLruCache(cacheConfig.cacheSize);
        context = AppContext.getContext();

        // Decodes the default icon up front, so later fallbacks usually return it without
        // decoding.
        getDefaultIcon();
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public synchronized static NotificationIconLoader getInstance() {
        if (instance == null) {
            instance = new NotificationIconLoader(cacheConfig);
        }

        return instance;
    }

    public Bitmap getDefaultIcon() {
        // A recycled bitmap can no longer be drawn, so it is decoded again rather than returned.
        if (defaultIcon == null || defaultIcon.isRecycled()) {
            // default notification icon drawable resource
            defaultIcon = BitmapFactory.decodeResource(context.getResources(), 2131165582);
        }

        return defaultIcon;
    }

    @TargetApi(19)
    public Bitmap getNotificationIcon(NotificationWrapper notificationWrapper) {
        if (notificationWrapper == null) {
            return null;
        }

        // Only the package name of the wrapper is used to find the icon.
        return loadIcon(notificationWrapper.packageName);
    }

    public Bitmap loadIcon(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return getDefaultIcon();
        }

        Bitmap icon = getCachedIcon(packageName);
        if (icon != null) {
            return icon;
        }

        try {
            Bitmap loadIcon = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                loadIcon = loadAppIcon(context.getPackageManager(), packageName);
            } else {
                // Below Android 8.0 the icon is cast to BitmapDrawable; any other drawable throws
                // ClassCastException, which is caught below and turned into the default icon.
                loadIcon = ((BitmapDrawable) context.getPackageManager().getApplicationIcon(packageName)).getBitmap();
            }

            if (loadIcon == null) {
                return getDefaultIcon();
            }

            // Example: at density 3.0, 50dp becomes 150px, so every icon ends up 150x150 whatever
            // its aspect ratio.
            int size = dpToPx(context, 50f);
            Bitmap scaledIcon = scaleBitmap(loadIcon, size, size);
            if (scaledIcon != null && !scaledIcon.isRecycled()) {
                // The cache holds an immutable copy with the same pixel config as the scaled
                // bitmap.
                icon = scaledIcon.copy(scaledIcon.getConfig(), false);
            }

            if (icon == null || icon.isRecycled()) {
                return getDefaultIcon();
            }

            cache.put(packageName, icon);
            return icon;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }

        return getDefaultIcon();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Bitmap loadAppIcon(PackageManager pm, String packageName) {
        Bitmap loadIcon = null;
        try {
            Drawable icon = pm.getApplicationIcon(packageName);

            // Plain bitmap icons are used as they are. Adaptive icons are flattened by drawing the
            // background and then the foreground onto a new ARGB_8888 bitmap at the layer's
            // intrinsic size. Any other drawable type leaves the result null, which loadIcon turns
            // into the default icon.
            if (icon instanceof BitmapDrawable) {
                loadIcon = ((BitmapDrawable) icon).getBitmap();
            } else if (icon instanceof AdaptiveIconDrawable) {
                Drawable backgroundDr = ((AdaptiveIconDrawable) icon).getBackground();
                Drawable foregroundDr = ((AdaptiveIconDrawable) icon).getForeground();
                Drawable[] drr = new Drawable[]{backgroundDr, foregroundDr};
                LayerDrawable layerDrawable = new LayerDrawable(drr);
                loadIcon = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(loadIcon);
                // Drawables start with empty bounds, so without this the layers would draw
                // nothing.
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loadIcon;
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates; e.g. 50dp at density 2.625 is 131.25, which gives 131 pixels.
        return (int) toPixels(context, TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float toPixels(Context context, int unit, float value, DisplayMetrics metrics) {
        // Only dip is converted; any other unit gives 0.
        if (unit != TypedValue.COMPLEX_UNIT_DIP) {
            return 0.0f;
        }

        return TypedValue.applyDimension(unit, value, metrics);
    }

    /**
     * Width and height are scaled independently to exactly w by h. For example, a 192x96 source
     * scaled to 150x150 gets factors 0.78125 and 1.5625 and is stretched. The final false turns
     * off filtering.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // create a matrix object
        Matrix matrix = new Matrix();

        // resize the bitmap
        matrix.postScale((float) w / (float) width, (float) h / (float) height);

        // recreate the new Bitmap and set it back
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    public Bitmap getCachedIcon(String applicationPackageName) {
        // The cache object is also the monitor that BitmapLruCache's synchronized methods lock, so
        // the lookup and the removal of a recycled entry happen as one step.
        synchronized (cache) {
            if (TextUtils.isEmpty(applicationPackageName)) {
                return null;
            }

            Bitmap cached = cache.get(applicationPackageName);
            if (cached != null && cached.isRecycled()) {
                cache.remove(applicationPackageName);
                cached = null;
            }

            return cached;
        }
    }

    /**
     * A plain holder read by the constructor; cacheSize becomes the cache's byte budget.
     */
    public static class CacheConfig {
        public int threadPoolSize;
        public int cacheSize;
    }

}
