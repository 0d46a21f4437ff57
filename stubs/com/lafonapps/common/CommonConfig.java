// Stands in for the ad SDK's shared configuration: the ad ids, all empty.
package com.lafonapps.common;

public class CommonConfig {
    public static final CommonConfig sharedConfig = new CommonConfig();
    public static final CommonConfig instance = sharedConfig;

    public String bannerAdId = "";
}
