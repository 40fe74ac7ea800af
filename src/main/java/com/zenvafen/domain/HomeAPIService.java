/*
 * Declares Retrofit endpoints for wallet bills, orders, order detail, messages, invoices, the
 * personal centre, charge-port detail and favourite stations. Each method sends a POST with its
 * arguments in the query string rather than the body, and returns a Call that does nothing until
 * the caller executes or enqueues it. Every reply is wrapped in GeneralResponse around the
 * matching data bean. Paged lists share pageSize and curPage; the invoice list adds a type code
 * that picks invoiced or uninvoiced applications.
 */
package com.zenvafen.domain;

import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.domain.detail.PileDetailBean;
import com.zenvafen.domain.invoice.InvoiceListDataBean;
import com.zenvafen.domain.list.StationListDataBean;
import com.zenvafen.domain.mine.PersonalInfoData;
import com.zenvafen.domain.news.NewsListBean;
import com.zenvafen.domain.order.OrderDetailDataBean;
import com.zenvafen.domain.order.OrderListDataBean;
import com.zenvafen.domain.wallet.MyWalletDataBean;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The message-list path begins with a slash, so Retrofit resolves it from the host root and drops
 * any path in the base URL, while the other paths are appended to the base URL. A Call runs once;
 * repeating a request, such as a retry or refresh, needs a new call from the method or clone().
 */
public interface HomeAPIService {


    /**
     * 钱包账单列表
     *
     * @param pageSize
     * @param curPage
     * @return
     */
    @POST("payment/bill/list")
    Call<GeneralResponse<MyWalletDataBean>> getWalletList(@Query("pageSize") int pageSize,
                                                          @Query("curPage") int curPage);



    /**
     * 订单列表
     *
     * @param pageSize
     * @param curPage
     * @return
     */
    @POST("passport/order/list")
    Call<GeneralResponse<OrderListDataBean>> getOrderList(@Query("pageSize") int pageSize,
                                                          @Query("curPage") int curPage);

    /**
     * 获取订单详情
     *
     * @param orderId
     */
    @POST("passport/order/detail")
    Call<GeneralResponse<OrderDetailDataBean>> getOrderDetail(@Query("orderId") String orderId);

    /**
     * 消息列表
     *
     * @param pageSize 页面数量
     * @param curPage  页数
     * @return
     */
    @POST("/message/push/list")
    Call<GeneralResponse<NewsListBean>> getNewsList(@Query("pageSize") int pageSize, @Query("curPage") int curPage);

    /**
     * 发票列表
     *
     * @param pageSize
     * @param curPage
     * @param type     0 未开票，1已开票
     * @return
     */
    @POST("invoice/apply/list")
    Call<GeneralResponse<InvoiceListDataBean>> getInvoiceList(@Query("type") int type, @Query("pageSize") int pageSize
            , @Query("curPage") int curPage);

    /**
     * 个人中心信息
     *
     * @return
     */
    @POST("passport/userinfo/index")
    Call<GeneralResponse<PersonalInfoData>> getPersonalInfo();


    /**
     * 根据询充电口的具体信息
     *
     * @param pileId
     */
    @POST("battery/port/detail")
    Call<GeneralResponse<PileDetailBean>> getPileDetail(@Query("pileId") String pileId, @Query("portId") String portId);

    /**
     * 收藏列表
     *
     * @return
     */
    @POST("station/collection/list")
    Call<GeneralResponse<StationListDataBean>> getCollectionList(@Query("pageSize") int pageSize, @Query("curPage") int curPage);
}
