package com.tallerel.sdk.common.entity;

public class ServiceInfo {
    private final String key;
    private final String value;

    /**
     * key is also used as the intent extra name in BrowserLauncher.openService.
     */
    public ServiceInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
