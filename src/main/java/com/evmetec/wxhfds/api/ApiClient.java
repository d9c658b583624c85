/*
 * Every call to getRetrofit reads the base URL again and reuses the cached Retrofit only while the
 * URL has not changed. It is synchronized, so two threads never build at the same time or see
 * retrofit and retrofitUrl out of step.
 */
package com.evmetec.wxhfds.api;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance for ApiService. The base URL is the string resource api_base_url;
 * the system property api.base.url, when set, comes first (tests point it at a local server).
 */
public class ApiClient {
    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static synchronized Retrofit getRetrofit() {
        // The property is read on every call. Setting or clearing it at runtime therefore changes
        // the target on the next call.
        String url = System.getProperty("api.base.url");
        if (url == null || url.isEmpty()) {
            url = BaseApplication.instance.getString(R.string.api_base_url);
        }
        // The client is rebuilt when none exists yet or when the URL differs from the one it was
        // built with. For example, switching from the resource URL to a property and back builds
        // the client twice.
        if (retrofit == null || !url.equals(retrofitUrl)) {
            // Retrofit requires baseUrl to end with "/". The Gson converter parses the VO
            // responses, and the RxJava2 adapter lets ApiService methods return Observable.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }
}
