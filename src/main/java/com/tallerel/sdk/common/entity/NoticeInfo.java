package com.tallerel.sdk.common.entity;

public class NoticeInfo {
    private final String title;
    private final String content;

    /**
     * Holds title and content as given; either may be null.
     */
    public NoticeInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
