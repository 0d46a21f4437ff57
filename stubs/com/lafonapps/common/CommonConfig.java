// Stands in for the ad SDK's shared configuration: the ad ids, all empty.
package com.lafonapps.common;

public class CommonConfig {
    public static final CommonConfig a = new CommonConfig();
    public static final CommonConfig instance = a;
    public static final CommonConfig sharedConfig = a;

    public String c = "";
    public String bannerAdId = "";
}
