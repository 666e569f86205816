/*
 * Caches the factory's listener in its own static field, filling it through createInstance while
 * the field is null.
 */
package notify.manager;

import notification.listener.NotificationListener2;

public class NotificationCleanerHolder {
    public static NotificationListener2 instance;

    public static NotificationListener2 getInstance() {
        if (instance == null) {
            synchronized (NotificationCleanerHolder.class) {
                // createInstance is itself synchronized and always returns the same object, so
                // racing first calls store the same instance.
                instance = NotificationCleanerFactory.createInstance();
            }
        }
        return instance;
    }
}
