// Stand-in for TradPlus's TPAdInfo: which ad source filled an ad.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String adSourceName;

    public TPAdInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }
}
