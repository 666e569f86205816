package com.talrobex.superlock.lib.core.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lock.data.LockSpUtil;
import app.util.AppContext;

/**
 * Holds the app-lock master switch for every process of the app. The static methods go through
 * this provider (authority com.talrobex.clean.lite.applock.provider), which keeps the value with
 * LockSpUtil's open status in the process it runs in.
 */
public class AppLockContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.talrobex.clean.lite.applock.provider");

    private static final String METHOD_GET_SWITCH = "getSwitchStatus";
    private static final String METHOD_SET_SWITCH = "setSwitchStatus";
    private static final String KEY_SWITCH_STATUS = "key_switch_status";

    /**
     * 1 on, 0 off, -1 never set.
     */
    public static int getSwitchStatus() {
        Bundle result = AppContext.getContext().getContentResolver().call(CONTENT_URI, METHOD_GET_SWITCH, null, null);
        return result == null ? -1 : result.getInt(KEY_SWITCH_STATUS, -1);
    }

    public static void setSwitchStatus(boolean on) {
        Bundle extras = new Bundle();
        extras.putInt(KEY_SWITCH_STATUS, on ? 1 : 0);
        AppContext.getContext().getContentResolver().call(CONTENT_URI, METHOD_SET_SWITCH, null, extras);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Both methods answer with the switch status as it is after the call.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if (METHOD_SET_SWITCH.equals(method) && extras != null) {
            LockSpUtil.setOpenStatus(extras.getInt(KEY_SWITCH_STATUS), getContext());
        } else if (!METHOD_GET_SWITCH.equals(method)) {
            return null;
        }
        Bundle result = new Bundle();
        result.putInt(KEY_SWITCH_STATUS, LockSpUtil.getOpenStatus(getContext()));
        return result;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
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
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
