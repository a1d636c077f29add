package sdk.core.underage;

public interface LoginLimitListener {
    /**
     * True only when the player has no time left and the time-up dialog was shown. Errors give
     * false.
     */
    void isLoginLimit(boolean limited);
}
