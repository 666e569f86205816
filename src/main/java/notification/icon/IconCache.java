/*
 * Minimal cache contract; the icon loader stores bitmaps through it by package name.
 */
package notification.icon;

public interface IconCache<K, V> {
    boolean put(K key, V val);

    void remove(K key);

    V get(K key);
}
