package sdk.core.http;

import android.os.Handler;
import android.os.Looper;

import com.dornebex.util.ParamCodec;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import sdk.core.http.callback.ResponseCallback;

/**
 * One call to the SDK server: path under SDKSettings.baseUrl, an id to match the answer, form
 * params and the method (GET unless set).
 */
public class ApiRequest {
    private String path;
    private String requestID;
    private String method = "GET";
    /**
     * Insertion order fixes the order of params in the query or body. Adding a key again replaces
     * its value but keeps its position.
     */
    private final Map<String, String> formParams = new LinkedHashMap<String, String>();

    public ApiRequest() {
    }

    /** A request whose id is its path and whose "param" is the signed, Base64-encoded fields. */
    public ApiRequest(String path, String... fields) {
        setAPIPath(path);
        setRequestID(path);
        // The id equals the path, so requests to the same path cannot be told apart by id.
        addRequestFormParam("param", Utils.getBase64(ParamCodec.getDecodeParams(fields)));
    }

    public void setAPIPath(String path) {
        this.path = path;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void addRequestFormParam(String key, String value) {
        formParams.put(key, value);
    }

    /** Sends the request on a worker thread and answers the callback on the main thread. */
    public void execute(final ResponseCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These stay -1 and "" when no response is read. onFailure then gets the exception
                // text as the message.
                int status = -1;
                String body = "";
                String message;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : formParams.entrySet()) {
                        // Only values are URL-encoded, not keys; e.g. "param=abc%3D" when there is
                        // one entry.
                        form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(Utils.toURLEncoded(e.getValue()));
                    }
                    // The method match ignores case, and anything other than POST is treated as
                    // GET.
                    boolean post = "POST".equalsIgnoreCase(method);
                    // For GET the form goes into the query, e.g. baseUrl + "user/login?param=...".
                    // For POST the URL stays bare and the form is sent as the body.
                    String address = SDKSettings.baseUrl + path + (post || form.length() == 0 ? "" : "?" + form);
                    HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);
                    if (post) {
                        http.setRequestMethod("POST");
                        http.setDoOutput(true);
                        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = http.getOutputStream();
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    status = http.getResponseCode();
                    message = http.getResponseMessage();
                    // Statuses of 400 and above are read from the error stream. That stream can be
                    // null, in which case body stays "".
                    InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
                    if (in != null) {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        byte[] chunk = new byte[4096];
                        // read returns -1 at end of stream; the loop also stops on 0.
                        for (int n; (n = in.read(chunk)) > 0; ) {
                            buf.write(chunk, 0, n);
                        }
                        in.close();
                        body = buf.toString("UTF-8");
                    }
                } catch (Exception e) {
                    message = String.valueOf(e);
                }
                final int code = status;
                final String text = body;
                final String msg = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only exactly 200 counts as success. Other 2xx and 3xx codes go to
                        // onFailure along with their body.
                        if (code == HttpURLConnection.HTTP_OK) {
                            callback.onResponse(code, text, msg);
                        } else {
                            callback.onFailure(code, text, msg);
                        }
                    }
                });
            }
        }).start();
    }
}
