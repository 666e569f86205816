// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.processclear;

/** An app the process scan found; usedMemory is the PSS of its running processes in bytes. */
public class AppPackageInfo {
    public String packageName;
    public long usedMemory;
}
