// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.whitelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.cleandroid.sdk.utils.Engine;

import java.util.HashSet;
import java.util.Set;

/** Keeps each list as a string set "type_&lt;type&gt;" in the engine's whitelist preferences. */
public class WhitelistImpl implements IWhitelist {
    private final Context context;

    public WhitelistImpl(Context context) {
        this.context = context;
    }

    /** Each entry names its own list, so there is nothing to choose here. */
    @Override
    public void init(int type) {
    }

    @Override
    public void insert(WhitelistInfo info) {
        SharedPreferences prefs = Engine.whitelist(context);
        String key = "type_" + info.type;
        Set<String> values = new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
        for (String value : new String[]{info.value, info.packageName}) {
            if (value != null) {
                values.add(value);
            }
        }
        prefs.edit().putStringSet(key, values).apply();
    }
}
