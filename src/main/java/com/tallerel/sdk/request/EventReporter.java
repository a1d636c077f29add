package com.tallerel.sdk.request;

import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.tallerel.sdk.common.entity.RedPointInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sdk.core.http.ApiRequest;

public class EventReporter {
    public interface RedPointListener {
        void onRedPointUpdate(List<RedPointInfo> infos);
    }

    private final RedPointListener listener;

    public EventReporter(RedPointListener listener) {
        this.listener = listener;
    }

    /**
     * type is only logged; the request sent is the same for every type.
     */
    public void request(String type) {
        SHLog.i("redpoint request " + type);
        new BasePresenter<BaseView>() {
            @Override
            protected void onRequestResult(String requestID, int ret, String msg, String message) {
                // On a nonzero ret the listener is not called at all.
                if (ret != 0) {
                    return;
                }
                // A missing list, or JSON that fails partway, still reaches the listener with what
                // was parsed so far, possibly nothing.
                List<RedPointInfo> infos = new ArrayList<RedPointInfo>();
                try {
                    JSONArray list = new JSONObject(msg).optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        // Absent fields read as 0 or the empty string.
                        infos.add(new RedPointInfo(o.optInt("module_id"), o.optInt("state"), o.optString("version")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onRedPointUpdate(infos);
            }
        }.sendRequest(new ApiRequest("nav/redpoint", SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token));
    }
}
