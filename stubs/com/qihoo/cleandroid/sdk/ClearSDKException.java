// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk;

/** Thrown when the engine cannot be reached, e.g. without a context. */
public class ClearSDKException extends Exception {
    public ClearSDKException(String message) {
        super(message);
    }
}
