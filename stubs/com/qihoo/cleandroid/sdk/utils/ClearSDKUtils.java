// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.utils;

import android.content.Context;

import com.qihoo.cleandroid.sdk.ClearSDKException;
import com.qihoo.cleandroid.sdk.i.IClearModule;
import com.qihoo.cleandroid.sdk.i.professionalclear.IProfessionalClear;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalClearImpl;
import com.qihoo.cleandroid.sdk.i.repeatfileclear.IRepeatFileClear;
import com.qihoo.cleandroid.sdk.i.repeatfileclear.RepeatFileClearImpl;
import com.qihoo.cleandroid.sdk.i.videoclear.IVideoClear;
import com.qihoo.cleandroid.sdk.i.videoclear.VideoClearImpl;
import com.qihoo.cleandroid.sdk.i.whitelist.IWhitelist;
import com.qihoo.cleandroid.sdk.i.whitelist.WhitelistImpl;

/**
 * Entry points of the engine. Every call returns a new object working on the application context.
 */
public class ClearSDKUtils {

    /** Result of IUpdate.doUpdate: there is no update server to ask, so nothing was updated. */
    private static final int UPDATE_NO_SERVER = -1;

    public interface IUpdate {
        int doUpdate();
    }

    /** Options set here apply to all helpers; "app_system_cache_switch" = "1" turns on category 31. */
    public static IClearModule getClearModulel(Context context) throws ClearSDKException {
        if (context == null) {
            throw new ClearSDKException("no context");
        }
        return Engine.OPTIONS::put;
    }

    public static IUpdate getUpdateImpl(Context context) {
        return () -> UPDATE_NO_SERVER;
    }

    public static IProfessionalClear getProfessionalClearImpl(Context context) {
        return new ProfessionalClearImpl(context.getApplicationContext());
    }

    public static IVideoClear getVideoClearImpl(Context context) {
        return new VideoClearImpl(context.getApplicationContext());
    }

    public static IWhitelist getWhitelistImpl(Context context) {
        return new WhitelistImpl(context.getApplicationContext());
    }

    public static IRepeatFileClear getZallaTiaClearImpl(Context context) {
        return new RepeatFileClearImpl(context.getApplicationContext());
    }
}
