/*
 * Backs the station detail screen with three LiveData streams: the site detail, the site's
 * comments, and the result of a collect request. Each request method builds an APIService from the
 * shared Retrofit instance, enqueues the call and writes the outcome with setValue, and observers
 * read the results through the getters. Detail and comment failures post null, while a collect
 * failure posts a CollectBean whose error field carries the HTTP status when there is one.
 */
package com.zenvafen.domain.detail;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.zenvafen.common.BaseViewModel;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.ApiCallBack;
import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.common.retrofit.RetrofitHelper;

import retrofit2.Call;
import retrofit2.HttpException;

public class StationDetailViewModel extends BaseViewModel {
    private MutableLiveData<StationDetailDataBean> detailData;
    private MutableLiveData<CollectBean> collectData;
    private MutableLiveData<CommentDataBean> commentData;

    public StationDetailViewModel(Application application) {
        super(application);
        detailData = new MutableLiveData<>();
        collectData = new MutableLiveData<>();
        commentData = new MutableLiveData<>();
    }

    /**
     * Loads comments for the site in a single request with fixed arguments and posts them to
     * commentData, or null on failure.
     */
    public void pullCommentList(String siteId) {
        APIService service = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        service.getCommentList(siteId,1000,1).enqueue(new ApiCallBack<CommentDataBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<CommentDataBean>> call, Throwable t) {
                super.onFailure(call, t);
                commentData.setValue(null);
            }

            @Override
            public void onDataSuccess(CommentDataBean data) {
                commentData.setValue(data);
            }
        });

    }

    /**
     * Fetches the site detail into detailData, posting null when the call fails.
     */
    public void pullDetail(String siteId) {
        APIService service = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        service.getStaionDetail(siteId).enqueue(new ApiCallBack<StationDetailDataBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<StationDetailDataBean>> call, Throwable t) {
                super.onFailure(call, t);
                detailData.setValue(null);
            }

            @Override
            public void onDataSuccess(StationDetailDataBean data) {
                detailData.setValue(data);
            }
        });
    }

    /**
     * Sends a collect request with the caller's operType; either the reply or a failure bean goes
     * to collectData.
     */
    public void callCollect(String siteId, int operType) {
        APIService service = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        service.selectCollect(siteId, operType).enqueue(new ApiCallBack<CollectBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<CollectBean>> call, Throwable t) {
                super.onFailure(call, t);
                // A fresh CollectBean keeps collectData non-null on failure; only an HttpException
                // fills error, so a 401 response sets error to 401, while other failures such as a
                // lost connection leave error unset.
                CollectBean bean = new CollectBean();
                if (t instanceof HttpException) {
                    HttpException httpException = (HttpException) t;
                    bean.error = httpException.code();
                }
                collectData.setValue(bean);
            }

            @Override
            public void onDataSuccess(CollectBean data) {
                collectData.setValue(data);
            }
        });
    }

    /**
     * Despite its name, returns the station detail LiveData filled by pullDetail.
     */
    public MutableLiveData<StationDetailDataBean> getChargeData() {
        return detailData;
    }

    public MutableLiveData<CollectBean> getCollectData() {
        return collectData;
    }

    public MutableLiveData<CommentDataBean> getCommentData() {
        return commentData;
    }
}
