// Stand-in for the QuickSDK host framework's AppConfig (the host's channel configuration).
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * The real host reads these values from its packaged configuration; here the game sets them, for
 * example from its manifest meta-data, before calling the adapters.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private final Map<String, String> configValues = new HashMap<String, String>();
    private int channelType;
    private String productCode;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The value set for key, or null if none was set.
     */
    public String getConfigValue(String key) {
        return configValues.get(key);
    }

    public void setConfigValue(String key, String value) {
        configValues.put(key, value);
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
