// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.whitelist;

/** Persisted lists of packages and paths that the junk and process scans skip. */
public interface IWhitelist {
    void init(int type);

    void insert(WhitelistInfo info);
}
