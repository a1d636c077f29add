package com.tallerel.sdk.common.entity;

// no download offer is configured yet, so nothing builds one
public class DownloadInfo {
    /**
     * Never assigned, so both getters return null.
     */
    private String url;
    private String tip;

    public String getUrl() {
        return url;
    }

    public String getTip() {
        return tip;
    }
}
