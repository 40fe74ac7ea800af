/*
 * Holds the LiveData for the pile detail screen and issues its network calls: pile detail,
 * sub-account list, prepaid order, balance, and starting and ending a charge. Each request method
 * creates an APIService from the shared RetrofitHelper Retrofit instance, enqueues the call, and
 * writes the outcome into its own MutableLiveData, which observers reach through the getters. On
 * failure, four methods post null, so observers must treat null as an error, while startCharge and
 * endCharge post a response object with successFul false. The calls are independent of one
 * another, and setValue requires the callbacks to run on the main thread.
 */
package com.zenvafen.domain.detail;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.zenvafen.common.BaseBean;
import com.zenvafen.common.BaseViewModel;
import com.zenvafen.common.login.SubAccoutList;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.ApiCallBack;
import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.common.retrofit.RetrofitHelper;
import com.zenvafen.domain.EndChargeRsp;
import com.zenvafen.domain.StartChargeRsp;
import com.zenvafen.domain.wallet.RemainMoneyRsp;

import retrofit2.Call;

public class PileDetailViewModel extends BaseViewModel {
    /**
     * Latest pile detail, null after a failed request; exposed through getChargeData.
     */
    private MutableLiveData<PileDetailBean> detailData;
    /**
     * Result of orderGun, null after a failure.
     */
    private MutableLiveData<BaseBean> orderData;
    private MutableLiveData<RemainMoneyRsp> remainMoney;
    private MutableLiveData<StartChargeRsp> chargeResult;
    private MutableLiveData<SubAccoutList> accoutList;
    private MutableLiveData<EndChargeRsp> endChargeResult;

    /**
     * Every LiveData is created once here, so the getters never return null and observers stay
     * attached across repeated requests.
     */
    public PileDetailViewModel(Application application) {
        super(application);
        detailData = new MutableLiveData<>();
        orderData = new MutableLiveData<>();
        remainMoney = new MutableLiveData<>();
        chargeResult = new MutableLiveData<>();
        accoutList = new MutableLiveData<>();
        endChargeResult = new MutableLiveData<>();
    }

    /**
     * Fetches the detail for the port identified by portId and qrCode and posts it to detailData.
     */
    public void pullDetail(String portId, String qrCode) {
        APIService service = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        service.getPileDetail(portId, qrCode).enqueue(new ApiCallBack<PileDetailBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<PileDetailBean>> call, Throwable t) {
                // super.onFailure runs first so whatever failure handling ApiCallBack provides is
                // kept before the LiveData update.
                super.onFailure(call, t);
                detailData.setValue(null);
            }

            @Override
            public void onDataSuccess(PileDetailBean data) {
                detailData.setValue(data);
            }
        });
    }

    /**
     * Loads the sub-account list into accoutList, posting null when the request fails.
     */
    public void requestAccount(){
        APIService service = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        service.getSubAccountList().enqueue(new ApiCallBack<SubAccoutList>() {
            @Override
            public void onFailure(Call<GeneralResponse<SubAccoutList>> call, Throwable t) {
                super.onFailure(call, t);
                accoutList.setValue(null);
            }

            @Override
            public void onDataSuccess(SubAccoutList data) {
                accoutList.setValue(data);
            }
        });
    }

    /**
     * Asks the server to stop charging for the given pile, port and order; the reply or a built
     * failure object goes to endChargeResult.
     */
    public void endCharge(String pileId, String portId, String orderId) {
        APIService service = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        service.endCharge(pileId, portId, orderId).enqueue(new ApiCallBack<EndChargeRsp>() {
            @Override
            public void onFailure(Call<GeneralResponse<EndChargeRsp>> call, Throwable t) {
                super.onFailure(call, t);
                // A failure builds an EndChargeRsp instead of posting null, so observers read one
                // flag and message for both network errors and server replies; for example, a
                // timeout yields successFul false with the exception text as tipMsg, which is null
                // if the throwable has no message.
                EndChargeRsp data = new EndChargeRsp();
                data.tipMsg = t.getMessage();
                data.successFul = false;
                endChargeResult.setValue(data);
            }

            @Override
            public void onDataSuccess(EndChargeRsp data) {
                endChargeResult.setValue(data);
            }
        });
    }

    /**
     * 预付单
     */
    public void orderGun(String portId) {
        // Places a prepaid order for the port; only the BaseBean envelope comes back, and null is
        // posted on failure.
        APIService service = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        service.orderCharge(portId).enqueue(new ApiCallBack<BaseBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<BaseBean>> call, Throwable t) {
                super.onFailure(call, t);
                orderData.setValue(null);
            }

            @Override
            public void onDataSuccess(BaseBean data) {
                orderData.setValue(data);
            }
        });
    }

    /**
     * 余额
     */
    public void getRemainMoney() {
        // Loads the account balance into remainMoney; a null value means the request failed.
        APIService service = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        service.getRemainMoney().enqueue(new ApiCallBack<RemainMoneyRsp>() {
            @Override
            public void onFailure(Call<GeneralResponse<RemainMoneyRsp>> call, Throwable t) {
                super.onFailure(call, t);
                remainMoney.setValue(null);
            }

            @Override
            public void onDataSuccess(RemainMoneyRsp data) {
                remainMoney.setValue(data);
            }
        });
    }


    /**
     * 开始充电
     */
    public void startCharge(String qrCode, String portId, String accountId) {
        // Starts charging with the scanned qrCode, the port and the chosen account.
        APIService service = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        service.startCharge(qrCode, portId, accountId).enqueue(new ApiCallBack<StartChargeRsp>() {
            @Override
            public void onFailure(Call<GeneralResponse<StartChargeRsp>> call, Throwable t) {
                super.onFailure(call, t);
                // Mirrors endCharge: a failure becomes a StartChargeRsp with successFul false and
                // the throwable's message, so chargeResult never receives null from this path.
                StartChargeRsp startChargeRsp = new StartChargeRsp();
                startChargeRsp.tipMsg = t.getMessage();
                startChargeRsp.successFul = false;
                chargeResult.setValue(startChargeRsp);
            }

            @Override
            public void onDataSuccess(StartChargeRsp data) {
                chargeResult.setValue(data);
            }
        });
    }

    /**
     * Despite its name, returns the pile detail LiveData filled by pullDetail.
     */
    public MutableLiveData<PileDetailBean> getChargeData() {
        return detailData;
    }

    public MutableLiveData<BaseBean> getOrderData() {
        return orderData;
    }

    public MutableLiveData<RemainMoneyRsp> getRemainMoneyData() {
        return remainMoney;
    }

    public MutableLiveData<StartChargeRsp> getStartChargeData(){
        return chargeResult;
    }

    public MutableLiveData<SubAccoutList> getAccountList(){
        return accoutList;
    }
    /**
     * Returns the LiveData filled by endCharge; because it is a MutableLiveData, callers could
     * also set values on it.
     */
    public MutableLiveData<EndChargeRsp> endResult(){
        return endChargeResult;
    }
}
