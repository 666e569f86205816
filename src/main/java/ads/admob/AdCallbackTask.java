/*
 * Stores an ad callback listener for a Runnable task; concrete subclasses supply the run method.
 */
package ads.admob;

import app.ads.manager.AdManager;

public abstract class AdCallbackTask implements Runnable {
    public AdManager.AdCallback listener;

    public void setListener(AdManager.AdCallback listener) {
        this.listener = listener;
    }

    public AdManager.AdCallback getListener() {
        return listener;
    }
}
