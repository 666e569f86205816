package com.talrobex.clean.lite.work.notification.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrobex.clean.lite.work.notification.model.NotificationWrapper;

import app.notification.NotificationStore;
import app.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the collected notifications (NotificationStore) in the app's main process. The static
 * request methods reach it through ContentResolver.call, so the service process sees the same
 * list; every change is broadcast as "com.talrobex.clean.lite.notification_data_changed".
 */
public class NotificationContentProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.talrobex.clean.lite.notification.provider");
    private static final String KEY_MODEL = "key_model";
    private static final String KEY_RESULT = "key_result";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        NotificationStore store = NotificationStore.getInstance();
        Bundle result = new Bundle();
        switch (method) {
            case "post":
                if (extras != null) {
                    extras.setClassLoader(NotificationWrapper.class.getClassLoader());
                    store.add((NotificationWrapper) extras.getParcelable(KEY_MODEL));
                }
                break;
            case "remove":
                store.removeAt(Integer.parseInt(arg));
                break;
            case "remove_by_key":
                if (arg != null) {
                    store.removeByPackage(arg);
                }
                break;
            case "clear":
                store.clearAll();
                break;
            case "trim":
                store.trimToLimit();
                break;
            case "count":
                result.putInt(KEY_RESULT, store.size());
                break;
            case "list":
                // A copy, so callers in this process never hold the store's own list.
                synchronized (store.notifications) {
                    result.putParcelableArrayList(KEY_RESULT, new ArrayList<>(store.getAll()));
                }
                break;
            default:
                break;
        }
        return result;
    }

    private static Bundle request(String method, String arg, Bundle extras) {
        // A failed call (no provider, dead process) reads as an empty reply.
        try {
            return AppContext.getContext().getContentResolver().call(CONTENT_URI, method, arg, extras);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<NotificationWrapper> getNotificationList() {
        return requestNotificationList();
    }

    public static List<NotificationWrapper> requestNotificationList() {
        Bundle result = request("list", null, null);
        if (result == null) {
            return new ArrayList<>();
        }
        result.setClassLoader(NotificationWrapper.class.getClassLoader());
        ArrayList<NotificationWrapper> list = result.getParcelableArrayList(KEY_RESULT);
        return list == null ? new ArrayList<NotificationWrapper>() : list;
    }

    public static int requestNotificationCount() {
        Bundle result = request("count", null, null);
        return result == null ? 0 : result.getInt(KEY_RESULT);
    }

    public static void requestPostNotification(NotificationWrapper wrapper) {
        Bundle extras = new Bundle();
        extras.putParcelable(KEY_MODEL, wrapper);
        request("post", null, extras);
    }

    public static void requestRemoveNotification(int position) {
        request("remove", String.valueOf(position), null);
    }

    /**
     * Removes every notification of the package.
     */
    public static void requestRemoveNotificationByKey(String packageName) {
        request("remove_by_key", packageName, null);
    }

    public static void requestClearNotifications() {
        request("clear", null, null);
    }

    public static void requestRemoveOldNotifications() {
        request("trim", null, null);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
