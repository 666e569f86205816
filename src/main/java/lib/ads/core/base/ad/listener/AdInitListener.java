package lib.ads.core.base.ad.listener;

/**
 * Told by an AdInitLoader when its ad network has finished initializing.
 */
public interface AdInitListener {
    void onInitialized();
}
