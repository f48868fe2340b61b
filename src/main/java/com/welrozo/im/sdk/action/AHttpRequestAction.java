package com.welrozo.im.sdk.action;

import android.content.Context;

import com.welrozo.im.sdk.action.imp.ProtocolWrap;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

/**
 * An action whose requests are HTTP posts: each blocks until the answer is read, so it runs off
 * the main thread.
 */
public abstract class AHttpRequestAction implements IAction {

    private static final OkHttpClient sHttpClient = new OkHttpClient();

    private final Context mContext;

    protected AHttpRequestAction(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * The headers sent with every request of this action.
     */
    protected abstract Map<String, String> getHttpActionHeaderMap(Context context);

    /**
     * Posts the wrap's parameters as a form to its URL; the answer's bytes (unzipped when the
     * server gzipped them), or null when the request fails or the server answers an error status.
     */
    protected byte[] doRequestHttpResource(ProtocolWrap protocolWrap) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : protocolWrap.getUrlParams().entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(protocolWrap.getUrlPath()).post(form.build());
        for (Map.Entry<String, String> header : getHttpActionHeaderMap(mContext).entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        try (Response response = sHttpClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            BufferedSource body = response.body().source();
            // An Accept-Encoding set by the action turns off OkHttp's own unzipping.
            if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                body = Okio.buffer(new GzipSource(body));
            }
            return body.readByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
