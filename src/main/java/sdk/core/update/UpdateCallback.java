package sdk.core.update;

public interface UpdateCallback {
    /**
     * True only when the download matched its MD5; runs on the main thread.
     */
    void callback(boolean success);
}
