package com.zenvafen.common.retrofit;

import com.zenvafen.common.BaseBean;
import com.zenvafen.common.login.AlyLoginParams;
import com.zenvafen.common.login.LoginResp;
import com.zenvafen.common.login.SubAccoutList;
import com.zenvafen.common.login.UserHeadUploadResp;
import com.zenvafen.common.pay.aly.AlyPayParams;
import com.zenvafen.common.pay.weixin.WeixinPayParams;
import com.zenvafen.domain.ConfigBean;
import com.zenvafen.domain.EndChargeRsp;
import com.zenvafen.domain.StartChargeRsp;
import com.zenvafen.domain.detail.CollectBean;
import com.zenvafen.domain.detail.CommentDataBean;
import com.zenvafen.domain.detail.PileDetailBean;
import com.zenvafen.domain.detail.StationDetailDataBean;
import com.zenvafen.domain.home.ChargePageBean;
import com.zenvafen.domain.invoice.InvoiceListDataBean;
import com.zenvafen.domain.list.StationListDataBean;
import com.zenvafen.domain.login.LoginPassBean;
import com.zenvafen.domain.mine.CarInfoData;
import com.zenvafen.domain.mine.PersonalInfoData;
import com.zenvafen.domain.news.NewsListBean;
import com.zenvafen.domain.order.OrderDetailDataBean;
import com.zenvafen.domain.order.OrderListDataBean;
import com.zenvafen.domain.wallet.MyWalletDataBean;
import com.zenvafen.domain.wallet.RemainMoneyRsp;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * API接口
 */

public interface APIService {

    /****************************************passport****************************************/
    /**
     * 账号登录
     *
     * @param username 用户名/手机号码,同时支持用户/手机登录
     * @param password 密码
     */
    @FormUrlEncoded
    @POST("passport/login/password")
    Call<GeneralResponse<LoginPassBean>> loginByPassword(
            @Field("username") String username,
            @Field("password") String password);

    /**
     * 手机一键登陆
     *
     * @param phone      phone
     * @param verifyCode 验证码
     */
    @POST("passport/login/index")
    Call<GeneralResponse<LoginPassBean>> loginByPhone(
            @Query("phone") String phone,
            @Query("validateCode") String verifyCode);

    /**
     * 支付宝授权码登录
     *
     * @param code code
     */
    @POST("passport/login/zfbrequest")
    Call<GeneralResponse<LoginResp>> loginAly(
            @Query("code") String code
    );

    /**
     * 获取支付宝登录签名
     */
    @POST("/passport/login/zfbpre")
    Call<GeneralResponse<AlyLoginParams>> getAlyLogin();

    /**
     * 微信授权码登录
     *
     * @param code code
     */
    @POST("passport/login/wxrequest")
    Call<GeneralResponse<LoginResp>> loginWeixin(
            @Query("code") String code
    );

    /**
     * 获取短信验证码
     *
     * @param phone phoneNum
     * @param type  type
     */
    @POST("security/validate/code")
    Call<GeneralResponse<LoginPassBean>> getVerCode(
            @Query("phone") String phone,
            @Query("type") int type);

    /**
     * 登出
     */
    @POST("passport/login/out")
    Call<GeneralResponse<BaseBean>> loginout();


    /**
     * 获取用户信息
     */
    @POST("passport/userinfo/index")
    Call<GeneralResponse<PersonalInfoData>> getPersonalInfo();

    /**
     * 编辑昵称
     *
     * @param nickName nickName
     */
    @POST("passport/userinfo/edit")
    Call<GeneralResponse<BaseBean>> editNick(
            @Query("nickName") String nickName
    );

    /**
     * 编辑姓名
     *
     * @param accountName accountName
     */
    @POST("passport/userinfo/edit")
    Call<GeneralResponse<BaseBean>> editName(
            @Query("accountName") String accountName
    );

    /**
     * 编辑性别
     *
     * @param sex 0：男、1：女、2：保密
     */
    @POST("passport/userinfo/edit")
    Call<GeneralResponse<BaseBean>> editSex(
            @Query("sex") int sex
    );

    /**
     * 获取爱车信息
     */
    @POST("passport/lovecar/index")
    Call<GeneralResponse<CarInfoData>> getCarInfo();

