package com.tallerel.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallerel.sdk.common.core.AppContext;

/**
 * Float ball settings in a private preferences file. Each access goes through AppContext, so
 * setContext must have run.
 */
public class LocalConfig {
    private static final LocalConfig INSTANCE = new LocalConfig();

    public static LocalConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("tallerel_float", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // Unset keys read as the empty string, so any non-empty version differs from a
        // never-stored one.
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        // apply writes to disk in the background; the next read sees the new value at once.
        prefs().edit().putString(key, value).apply();
    }

    public int getFloatHidden() {
        // 0 when never set.
        return prefs().getInt("float_hidden", 0);
    }

    public void setFloatHidden(int hidden) {
        prefs().edit().putInt("float_hidden", hidden).apply();
    }

    public boolean isPanelEnabled() {
        // Defaults to false; this class never writes it.
        return prefs().getBoolean("panel_enabled", false);
    }

    public long getDailyTipTime() {
        // 0 when no time has been stored.
        return prefs().getLong("daily_tip_time", 0);
    }

    public void setDailyTipTime(long time) {
        prefs().edit().putLong("daily_tip_time", time).apply();
    }

    public String getAccountVersion() {
        return get("account_version");
    }

    public void setAccountVersion(String version) {
        put("account_version", version);
    }

    public String getWelfareVersion() {
        return get("welfare_version");
    }

    public void setWelfareVersion(String version) {
        put("welfare_version", version);
    }

    public String getGiftVersion() {
        return get("gift_version");
    }

    public void setGiftVersion(String version) {
        put("gift_version", version);
    }

    public String getCommunityVersion() {
        return get("community_version");
    }

    public void setCommunityVersion(String version) {
        put("community_version", version);
    }
}
