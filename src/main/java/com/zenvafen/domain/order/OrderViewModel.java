/*
 * Drives the order and charging screens: order list, order detail, comment submission, starting
 * and stopping a charge, and the balance lookup. Each request method builds a service proxy,
 * enqueues one call and, in its callback, writes the outcome into its own LiveData, which a getter
 * exposes to observers. List, detail and balance failures store null, comment submission stores
 * true or false, and the two charging calls always store a response object, building one with
 * successFul false on failure. No state links the calls, so any order between them, such as
 * starting a charge before ending it, is left to the caller.
 */
package com.zenvafen.domain.order;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.zenvafen.common.BaseBean;
import com.zenvafen.common.BaseViewModel;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.ApiCallBack;
import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.common.retrofit.RetrofitHelper;
import com.zenvafen.domain.EndChargeRsp;
import com.zenvafen.domain.StartChargeRsp;
import com.zenvafen.domain.wallet.RemainMoneyRsp;

import retrofit2.Call;

public class OrderViewModel extends BaseViewModel {

    /**
     * Page number and size sent by pullDataList; with page 1 and size 1000, one request covers up
     * to 1000 orders, and no later page is ever requested.
     */
    private static final int DEFAULT_PAGENUM = 1;
    private static final int DEFAULT_PAGESIZE = 1000;


    private MutableLiveData<OrderListDataBean> listData = new MutableLiveData<>();

    /**
     * Written by pullDataDetail and read through getDetailData; holds null after a failure.
     */
    private MutableLiveData<OrderDetailDataBean> orderDeatilData = new MutableLiveData<>();

    private MutableLiveData<Boolean> submitCommentData = new MutableLiveData<>();


    /**
     * Unlike the other LiveData here, chargeResult and endChargeResult never receive null from a
     * failure, so observers check successFul instead.
     */
    private MutableLiveData<StartChargeRsp> chargeResult = new MutableLiveData<>();

    private MutableLiveData<EndChargeRsp> endChargeResult = new MutableLiveData<>();

    private MutableLiveData<RemainMoneyRsp> remainMoney = new MutableLiveData<>();


    public OrderViewModel(Application application) {
        super(application);

    }


