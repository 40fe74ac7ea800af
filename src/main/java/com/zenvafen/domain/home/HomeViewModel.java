/*
 * Loads the charge page and ends charging orders over Retrofit, publishing each result to its own
 * LiveData for the screen to observe. pullList fills chargeData and endCharge fills orderEnd. Each
 * call builds an APIService from the shared RetrofitHelper singleton and enqueues the request, so
 * results arrive later through ApiCallBack. Observers see null on chargeData when the page request
 * fails, while orderEnd gets a built EndChargeRsp on failure.
 */
package com.zenvafen.domain.home;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.zenvafen.common.BaseViewModel;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.ApiCallBack;
import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.common.retrofit.RetrofitHelper;
import com.zenvafen.domain.EndChargeRsp;
import com.zenvafen.ui.StringUtil;

import retrofit2.Call;

/**
 * 充电页面逻辑
 */
public class HomeViewModel extends BaseViewModel {
    private MutableLiveData<ChargePageBean> chargeData;
    private MutableLiveData<EndChargeRsp> orderEnd;

    public HomeViewModel(Application application) {
        super(application);
        chargeData = new MutableLiveData<>();
        orderEnd = new MutableLiveData<>();
    }

    /**
     * Coordinates go to the API as strings through StringUtil.double2String. Each call starts a
     * new request, and overlapping requests set chargeData in the order their responses arrive.
     */
    public void pullList(double lat, double lon) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        apiService.homeChargeData(StringUtil.double2String(lat), StringUtil.double2String(lon))
                .enqueue(new ApiCallBack<ChargePageBean>() {
                    @Override
                    public void onFailure(Call<GeneralResponse<ChargePageBean>> call, Throwable t) {
                        super.onFailure(call, t);
                        // Because setValue is used rather than postValue, this callback must run
                        // on the main thread.
                        chargeData.setValue(null);
                    }

                    @Override
                    public void onDataSuccess(ChargePageBean chargePageBean) {
                        chargeData.setValue(chargePageBean);
                    }
                });
    }

    /**
     * A failed call delivers a response with successFul false and the failure's message as its
     * tip.
     */
    public void endCharge(String pileId, String portId, String orderId) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        apiService.endCharge(pileId, portId, orderId)
                .enqueue(new ApiCallBack<EndChargeRsp>() {
                    @Override
                    public void onFailure(Call<GeneralResponse<EndChargeRsp>> call, Throwable t) {
                        super.onFailure(call, t);
                        // A built response lets observers handle a failed request and a refused
                        // one through the same successFul check. tipMsg can be null, since
                        // getMessage may return null.
                        EndChargeRsp data = new EndChargeRsp();
                        data.tipMsg = t.getMessage();
                        data.successFul = false;
                        orderEnd.setValue(data);
                    }

                    @Override
                    public void onDataSuccess(EndChargeRsp endChargeRsp) {
                        orderEnd.setValue(endChargeRsp);
                    }
                });
    }

    public MutableLiveData<ChargePageBean> getChargeData() {
        return chargeData;
    }

    public MutableLiveData<EndChargeRsp> getEndData() {
        return orderEnd;
    }
}
