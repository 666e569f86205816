// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i;

/** Engine-wide options, e.g. "app_system_cache_switch" and the "lang_locale" keys. */
public interface IClearModule {
    void setOption(String key, String value);
}
