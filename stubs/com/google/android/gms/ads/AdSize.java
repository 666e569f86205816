// Stand-in for Google Mobile Ads' AdSize: only the full banner size the app uses. The stand-in
// banner fills whatever layout params the app gives it.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize FULL_BANNER = new AdSize();
}
