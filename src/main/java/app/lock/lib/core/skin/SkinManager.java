package app.lock.lib.core.skin;

import android.text.TextUtils;

import app.util.AppContext;
import app.util.PackageHelper;

/**
 * The lock screens' skin: an installed package whose resources replace the built-in colours and
 * images by name. No screen of this app chooses a skin, so the current skin stays empty and every
 * screen takes its default look.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private String currentSkin = "";

    private SkinResource resource;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /**
     * Package name of the skin in use, empty for none.
     */
    public String getCurrentSkin() {
        return currentSkin;
    }

    /**
     * Resources of the current skin; with no skin they resolve against this app's own resources.
     */
    public SkinResource getResource() {
        if (resource == null || !TextUtils.equals(resource.packageName, currentSkin)) {
            resource = new SkinResource(AppContext.getContext(), currentSkin);
        }
        return resource;
    }

    /**
     * A skin is usable when it is named and installed.
     */
    public static boolean isSkinAvailable(String skinPackage) {
        return !TextUtils.isEmpty(skinPackage) && PackageHelper.isAppInstalled(skinPackage);
    }
}
