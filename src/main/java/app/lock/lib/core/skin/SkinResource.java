package app.lock.lib.core.skin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

/**
 * Looks skin resources up by name in one package. A name the package lacks gives 0 or null, and
 * the caller falls back to its own look.
 */
public class SkinResource {

    public final String packageName;

    private final Resources resources;

    private final String resPackage;

    public SkinResource(Context context, String packageName) {
        this.packageName = packageName;
        Context skinContext = context;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                skinContext = context.createPackageContext(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        resources = skinContext.getResources();
        resPackage = skinContext.getPackageName();
    }

    private int getId(String name, String type) {
        return resources.getIdentifier(name, type, resPackage);
    }

    public int getColor(String name) {
        int id = getId(name, "color");
        return id == 0 ? 0 : resources.getColor(id);
    }

    public Drawable getDrawable(String name) {
        int id = getId(name, "drawable");
        return id == 0 ? null : resources.getDrawable(id);
    }

    /**
     * In pixels.
     */
    public int getDimen(String name) {
        int id = getId(name, "dimen");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    public Typeface getTypeface(String name) {
        int id = getId(name, "font");
        if (id == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        return resources.getFont(id);
    }
}
