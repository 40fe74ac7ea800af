/*
 * Fetches invoice orders and a single order's detail over Retrofit, and publishes each to its own
 * LiveData. pullDataList fills listData and pullDataDetail fills orderDeatilData. Each builds an
 * APIService from the RetrofitHelper singleton and enqueues the call, so values arrive
 * asynchronously. Both set null on failure, which observers must treat as no data.
 */
package com.zenvafen.domain.invoice;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.zenvafen.common.BaseViewModel;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.ApiCallBack;
import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.common.retrofit.RetrofitHelper;
import com.zenvafen.domain.order.OrderDetailDataBean;

import retrofit2.Call;

public class InvoiceViewModel extends BaseViewModel {

    /**
     * Sent with every list request together with page 1; this class never requests a later page.
     */
    private static final int DEFAULT_PAGESIZE = 1000;
    private static final int DEFAULT_PAGENUM = 1;

    private MutableLiveData<InvoiceListDataBean> listData;
    private MutableLiveData<OrderDetailDataBean> orderDeatilData;

    public InvoiceViewModel(Application application) {
        super(application);
        listData = new MutableLiveData<>();
        orderDeatilData = new MutableLiveData<>();
    }

    /**
     * status is passed through unchanged as the list filter. When calls overlap, the last response
     * to arrive is the one left in listData.
     */
    public void pullDataList(int status) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        apiService.getInvoiceList(status, DEFAULT_PAGESIZE, DEFAULT_PAGENUM)
                .enqueue(new ApiCallBack<InvoiceListDataBean>() {
                    @Override
                    public void onFailure(Call<GeneralResponse<InvoiceListDataBean>> call, Throwable t) {
                        super.onFailure(call, t);
                        listData.setValue(null);
                    }

                    @Override
                    public void onDataSuccess(InvoiceListDataBean invoiceListDataBean) {
                        listData.setValue(invoiceListDataBean);
                    }
                });
    }

    /**
     * orderCode is passed straight to getOrderDetail, and the result type OrderDetailDataBean
     * comes from the order package.
     */
    public void pullDataDetail(String orderCode) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        apiService.getOrderDetail(orderCode)
                .enqueue(new ApiCallBack<OrderDetailDataBean>() {
                    @Override
                    public void onFailure(Call<GeneralResponse<OrderDetailDataBean>> call, Throwable t) {
                        super.onFailure(call, t);
                        orderDeatilData.setValue(null);
                    }

                    @Override
                    public void onDataSuccess(OrderDetailDataBean orderDetailDataBean) {
                        orderDeatilData.setValue(orderDetailDataBean);
                    }
                });
    }

    /**
     * Returns the same MutableLiveData each time, so observers registered here get the latest list
     * or null.
     */
    public MutableLiveData<InvoiceListDataBean> getData() {
        return listData;
    }

    public MutableLiveData<OrderDetailDataBean> getDetailData() {
        return orderDeatilData;
    }
}
