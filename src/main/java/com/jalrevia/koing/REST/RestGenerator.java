/*
 * Builds Retrofit services against BASE_URL, with Gson turning JSON answers into objects and every
 * callback delivered on the main thread.
 */
package com.jalrevia.koing.REST;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestGenerator {
    // 앱 서버 주소 (웹 페이지와 REST 요청 모두)
    public static final String BASE_URL = "http://localhost:18080/";

    public static <S> S create(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build()
                .create(serviceClass);
    }
}
