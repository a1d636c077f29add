package com.tallerel.sdk.common.user;

public class UserInfo {
    public final String uid;
    public final String name;

    /**
     * Snapshot of uid and name taken at construction.
     */
    public UserInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
