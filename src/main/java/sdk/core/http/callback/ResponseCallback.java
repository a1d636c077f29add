package sdk.core.http.callback;

/** Answer of one request, delivered on the main thread. */
public interface ResponseCallback {
    /**
     * Called only when the HTTP status is exactly 200.
     */
    void onResponse(int statusCode, String responseString, String message);

    /**
     * Called for any other status, including -1 when no response arrived.
     */
    void onFailure(int statusCode, String errorResponse, String message);
}
