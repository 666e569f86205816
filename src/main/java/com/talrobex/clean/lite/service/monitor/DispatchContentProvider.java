package com.talrobex.clean.lite.service.monitor;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.log.Logger;
import service.monitor.IntentDispatcher;

/**
 * Carries monitor messages to IntentDispatcher through ContentResolver.call, so a sender in any
 * process reaches the process that hosts this provider.
 */
public class DispatchContentProvider extends ContentProvider {
    private static final String TAG = "DispatchContentProvider";
    /**
     * The authority is the app package followed by ".uri.DispatchContentProvider".
     */
    public static final Uri dispatchUri = Uri
            .parse(String.format("content://%s.uri.DispatchContentProvider", "com.talrobex.clean.lite"));

    public DispatchContentProvider() {
    }

    public static ContentResolver getResolver(Context context) {
        return context.getContentResolver();
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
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
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Logger.debug(TAG, "call method " + method + " extras " + extras);
        // Only "dispatchMsg" with a non-empty key_action is dispatched; anything else is just
        // logged.
        if ("dispatchMsg".equals(method) && extras != null) {
            String action = extras.getString("key_action");
            if (!TextUtils.isEmpty(action)) {
                IntentDispatcher.dispatch(action, extras);
            }
        }
        // The base implementation returns null, so callers get no reply.
        return super.call(method, arg, extras);
    }

    public static void dispatchMessage(Context context, Bundle bundle) {
        // Failures, such as no matching provider, are printed and swallowed, so the sender never
        // sees them.
        try {
            getResolver(context).call(dispatchUri, "dispatchMsg", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
