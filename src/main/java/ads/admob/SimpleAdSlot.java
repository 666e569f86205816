/*
 * Adds nothing to AdSlot and passes all four constructor arguments through unchanged.
 */
package ads.admob;

import app.ads.manager.AdType;

/**
 * 单一广告（包装器）
 */
public abstract class SimpleAdSlot extends AdSlot {

    public SimpleAdSlot(AdType adType, String name, String scene, int priority) {
        super(adType, name, scene, priority);
    }
}
