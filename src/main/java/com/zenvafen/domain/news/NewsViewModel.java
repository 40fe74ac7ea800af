/*
 * Loads the message list for display: pullNewsList sends one request and puts the reply, or null
 * on failure, into list, which getChargeData exposes to observers.
 */
package com.zenvafen.domain.news;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.zenvafen.common.BaseViewModel;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.ApiCallBack;
import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.common.retrofit.RetrofitHelper;

import retrofit2.Call;

public class NewsViewModel extends BaseViewModel {

    private MutableLiveData<NewsListBean> list = new MutableLiveData<>();

    public NewsViewModel(Application application) {
        super(application);

    }


    /**
     * 拉取消息列表数据
     */
    public void pullNewsList() {

        // A new service proxy is created on each call, unlike the single reused one in
        // MineViewModel.
        APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        // Both arguments are fixed, so every call sends the same request.
        Call<GeneralResponse<NewsListBean>> launchData = apiService.getNewsList(1000,1);
        launchData.enqueue(new ApiCallBack<NewsListBean>() {

            @Override
            public void onFailure(Call<GeneralResponse<NewsListBean>> call, Throwable e) {
                super.onFailure(call, e);
                list.setValue(null);
            }

            @Override
            public void onDataSuccess(NewsListBean newsListBean) {
                list.setValue(newsListBean);

            }
        });

    }

    /**
     * 返回消息列表数据
     *
     * @return
     */
    public MutableLiveData<NewsListBean> getChargeData() {

        // Returns the message list LiveData; it stays empty until the first reply and holds null
        // after a failure.
        return list;
    }

}
