package com.tallerel.sdk.common.core;

import android.text.TextUtils;

import com.dornebex.util.SDKSettings;
import com.tallerel.sdk.common.entity.DownloadInfo;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.NoticeInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;

import lib.core.kf.KfSwitchController;

// float config from what init and login stored in SDKSettings
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public IdConfigInfo getIdConfigInfo() {
        // Non-null only once SDKSettings.isCertification has any value; the returned object
        // carries no data.
        return TextUtils.isEmpty(SDKSettings.isCertification) ? null : new IdConfigInfo();
    }

    public int getFeatureSwitch() {
        return KfSwitchController.getSwitch();
    }

    public int getDisplayMode() {
        // Always 1, whatever the settings hold.
        return 1;
    }

    public int getRewardSwitch() {
        // Always 0, whatever the settings hold.
        return 0;
    }

    public DownloadInfo getDownloadInfo() {
        // Always null, so callers must treat the download offer as absent.
        return null;
    }

    public NoticeInfo getNoticeInfo() {
        // Built anew on each call from the current settings; title and content may be null.
        return new NoticeInfo(SDKSettings.lb_title, SDKSettings.lb_content);
    }

    public ServiceInfo getServiceInfo() {
        // Only a QQ contact is offered, and only when kf_qq is set.
        return TextUtils.isEmpty(SDKSettings.kf_qq) ? null : new ServiceInfo("qq", SDKSettings.kf_qq);
    }
}
