package com.dornebex.login;

/** What the game's LoginCallback receives. */
public class LoginResult {
    private String uid = "";
    private String token = "";
    private String ext = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
