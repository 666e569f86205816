/*
 * Generic holder that pairs a cached value with a used flag and the time it was stored; isFresh
 * stays true for 55 minutes after construction or after the last refreshTime call.
 */
package ads.admob;

import java.util.concurrent.TimeUnit;

public abstract class CacheEntry<T> {

    public T value;
    public boolean used;
    public long storeTime;

    public CacheEntry(T value) {
        this.value = value;
        this.used = false;
        this.storeTime = System.currentTimeMillis();
    }

    public T getValue() {
        return value;
    }

    public boolean isFresh() {
        return System.currentTimeMillis() - storeTime < TimeUnit.MINUTES.toMillis(55);
    }

    public void refreshTime() {
        storeTime = System.currentTimeMillis();
    }

}