    /**
     * 编辑爱车信息
     *
     * @param carLicense   车牌号
     * @param carType      车型
     * @param holder       车主
     * @param carVin       车架号
     * @param engineMode   发动机型号
     * @param registerDate 注册日期
     */
    @POST("passport/lovecar/edit")
    Call<GeneralResponse<BaseBean>> editPersonalCarInfo(
            @Query("carLicense") String carLicense,
            @Query("carType") String carType,
            @Query("holder") String holder,
            @Query("carVin") String carVin,
            @Query("engineMode") String engineMode,
            @Query("registerDate") String registerDate
    );

    /**
     * 绑定微信授权手机号
     *
     * @param openId        openId
     * @param phone         phone
     * @param validate_code validaCode验证码
     * @param type          type: 1-微信, 2-支付宝
     */
    @POST("passport/bind/phone")
    Call<GeneralResponse<BaseBean>> bingPhone(
            @Query("openid") String openId,
            @Query("phone") String phone,
            @Query("validateCode") String validate_code,
            @Query("type") int type
    );


    /**
     * 上传头像
     *
     * @param reqBody reqBody
     */
    @POST("passport/userinfo/headimg")
    Call<GeneralResponse<UserHeadUploadResp>> upload(
            @Body RequestBody reqBody);


    /**
     * 订单记录
     *
     * @param pageSize pageSize
     * @param curPage  curPage
     */
    @POST("passport/order/list")
    Call<GeneralResponse<OrderListDataBean>> getOrderList(
            @Query("pageSize") int pageSize,
            @Query("curPage") int curPage
    );

    /**
     * 订单详情
     *
     * @param orderId orderId
     */
    @POST("passport/order/detail")
    Call<GeneralResponse<OrderDetailDataBean>> getOrderDetail(
            @Query("orderId") String orderId
    );

    /****************************************passport****************************************/

    /****************************************charge****************************************/
    /**
     * 获取电子账号
     */
    @POST("/battery/charge/account")
    Call<GeneralResponse<SubAccoutList>> getSubAccountList();

    /**
     * 扫码启动充电
     *
     * @param qrCode qrCode
     * @param portId portId
     */
    @POST("battery/charge/start")
    Call<GeneralResponse<StartChargeRsp>> startCharge(
            @Query("qrCode") String qrCode,
            @Query("portId") String portId
    );

    /**
     * 指定账号启动充电
     *
     * @param qrCode    qrCode
     * @param portId    portId
     * @param accountId (选填)充电账号ID
     */
    @POST("battery/charge/start")
    Call<GeneralResponse<StartChargeRsp>> startCharge(
            @Query("qrCode") String qrCode,
            @Query("portId") String portId,
            @Query("accountId") String accountId
    );

    /**
     * 结束充电
     *
     * @param pileId pileId
     * @param portId portId
     * @param orderNo orderNo
     */
    @POST("battery/charge/end")
    Call<GeneralResponse<EndChargeRsp>> endCharge(
            @Query("pileId") String pileId,
            @Query("portId") String portId,
            @Query("orderId") String orderNo
    );

    /**
     * 发起预约
     *
     * @param portId portId
     */
    @POST("battery/appoint/index")
    Call<GeneralResponse<BaseBean>> orderCharge(
            @Query("portId") String portId
    );

    /**
     * 获取充电机信息
     *
     * @param portId   portId
     * @param portCode portCode
     */
    @POST("battery/port/detail")
    Call<GeneralResponse<PileDetailBean>> getPileDetail(
            @Query("portId") String portId,
            @Query("qrCode") String portCode
    );
    /****************************************charge****************************************/

    /****************************************payment****************************************/
    /**
     * 获取钱包余额
     */
    @POST("passport/wallet/amount")
    Call<GeneralResponse<RemainMoneyRsp>> getRemainMoney();

    /**
     * 获取钱包账单列表
     *
     * @param pageSize pageSize
     * @param curPage  curPage
     */
    @POST("payment/bill/list")
    Call<GeneralResponse<MyWalletDataBean>> getWalletList(
            @Query("pageSize") int pageSize,
            @Query("curPage") int curPage
    );

