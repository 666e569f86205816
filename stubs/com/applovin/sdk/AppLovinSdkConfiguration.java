// Stand-in for AppLovin's AppLovinSdkConfiguration: handed to the init listener, carries nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
