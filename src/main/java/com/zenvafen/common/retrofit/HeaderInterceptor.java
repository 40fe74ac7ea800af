/*
 * OkHttp interceptor that puts the stored login cookie string into a Cookie header on each
 * request, logs the URL without its query, then forwards the request.
 */
package com.zenvafen.common.retrofit;

import android.text.TextUtils;
import android.util.Log;

import com.zenvafen.common.login.LoginHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder newReqBuild = chain.request().newBuilder();
        String cookiesList = LoginHelper.getInstance().getCookiesList();

        // header replaces any Cookie the request already had, and with no stored cookies the
        // request keeps its own.
        if (!TextUtils.isEmpty(cookiesList)) {
            newReqBuild.header("Cookie", cookiesList);
        }
        Request build = newReqBuild.build();
        // 不记录查询参数，避免密码等敏感信息写入日志
        String url = build.url().newBuilder().query(null).build().toString();
        Log.i("mylog", url);

        return chain.proceed(build);
    }
}
