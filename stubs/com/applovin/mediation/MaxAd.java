// Stand-in for AppLovin MAX's MaxAd: the ad a stand-in load reports, named after its placeholder
// network.
package com.applovin.mediation;

public class MaxAd {
    private final String networkName;

    public MaxAd(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkName() {
        return networkName;
    }
}
