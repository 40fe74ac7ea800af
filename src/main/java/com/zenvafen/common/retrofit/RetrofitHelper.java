/*
 * Builds, once per process, the Retrofit instance that API calls share. Its OkHttp client runs
 * HeaderInterceptor first, then an interceptor that hands any Set-Cookie headers from responses to
 * LoginHelper. The base URL comes from string resources, and a callback executor moves each result
 * onto the main thread. getInstance creates the helper lazily with double-checked locking, so the
 * application instance must already exist at the first call.
 */
package com.zenvafen.common.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.zenvafen.R;
import com.zenvafen.common.BaseApplication;
import com.zenvafen.common.login.LoginHelper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * 全局唯一的 Retrofit：地址取自字符串资源 base_url，fastjson 解析，
 * 请求带上 HeaderInterceptor（Cookie），服务端下发的 Set-Cookie 交给 LoginHelper 保存。
 */
public class RetrofitHelper {

    /**
     * volatile, so the unlocked read in getInstance sees a fully constructed helper when another
     * thread built it.
     */
    private static volatile RetrofitHelper instance;

    private final Retrofit retrofit;

    private RetrofitHelper() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // 保存服务端的会话 cookie
                        Response response = chain.proceed(chain.request());
                        // Checked on every response, and saveCookies is called only when at least
                        // one Set-Cookie header came back.
                        List<String> setCookies = response.headers("Set-Cookie");
                        if (!setCookies.isEmpty()) {
                            LoginHelper.getInstance().saveCookies(setCookies);
                        }
                        return response;
                    }
                })
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(BaseApplication.getInstance().getString(R.string.base_url))
                .client(client)
                // 回调切回主线程（LiveData.setValue 需要）
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // A Handler on the main looper makes every Retrofit callback run on the UI
                        // thread.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .addConverterFactory(new Retrofit2ConverterFactory())
                .build();
    }

    public static RetrofitHelper getInstance() {
        // The outer check skips the lock once the helper exists; the inner one stops two threads
        // that both saw null from building two clients.
        if (instance == null) {
            synchronized (RetrofitHelper.class) {
                if (instance == null) {
                    instance = new RetrofitHelper();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
