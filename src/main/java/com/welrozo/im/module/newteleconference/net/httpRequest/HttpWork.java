package com.welrozo.im.module.newteleconference.net.httpRequest;

import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.sdk.UCSConfig;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the conference server, with Gson answers and RxJava2 calls.
 */
public class HttpWork {

    private static final HttpWork INSTANCE = new HttpWork();

    public static HttpWork getInstance() {
        return INSTANCE;
    }

    /**
     * The service on the configured base URL as it is now; null when that setting is not a URL.
     */
    public <T> T create(Class<T> service) {
        HttpUrl baseUrl = HttpUrl.parse(UCSConfig.getConfigSharedPreferencesManager()
                .getAudioConferenceHttpUrl(UCSChatApplication.getContext()));
        if (baseUrl == null) {
            return null;
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
