package com.tallerel.sdk.common.entity;

public class RedPointInfo {
    private final int moduleId;
    private final int state;
    private final String version;

    /**
     * The version is stored in LocalConfig when its section is opened, as
     * FloatActions.openUserCenter does.
     */
    public RedPointInfo(int moduleId, int state, String version) {
        this.moduleId = moduleId;
        this.state = state;
        this.version = version;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getState() {
        return state;
    }

    public String getVersion() {
        return version;
    }
}
