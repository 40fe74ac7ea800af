/*
 * Shows one charging order's details and lets the user start or end charging and rate a finished
 * order. onViewCreated asks OrderViewModel for the detail and the wallet balance, then observes
 * its LiveData. Each detail that arrives goes through updateView, which fills the text views and
 * picks the button or the comment area from the order's status. Clicks route through onClick to
 * btnOnclick or submitComment, which call back into the model, and a successful start, end or
 * comment triggers a fresh detail pull. The fields status, dataBean and remainMoneyRsp hold the
 * latest server state that click handling reads, and MyHandler keeps re-pulling the detail until
 * onDestroyView clears it.
 */
package com.zenvafen.ui.order;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.common.ToastHelper;
import com.zenvafen.domain.EndChargeRsp;
import com.zenvafen.domain.StartChargeRsp;
import com.zenvafen.domain.order.OrderDetailDataBean;
import com.zenvafen.domain.order.OrderViewModel;
import com.zenvafen.domain.wallet.RemainMoneyRsp;
import com.zenvafen.ui.StringUtil;

import java.lang.ref.WeakReference;

/**
 * The fragment is itself the click listener for btnCtrl and commentSubmit, and onClick tells them
 * apart by view identity.
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {
    OrderViewModel model;
    /**
     * Starts as the "status" argument (0 when absent) and is overwritten by updateView with every
     * detail. Both getTitle and btnOnclick read it: 0 leads to the start action and
     * STATUS_PROGRESS to the end action.
     */
    int status;
    private TextView txtSiteName;
    private TextView txtSiteAddr;
    private TextView txtOrderSn;
    private TextView txtDealSn;
    private TextView txtAccount;
    private TextView txtDealTime;
    private ImageView txtDealStatus;
    private TextView txtProgress;
    private TextView txtCapacity;
    private TextView txtPrice;
    private TextView txtTotalMoney;
    private TextView txtGunSn;
    private TextView txtOutputA;
    private TextView txtPileSn;
    private TextView txtPower;
    private TextView txtClient;
    private TextView txtVoltage;
    private TextView txtBrand;
    private RatingBar ratingBar;
    /**
     * Defaults to 5 so that a comment submitted without touching the bar carries a full rating;
     * this matches ratingBarLabel starting out selected.
     */
    private float ratingValue = 5.0f;

    private ImageView ratingBarLabel;
    private View commentArea;
    private EditText commentInput;
    private TextView textCount;
    private TextView commentSubmit;
    /**
     * Trimmed length of the comment text, kept up to date by the TextWatcher in initView.
     */
    private int curCount;
    private Button btnCtrl;
    /**
     * Stays "" when no "orderId" argument is passed, as with getInstance, and every detail pull
     * sends this value.
     */
    String orderId = "";
    /**
     * Null until the balance response arrives; while it is null, btnOnclick skips the low-balance
     * check entirely.
     */
    RemainMoneyRsp remainMoneyRsp;
    /**
     * Last detail received; the start, end and comment handlers do nothing while it is null.
     */
    OrderDetailDataBean dataBean;
    /**
     * Delay in milliseconds between detail refreshes.
     */
    public static final int INTERVAL_TIME = 20000;
    public static final int MSG_REFRESH = 1000;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_PROGRESS = 1;

    MyHandler myHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString with a default gives "" for a missing key, and getInt gives 0, so a bundle
            // without these keys behaves like the order-not-started case.
            orderId = bundle.getString("orderId", "");
            status = bundle.getInt("status");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.order_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to this fragment; its LiveData observers below are tied to this
        // view's lifecycle, so a view made again after the back stack adds no second set.
        model = ViewModelProviders.of(this).get(OrderViewModel.class);
        model.pullDataDetail(orderId);
        // Starts the periodic poll with a handler for this view (onDestroyView clears it): the
        // first refresh fires 20000 ms after the view is created, and MyHandler re-arms itself
        // every 20000 ms after that.
        myHandler = new MyHandler(this);
        myHandler.sendEmptyMessageDelayed(MSG_REFRESH, INTERVAL_TIME);
        // Requests the balance once per view; the result only lands in remainMoneyRsp through the
        // observer below.
        model.getRemainMoney();
        model.getDetailData().observe(getViewLifecycleOwner(), new Observer<OrderDetailDataBean>() {
            @Override
            public void onChanged(@Nullable OrderDetailDataBean dataBean) {
                // Stored before updateView so that the click handlers use the same bean that is on
                // screen.
                OrderDetailFragment.this.dataBean = dataBean;
                updateView(dataBean);
            }
        });
        model.getCommentResultData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                // On success the detail is pulled again and the comment area is hidden here,
                // because updateView only ever makes commentArea visible and never hides it.
                if (b) {
                    model.pullDataDetail(orderId);
                    commentArea.setVisibility(View.GONE);
                    ToastHelper.longToast(getActivity(), "评价成功～");
                } else {
                    ToastHelper.longToast(getActivity(), "评价失败～");
                }
            }
        });
        model.getStartChargeData().observe(getViewLifecycleOwner(), new Observer<StartChargeRsp>() {
            @Override
            public void onChanged(@Nullable StartChargeRsp rsp) {
                // A null response is treated as a network failure; otherwise the server's tipMsg
                // is shown whether the start succeeded or not.
                if (rsp == null) {
                    ToastHelper.longToast(getActivity(), R.string.default_net_error_tips);
                } else {
                    if (rsp.successFul) {
                        // Hiding the button keeps it from being tapped again while the refreshed
                        // detail is loading; updateView then shows it again, or not, according to
                        // the new status.
                        btnCtrl.setVisibility(View.GONE);
                        model.pullDataDetail(orderId);
                    }
                    ToastHelper.longToast(getActivity(), rsp.tipMsg);
                }
            }
        });
        model.getEndChargeData().observe(getViewLifecycleOwner(), new Observer<EndChargeRsp>() {
            @Override
            public void onChanged(@Nullable EndChargeRsp rsp) {
                // Same handling as the start result: null means a network error, and success hides
                // the button and pulls the detail again.
                if (rsp == null) {
                    ToastHelper.longToast(getActivity(), R.string.default_net_error_tips);
                } else {
                    if (rsp.successFul) {
                        btnCtrl.setVisibility(View.GONE);
                        model.pullDataDetail(orderId);
                    }
                    ToastHelper.longToast(getActivity(), rsp.tipMsg);
                }
            }
        });
        model.getRemainMoneyData().observe(getViewLifecycleOwner(), new Observer<RemainMoneyRsp>() {
            @Override
            public void onChanged(@Nullable RemainMoneyRsp remainMoneyRsp) {
                // Only caches the balance; nothing on screen shows it until createDialog reads it.
                OrderDetailFragment.this.remainMoneyRsp = remainMoneyRsp;
            }
        });
        // The observers are registered before initView finds the views. This works because the
        // view lifecycle owner is not yet started here, so LiveData delivers no value until after
        // the views are assigned.
        initView(view);
    }

    public static OrderDetailFragment getInstance() {
        // The instance has no arguments, so orderId is "" and status is 0 unless the caller sets
        // arguments.
        return new OrderDetailFragment();
    }

    public String getTitle() {
        // The title follows the current status field, so it reflects the argument at first and the
        // server status once a detail has arrived.
        if (status == STATUS_PROGRESS) {
            return "充电中";
        } else if (status == STATUS_DONE) {
            return "充电完成";
        }
        return getString(R.string.title_order_detail);
    }

    private void initView(View view) {
        txtSiteName = view.findViewById(R.id.order_detail_name);
        txtSiteAddr = view.findViewById(R.id.order_detail_addr);
        txtOrderSn = view.findViewById(R.id.order_detail_order_id);
        txtDealSn = view.findViewById(R.id.order_detail_deal_id);
        txtAccount = view.findViewById(R.id.order_detail_account);
        txtDealTime = view.findViewById(R.id.order_detail_deal_time);
        txtDealStatus = view.findViewById(R.id.order_detail_deal_status);
        txtProgress = view.findViewById(R.id.order_detail_progress);
        txtCapacity = view.findViewById(R.id.order_detail_capacity);
        txtPrice = view.findViewById(R.id.order_detail_price);
        txtTotalMoney = view.findViewById(R.id.order_detail_money);
        txtGunSn = view.findViewById(R.id.order_detail_gun_sn);
        txtOutputA = view.findViewById(R.id.order_detail_output);
        txtPileSn = view.findViewById(R.id.order_detail_pile_sn);
        txtPower = view.findViewById(R.id.order_detail_power);
        txtClient = view.findViewById(R.id.order_detail_client);
        txtVoltage = view.findViewById(R.id.order_detail_voltage);
        txtBrand = view.findViewById(R.id.order_detail_brand);

        ratingBar = view.findViewById(R.id.comment_rating);
        // The label is selected only at a full rating: with v = 4.5 it is deselected, and with v =
        // 5 it is selected again.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                ratingValue = v;
                ToastHelper.longToast(getActivity(), "rating ：" + v);
                ratingBarLabel.setSelected(v >= 5);
            }
        });
        ratingBarLabel = view.findViewById(R.id.comment_rating_label);
        // Selected from the start to match the default ratingValue of 5.
        ratingBarLabel.setSelected(true);
        commentArea = view.findViewById(R.id.comment_area);

        commentInput = view.findViewById(R.id.comment_input);
        textCount = view.findViewById(R.id.comment_count);
        commentSubmit = view.findViewById(R.id.comment_commit);
        commentSubmit.setOnClickListener(this);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // The count ignores surrounding spaces: "  ab " shows "2/100". The watcher
                    // only displays the count and does not cut the text.
                    curCount = editable.toString().trim().length();
                    textCount.setText(curCount + "/100");
                }
            }
        });

        btnCtrl = view.findViewById(R.id.order_detail_btn_ctrl);
        btnCtrl.setOnClickListener(this);
    }

    private void updateView(OrderDetailDataBean bean) {
        // A null detail leaves whatever was shown before unchanged.
        if (bean == null) return;
        status = bean.status;
        setTextView(txtSiteName, "充电站点：" + bean.stationName);
        setTextView(txtSiteAddr, "充电地址：" + bean.stationAddress);
        setTextView(txtOrderSn, "订单编号：" + bean.orderSn);
        // A missing or empty deal id is shown as "-".
        String dealSn = TextUtils.isEmpty(bean.dealId) ? "-" : bean.dealId;
        setTextView(txtDealSn, "交易号：" + dealSn);
        if (!TextUtils.isEmpty(bean.accountName)) {
            setTextView(txtAccount, "充电账号：" + bean.accountName);
            txtAccount.setVisibility(View.VISIBLE);
        } else {
            txtAccount.setVisibility(View.GONE);
        }

        setTextView(txtDealTime, "交易时间：" + bean.dateTime);
        // The progress row is hidden when chargeProcess is 0 or below. Values above 100 are shown
        // capped: 105 displays as "100%", and 42 displays as "42%".
        txtProgress.setVisibility(bean.chargeProcess > 0 ? View.VISIBLE : View.GONE);
        String progress = bean.chargeProcess > 100 ? "100%" : bean.chargeProcess + "%";
        setTextView(txtProgress, "充电进度：" + progress);
        setTextView(txtCapacity, "充电电量：" + bean.capacity);

        setTextView(txtGunSn, "充电枪编号：" + bean.portName);
        setTextView(txtOutputA, "输出电流：" + bean.electric);
        setTextView(txtPileSn, "电桩序列号：" + bean.pileSn);
        setTextView(txtPower, "输出功率：" + bean.powerRated);
        setTextView(txtVoltage, "输出电压：" + bean.voltage);
        setTextView(txtClient, "终端类型：" + bean.chargeName);
        setTextView(txtBrand, "运营商：" + bean.brandName);

        // Price and amount are only updated when non-empty, so an empty value keeps the previous
        // text.
        setPriceText(bean.price);
        setMoneyText(bean.totalAmount);

        // getOrderStatus returns 0 for unmapped codes, so an unknown status leaves the previous
        // icon in place.
        if (getOrderStatus(bean.status) != 0) {
            txtDealStatus.setImageResource(getOrderStatus(bean.status));
        }
        // 订单状态显示相应按钮
        if (bean.status == 0) {
            // Status 0 offers starting the charge; btnOnclick uses the same codes to pick the
            // action.
            btnCtrl.setText("开始充电");
            btnCtrl.setVisibility(View.VISIBLE);
        } else if (bean.status == STATUS_PROGRESS) {
            btnCtrl.setText("结束充电");
            btnCtrl.setVisibility(View.VISIBLE);
        } else if (bean.status == STATUS_DONE && bean.isComment == 0) {
            // The comment area appears only for a finished order that has not been commented on
            // yet (isComment == 0).
            btnCtrl.setVisibility(View.GONE);
            commentArea.setVisibility(View.VISIBLE);
        } else {
            // Codes 3 and 4, any unmapped code, and a finished order that was already commented on
            // all show no action button.
            btnCtrl.setVisibility(View.GONE);
        }
    }

    /**
     * Maps status codes to drawables: 0 ordering, 1 charging, 2 done, and 3 and 4 both to the fail
     * icon. Any other code yields 0, which callers treat as "no icon".
     */
    private int getOrderStatus(int status) {
        int icon = 0;
        switch (status) {
            case 0:
                icon = R.drawable.order_status_ordering;
                break;
            case 1:
                icon = R.drawable.order_status_charging;
                break;
            case 2:
                icon = R.drawable.order_status_done;
                break;
            case 3:
            case 4:
                icon = R.drawable.order_status_fail;
                break;
            default:
                break;
        }
        return icon;
    }

    @Override
    public void onClick(View view) {
        if (btnCtrl == view) {
            btnOnclick();
        } else if (commentSubmit == view) {
            submitComment();
        }
    }

    /**
     * Acts on the cached status, not on the button's label, so the action follows the last detail
     * received.
     */
    private void btnOnclick() {
        if (status == 0) {
            //开始充电 先判断余额
            if (remainMoneyRsp != null && remainMoneyRsp.availableAmount < 50) {
                // The dialog appears only when a balance is known and is below 50. For example, 30
                // shows the dialog, while 50, or a balance not loaded yet, goes straight to
                // startCharge.
                Dialog dialog = createDialog(getActivity());
                dialog.show();
            } else if (dataBean != null) {
                // The first argument is always passed as "", and only the port id comes from the
                // detail.
                model.startCharge("", dataBean.portId);
            }
        } else if (status == STATUS_PROGRESS) {
            // 结束充电
            if (dataBean != null) {
                // Ending a charge needs the pile, port and order ids from the last detail.
                model.endCharge(dataBean.pileId, dataBean.portId, dataBean.orderId);
            }
        }
    }

    private void submitComment() {
        if (dataBean == null) return;
        String comment = "";
        if (commentInput.getText() != null) {
            comment = commentInput.getText().toString().trim();
        }
        // The cast truncates half stars: a rating of 3.5 is sent as 3. The trimmed comment may be
        // "".
        model.submitComment(dataBean.siteId, (int) ratingValue, comment, dataBean.orderId);
    }

    private void setPriceText(String price) {
        // checkActivity from BaseFragment gates the update, since TextAppearanceSpan is built from
        // the activity.
        if (checkActivity(getActivity())) {
            if (!TextUtils.isEmpty(price)) {
                String msg = "价  格：" + price;
                SpannableString spannableString = new SpannableString(msg);
                // The prefix "价  格：" is five characters, so the span starts at index 5 and covers
                // exactly the price. For price "1.20" it styles indices 5 to 9.
                spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.MonetSTyle), 5, price.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtPrice.setText(spannableString, TextView.BufferType.SPANNABLE);
            }
        }
    }

    private void setMoneyText(String money) {
        if (checkActivity(getActivity())) {
            if (!TextUtils.isEmpty(money)) {
                String msg = "金  额：" + money + "元";
                SpannableString spannableString = new SpannableString(msg);
                // Same five-character prefix as the price. For money "36.8", indices 5 to 9 are
                // styled and the trailing "元" is left plain.
                spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.MonetSTyle), 5, money.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtTotalMoney.setText(spannableString, TextView.BufferType.SPANNABLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending message and callback, so no refresh fires after the
        // view is gone. The next onViewCreated creates a new handler.
        myHandler.removeCallbacksAndMessages(null);
        myHandler = null;
    }

    /*
    * 余额不足提示框
    *  */
    public Dialog createDialog(Context context) {
        // Reads remainMoneyRsp without checking it, so it must only be called once the balance is
        // loaded, as btnOnclick does.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_charge, null);
        TextView textView = view.findViewById(R.id.dialog_msg);
        String money = StringUtil.float2String(remainMoneyRsp.availableAmount);
        String msg = "您的余额为：" + money + "元";
        SpannableString spannableString = new SpannableString(msg);
        // The prefix "您的余额为：" is six characters, so the span starts at index 6. For money "12.5"
        // it styles indices 6 to 10 and leaves "元" plain.
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.MonetSTyle), 6, money.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);

        TextView btnLeft = view.findViewById(R.id.dialog_left);
        TextView btnRight = view.findViewById(R.id.dialog_right);
        builder.setView(view);
        // Declared final so that the close and right-button listeners can dismiss the same dialog.
        final Dialog dialog = builder.create();
        ImageView imageView = view.findViewById(R.id.dialog_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the wallet page through RouterSchema with an empty Bundle.
                RouterSchema.startPage("com.zenvafen.ui.pay.WalletFragment", new Bundle());
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button starts the charge despite the low balance and closes the dialog.
                if (dataBean != null) {
                    model.startCharge("", dataBean.portId);
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    // 实时更新充电进度相关
    public void updataData() {
        // Called by MyHandler on each tick; it re-pulls the detail, and the detail observer then
        // redraws the view.
        model.pullDataDetail(orderId);
    }

    /**
     * Declared static with a WeakReference so that the queued delayed messages do not keep the
     * fragment strongly reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<OrderDetailFragment> weakReference;

        public MyHandler(OrderDetailFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // May be null once the fragment has been collected, which is why the refresh call is
            // guarded below.
            OrderDetailFragment detailFragment = weakReference.get();
            // Messages with any other what code are ignored and do not re-arm the loop.
            if (msg.what == MSG_REFRESH) {
                // 只要是详情页面是打开的就更新数据，不论状态
                if (detailFragment != null) {
                    detailFragment.updataData();
                }
                sendEmptyMessageDelayed(MSG_REFRESH, INTERVAL_TIME);
            }
        }
    }

}