    /**
     * 微信充值余额
     *
     * @param payType     payType
     * @param totalAmount totalAmount
     */
    @POST("payment/recharge/index")
    Call<GeneralResponse<WeixinPayParams>> payForCharge(
            @Query("payType") int payType,
            @Query("totalAmount") float totalAmount
    );

    /**
     * 支付宝充值余额
     *
     * @param payType     payType
     * @param totalAmount totalAmount
     */
    @POST("payment/recharge/index")
    Call<GeneralResponse<AlyPayParams>> payForChargeByAly(
            @Query("payType") int payType,
            @Query("totalAmount") float totalAmount
    );

    /**
     * 提现余额
     *
     * @param refundAmount refundAmount
     */
    @POST("payment/refund/index")
    Call<GeneralResponse<BaseBean>> refundMoney(
            @Query("refundAmount") float refundAmount
    );

    /**
     * 获取发票列表
     *
     * @param type     0-可申请发票列表  1-申请发票列表
     * @param pageSize pageSize
     * @param curPage  curPage
     */
    @POST("invoice/apply/list")
    Call<GeneralResponse<InvoiceListDataBean>> getInvoiceList(
            @Query("type") int type,
            @Query("pageSize") int pageSize,
            @Query("curPage") int curPage
    );
    /****************************************payment****************************************/

    /****************************************station****************************************/
    /**
     * 用户评论列表
     *
     * @param siteId   siteId
     * @param pageSize pageSize
     * @param curPage  curPage
     */
    @POST("station/comment/list")
    Call<GeneralResponse<CommentDataBean>> getCommentList(
            @Query("siteId") String siteId,
            @Query("pageSize") int pageSize,
            @Query("curPage") int curPage
    );

    /**
     * 评论新增
     *
     * @param siteId     siteId
     * @param star       star
     * @param commentMsg commentMsg
     * @param orderId    orderId
     */
    @POST("station/comment/add")
    Call<GeneralResponse<BaseBean>> commentSubmit(
            @Query("siteId") String siteId,
            @Query("star") int star,
            @Query("commentMsg") String commentMsg,
            @Query("orderId") String orderId
    );

    /**
     * 获取电站详情
     *
     * @param siteId siteId
     */
    @POST("station/site/detail")
    Call<GeneralResponse<StationDetailDataBean>> getStaionDetail(
            @Query("siteId") String siteId);

    /**
     * 收藏/取消收藏
     *
     * @param siteId   siteId
     * @param operType 收藏标志 0-取消收藏 1-收藏
     */
    @POST("/station/collection/index")
    Call<GeneralResponse<CollectBean>> selectCollect(
            @Query("siteId") String siteId,
            @Query("operType") int operType
    );

    /**
     * 获取搜索电站列表
     *
     * @param keywords   电站名称关键字
     * @param distance   distance
     * @param chargeType 充电方式
     * @param chargeGun  chargeGun
     * @param status     status
     * @param pageSize   pageSize
     * @param curPage    curPage
     */
    @POST("station/site/search")
    Call<GeneralResponse<StationListDataBean>> getStaionList(
            @Query("keywords") String keywords,
            @Query("distance") int distance,
            @Query("chargeType") int chargeType,
            @Query("chargeGun") int chargeGun,
            @Query("status") int status,
            @Query("pageSize") int pageSize,
            @Query("curPage") int curPage
    );

    /**
     * 获取我的收藏列表
     *
     * @param pageSize pageSize
     * @param curPage  curPage
     */
    @POST("station/collection/list")
    Call<GeneralResponse<StationListDataBean>> getCollectionList(
            @Query("pageSize") int pageSize,
            @Query("curPage") int curPage
    );
    /****************************************station****************************************/

    /**
     * 首页主界面数据
     *
     * @param mapLat mapLat
     * @param mapLng mapLng
     */
    @POST("/station/site/index")
    Call<GeneralResponse<ChargePageBean>> homeChargeData(
            @Query("mapLat") String mapLat,
            @Query("mapLng") String mapLng
    );

    /**
     * 获取公共配置项
     */
    @POST("common/config/index")
    Call<GeneralResponse<ConfigBean>> getConfig();

    // 消息列表接口
    @POST("/message/push/list")
    Call<GeneralResponse<NewsListBean>> getNewsList(
            @Query("pageSize") int pageSize,
            @Query("curPage") int curPage
    );

}