    /**
     * 拉取订单列表数据
     */
    public void pullDataList() {

        // Each call creates its own proxy from RetrofitHelper's Retrofit.
        APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        Call<GeneralResponse<OrderListDataBean>> launchData = apiService.getOrderList(DEFAULT_PAGESIZE, DEFAULT_PAGENUM);

        launchData.enqueue(new ApiCallBack<OrderListDataBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<OrderListDataBean>> call, Throwable e) {
                super.onFailure(call, e);
                listData.setValue(null);
            }

            @Override
            public void onDataSuccess(OrderListDataBean orderListDataBean) {
                listData.setValue(orderListDataBean);

            }
        });

    }

    /**
     * 订单详情数据
     */
    public void pullDataDetail(String orderSn) {

        APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        // orderSn is passed unchecked; overlapping detail requests all write orderDeatilData, so
        // observers see whichever reply arrives last.
        Call<GeneralResponse<OrderDetailDataBean>> requestData = apiService.getOrderDetail(orderSn);

        requestData.enqueue(new ApiCallBack<OrderDetailDataBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<OrderDetailDataBean>> call, Throwable e) {
                super.onFailure(call, e);
                orderDeatilData.setValue(null);

            }

            @Override
            public void onDataSuccess(OrderDetailDataBean orderDetailDataBean) {
                orderDeatilData.setValue(orderDetailDataBean);
            }
        });

    }

    /**
     * 提交评论
     *@param  orderId 订单ID
     *@param levelStar 评分星级
     *@param commentContent 评论内容
     *@param commentImage   评论图片 url用逗号分隔
     */
    public void submitComment(String orderId,int levelStar,String commentContent,String commentImage) {

        APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        // The values are forwarded unchecked, and the outcome is reduced to a Boolean, so no
        // server failure reason reaches submitCommentData.
        Call<GeneralResponse<BaseBean>> requestData = apiService.commentSubmit(orderId,levelStar,commentContent,commentImage);

        requestData.enqueue(new ApiCallBack<BaseBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<BaseBean>> call, Throwable e) {
                super.onFailure(call, e);
                submitCommentData.setValue(false);

            }

            @Override
            public void onDataSuccess(BaseBean baseBean) {
                // True only means the payload callback ran; the BaseBean body itself is ignored.
                submitCommentData.setValue(true);
            }
        });

    }



    /**
     * 返回订单列表数据
     *
     * @return
     */
    public MutableLiveData<OrderListDataBean> getChargeData() {

        return listData;
    }

    /**
     * 返回提交评论结果数据
     *
     * @return
     */
    public MutableLiveData<Boolean> getCommentResultData() {

        return submitCommentData;
    }


    /**
     * 开始充电
     */
    public void startCharge(String qrCode, String portId) {
        APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        Call<GeneralResponse<StartChargeRsp>> requestData = apiService.startCharge(qrCode, portId);
        requestData.enqueue(new ApiCallBack<StartChargeRsp>() {
            @Override
            public void onFailure(Call<GeneralResponse<StartChargeRsp>> call, Throwable e) {
                super.onFailure(call, e);
                // A failed start is reported as a StartChargeRsp with successFul false and the
                // exception message as tipMsg; getMessage may return null, so tipMsg can be null
                // too.
                StartChargeRsp failResult = new StartChargeRsp();
                failResult.tipMsg = e.getMessage();
                failResult.successFul = false;
                chargeResult.setValue(failResult);
            }

            @Override
            public void onDataSuccess(StartChargeRsp startChargeRsp) {
                chargeResult.setValue(startChargeRsp);
            }
        });
    }

    /**
     * 停止充电
     */
    public void endCharge(String pileId, String portId, String orderId) {
        APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        Call<GeneralResponse<EndChargeRsp>> endCall = apiService.endCharge(pileId, portId, orderId);
        endCall.enqueue(new ApiCallBack<EndChargeRsp>() {
            @Override
            public void onFailure(Call<GeneralResponse<EndChargeRsp>> call, Throwable e) {
                super.onFailure(call, e);
                // Same failure shape as startCharge, so start and stop results are checked the
                // same way.
                EndChargeRsp failResult = new EndChargeRsp();
                failResult.tipMsg = e.getMessage();
                failResult.successFul = false;
                endChargeResult.setValue(failResult);
            }

            @Override
            public void onDataSuccess(EndChargeRsp endChargeRsp) {
                endChargeResult.setValue(endChargeRsp);
            }
        });
    }

    /**
     * 获取余额
     */
    public void getRemainMoney() {
        // Despite the getter-like name, this only starts the request; the balance arrives later
        // through getRemainMoneyData.
        APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
        Call<GeneralResponse<RemainMoneyRsp>> moneyCall = apiService.getRemainMoney();
        moneyCall.enqueue(new ApiCallBack<RemainMoneyRsp>() {
            @Override
            public void onFailure(Call<GeneralResponse<RemainMoneyRsp>> call, Throwable e) {
                super.onFailure(call, e);
                // Null marks a failed balance read for getRemainMoneyData observers.
                remainMoney.setValue(null);
            }

            @Override
            public void onDataSuccess(RemainMoneyRsp remainMoneyRsp) {
                remainMoney.setValue(remainMoneyRsp);
            }
        });
    }

    /**
     * 订单详情数据
     *
     * @return
     */
    public MutableLiveData<OrderDetailDataBean> getDetailData() {

        return orderDeatilData;
    }

    /**
     * 获取开始充电接口返回数据
     *
     * @return
     */
    public MutableLiveData<StartChargeRsp> getStartChargeData() {

        return chargeResult;
    }

    /**
     * 获取停止充电接口返回数据
     *
     * @return
     */
    public MutableLiveData<EndChargeRsp> getEndChargeData() {

        return endChargeResult;
    }

    /**
     * 返回余额
     *
     * @return
     */
    public MutableLiveData<RemainMoneyRsp> getRemainMoneyData() {

        return remainMoney;
    }


}
