/*
 * Runs the wallet requests through the shared Retrofit service and publishes each outcome in its
 * own LiveData: the wallet and bill list, the withdrawal result, and the Weixin or Alipay charge
 * parameters. Each call is enqueued asynchronously, and its result arrives on the main thread
 * through the Retrofit callback executor. A failure first goes to ApiCallBack's own onFailure and
 * then writes null, or false for withdrawals, so observers must handle those values.
 */
package com.zenvafen.domain.wallet;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.zenvafen.common.BaseBean;
import com.zenvafen.common.BaseViewModel;
import com.zenvafen.common.pay.aly.AlyPayParams;
import com.zenvafen.common.pay.weixin.WeixinPayParams;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.ApiCallBack;
import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.common.retrofit.RetrofitHelper;

import retrofit2.Call;

/**
 * 钱包：账单列表、提现、充值（微信/支付宝支付参数）
 */
public class WalletViewModel extends BaseViewModel {

    /**
     * Pay type codes; the two charge methods differ only in this code, the API method they call
     * and the LiveData they fill.
     */
    private static final int PAY_TYPE_WEIXIN = 1;
    private static final int PAY_TYPE_ALY = 2;

    /**
     * LiveData keeps its last value, so an observer that subscribes later still receives the
     * previous result, including a null left by a failure.
     */
    private MutableLiveData<MyWalletDataBean> walletData = new MutableLiveData<>();
    private MutableLiveData<Boolean> refundData = new MutableLiveData<>();
    private MutableLiveData<WeixinPayParams> chargeWxinData = new MutableLiveData<>();
    private MutableLiveData<AlyPayParams> chargeAlyData = new MutableLiveData<>();

    public WalletViewModel(Application application) {
        super(application);
    }

    /**
     * 拉取钱包金额和账单列表，失败为 null
     */
    public void pullWallerList() {
        // A new service proxy is created on each call, while the Retrofit behind it is the shared
        // singleton.
        APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        // 账单一次拉取全部，不分页
        apiService.getWalletList(1000, 1).enqueue(new ApiCallBack<MyWalletDataBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<MyWalletDataBean>> call, Throwable e) {
                super.onFailure(call, e);
                // setValue is allowed here only because the shared Retrofit posts callbacks to the
                // main looper; LiveData throws when setValue is called from another thread.
                walletData.setValue(null);
            }

            @Override
            public void onDataSuccess(MyWalletDataBean data) {
                walletData.setValue(data);
            }
        });
    }

    /**
     * 提现，结果 true/false
     */
    public void refundMoney(float refundAmount) {
        APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        // The response body is not read, so any success counts as true.
        apiService.refundMoney(refundAmount).enqueue(new ApiCallBack<BaseBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<BaseBean>> call, Throwable e) {
                super.onFailure(call, e);
                // false rather than null, so observers can tell a failure apart from no result
                // yet, which reads as null.
                refundData.setValue(false);
            }

            @Override
            public void onDataSuccess(BaseBean data) {
                refundData.setValue(true);
            }
        });
    }

    /**
     * 微信充值参数，失败为 null
     */
    public void getWeiXinPayParams(float totalAmount) {
        APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        // Same flow as getAlyPayParams, but with pay type 1 and the Weixin parameter type.
        apiService.payForCharge(PAY_TYPE_WEIXIN, totalAmount).enqueue(new ApiCallBack<WeixinPayParams>() {
            @Override
            public void onFailure(Call<GeneralResponse<WeixinPayParams>> call, Throwable e) {
                super.onFailure(call, e);
                chargeWxinData.setValue(null);
            }

            @Override
            public void onDataSuccess(WeixinPayParams data) {
                chargeWxinData.setValue(data);
            }
        });
    }

    /**
     * 支付宝充值参数，失败为 null
     */
    public void getAlyPayParams(float totalAmount) {
        APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        apiService.payForChargeByAly(PAY_TYPE_ALY, totalAmount).enqueue(new ApiCallBack<AlyPayParams>() {
            @Override
            public void onFailure(Call<GeneralResponse<AlyPayParams>> call, Throwable e) {
                super.onFailure(call, e);
                chargeAlyData.setValue(null);
            }

            @Override
            public void onDataSuccess(AlyPayParams data) {
                chargeAlyData.setValue(data);
            }
        });
    }

    /**
     * Despite its name, returns the wallet data that pullWallerList fills.
     */
    public MutableLiveData<MyWalletDataBean> getChargeList() {
        return walletData;
    }

    public MutableLiveData<Boolean> getRefundData() {
        return refundData;
    }

    public MutableLiveData<WeixinPayParams> getChargeWxinData() {
        return chargeWxinData;
    }

    public MutableLiveData<AlyPayParams> getChargeAlyData() {
        return chargeAlyData;
    }
}
