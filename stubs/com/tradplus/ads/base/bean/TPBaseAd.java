// Stand-in for TradPlus's TPBaseAd: the loaded native ad object, handed to the listener only.
package com.tradplus.ads.base.bean;

public class TPBaseAd {
}
