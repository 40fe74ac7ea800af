/*
 * Turns each Retrofit reply wrapped in GeneralResponse into either a data callback or a failure. A
 * 2xx reply with error 0 passes its data to onDataSuccess, and a null body passes null. A nonzero
 * error code becomes an HttpMyException sent to onFailure, and a non-2xx status becomes an
 * HttpException. onFailure shows the message as a short toast and, in debug builds, logs the URL
 * without its query. A subclass can override isCancel to drop all results.
 */
package com.zenvafen.common.retrofit;

import android.util.Log;

import com.zenvafen.common.BaseApplication;
import com.zenvafen.common.ToastHelper;
import com.zenvafen.common.login.LoginHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 返回结果最终处理
 * <p/>
 */
public abstract class ApiCallBack<T> implements Callback<GeneralResponse<T>> {

    /**
     * 请求成功后回调
     * onFailure 错误信息提示
     *
     * @param data data
     */
    public abstract void onDataSuccess(T data);

    @Override
    public void onResponse(Call<GeneralResponse<T>> call, Response<GeneralResponse<T>> response) {
        // isCancel is checked before anything else, so a cancelled caller gets neither callback.
        if (isCancel()) {
            return;
        }
        if (response.isSuccessful() && !isCancel()) {
            GeneralResponse<T> body = response.body();
            if (body == null) {
                onDataSuccess(null);
            } else if (body.error != 0) {
                if (BaseApplication.isDebuger() && body.error == -400) {
                    Log.e("BiliApi", "WTF?! Check your parameters!");
                }
                // Code 30000 marks an invalid token, and the logout runs before onFailure is
                // called.
                if (body.error == 30000) {
                    //token异常，退出登录
                    LoginHelper.getInstance().exitLogin();
                }
                onFailure(call, new HttpMyException(body.error, body.message));
            } else {
                onDataSuccess(body.data);

            }
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<GeneralResponse<T>> call, Throwable e) {
        if (isCancel()) {
            return;
        }
        if (e != null) {
            ToastHelper.shortToast(BaseApplication.getInstance(), e.getMessage());
        }
        if (BaseApplication.isDebuger()) {
            if (call != null) {
                // 不记录查询参数，避免密码等敏感信息写入日志
                Log.w("onFailure", call.request().url().newBuilder().query(null).build() + " " + e.getMessage());
            } else {
                // With no call there is no URL to log, so the throwable is logged with its stack
                // trace.
                Log.w("onFailure", "", e);
            }
        }
    }

    public boolean isCancel() {
        return false;
    }

}
