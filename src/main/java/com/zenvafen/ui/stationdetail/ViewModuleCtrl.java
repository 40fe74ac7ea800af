/*
 * Builds one page view that shows a list of charging piles as a four-column grid of cards. The
 * constructor inflates the page layout and gives its RecyclerView a grid layout manager, a spacing
 * decoration and an adapter, then hands the adapter the caller's list. The adapter makes one
 * holder per card and passes each bean to bindData. bindData fills the port name, status text,
 * electric type and a progress icon with a percentage, and makes a click on the card open the pile
 * detail page for that port. The caller gets the finished view from getMainView.
 */
package com.zenvafen.ui.stationdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.domain.Station;
import com.zenvafen.domain.detail.PileItemBean;
import com.zenvafen.ui.UiUtils;
import com.zenvafen.ui.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ViewModuleCtrl {

    /**
     * The layout manager and the spacing decoration both use this value, so the gaps stay in line
     * with the columns only while they share it.
     */
    public final static int SPAN_COUNT = 4;

    private View rootView;

    public ViewModuleCtrl(Activity activity, List<PileItemBean> items){
        // With a null activity nothing is built and getMainView returns null.
        if(activity == null)
            return;

        LayoutInflater inflater = activity.getLayoutInflater();

        // No parent is given here, so the layout params written on the XML root are not applied;
        // whoever attaches the view decides its size.
        rootView =  inflater.inflate(R.layout.station_detail_vp_item,null);

        RecyclerView recyclerView = rootView.findViewById(R.id.detail_vp_recy);

        DetailVPAdapter adapter = new DetailVPAdapter(activity);

        GridLayoutManager layoutManager = new GridLayoutManager(activity,SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, UiUtils.getDimen(R.dimen.page_detail_vp_pile_row_spilt), false));

        recyclerView.setAdapter(adapter);

        // The adapter keeps the caller's list itself, not a copy, and a null list just gives zero
        // cards.
        adapter.updateLists(items);

        // The data is set after the adapter is attached, so this refresh makes the RecyclerView
        // lay out the new items.
        adapter.notifyDataSetChanged();
    }

    public View getMainView(){
        return rootView;
    }

    public class DetailVPAdapter extends RecyclerView.Adapter<DetailVPtHolder>{

        /**
         * This starts empty and is later swapped for the caller's list reference, which may be
         * null; getItemCount allows for that.
         */
        private List<PileItemBean> lists = new ArrayList<>();

        private final LayoutInflater mLayoutInflater;
        private Context mContext;

        public DetailVPAdapter(Context context){
            mLayoutInflater = LayoutInflater.from(context);
            mContext = context;
        }

        public void updateLists(List<PileItemBean> items){
            lists = items;
        }

        @Override
        public DetailVPtHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            return new DetailVPtHolder(mLayoutInflater.inflate(R.layout.station_detail_vp_pile_item, parent, false),mContext);
        }

        @Override
        public void onBindViewHolder(DetailVPtHolder holder, int position) {
            // A null element in the list is passed on as it is, and bindData clears the card for
            // it.
            PileItemBean pileItemBean = lists.get(position);
            holder.bindData(pileItemBean);
        }

        @Override
        public int getItemCount() {
            return lists==null?0:lists.size();
        }
    }

    public class DetailVPtHolder extends RecyclerView.ViewHolder {

        TextView txtNum;
        TextView txtStatus;
        ImageView progress;
        TextView txtslectric;
        TextView txtPro;
        View root;

        /**
         * This context is used for colour lookups and for building and starting the login dialog
         * and its Intent.
         */
        private Context mContextH;

        public DetailVPtHolder(View view,Context context) {
            super(view);
            mContextH = context;
            this.root= view;
            txtNum = view.findViewById(R.id.detail_vp_pile_num);
            progress = view.findViewById(R.id.detail_vp_pile_progress_ic);
            txtslectric = view.findViewById(R.id.detail_vp_pile_electric_type);
            txtStatus = view.findViewById(R.id.detail_vp_pile_status);
            txtPro = view.findViewById(R.id.detail_vp_pile_progress);
        }

        /**
         * A null bean clears the card, so a recycled view keeps nothing of its previous bean.
         */
        public void bindData(final PileItemBean bean){
            if(bean == null){
                clearView();
                return;
            }
            /*num*/setTextView(txtNum,bean.portName);

            /*status*/
            String status = bean.status==1?bean.chargeProcessDesc:bean.statusDesc;
            // Status 1 means charging and shows chargeProcessDesc; every other status shows
            // statusDesc.
            setTextView(txtStatus,status);

            // This also sets the status colour and background and sets the same status text again,
            // so it must run after the holder's views are found.
            setProgress(bean);

            setTextView(txtslectric,bean.modeTypeName);

            // A new listener is set on every bind and captures this bean, so a recycled card opens
            // the port it shows now. The page gets the CHARGE type and the portId.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Station.ChargePageType.CHARGE.type);
                    bundle.putString("portId",bean.portId);
                    RouterSchema.startPage("com.zenvafen.ui.stationdetail.PileDetailFragment",bundle);
                }
            });
        }

        private void login(){
            if(mContextH == null)
                return;
            Dialog dialog = UiUtils.createDialog(mContextH, R.drawable.dialog_login_icon, "提示", "您还没有登录，请先登录或注册再进行此操作", "去登录", new UiUtils.DialogBack() {
                @Override
                public void onButtonOk(Dialog dialog) {
                    dialog.dismiss();
                    //startLogic
                    Postcard postcard = ARouter.getInstance().build("/app/DefaultActivity").withString("fragmentName", "com.zenvafen.ui.login.LoginTabFragment");
                    // completion resolves the route's destination class and extras onto the
                    // postcard, so a plain explicit Intent can be started from the holder's
                    // context.
                    LogisticsCenter.completion(postcard);
                    Intent intent = new Intent(mContextH, postcard.getDestination());
                    intent.putExtras(postcard.getExtras());
                    mContextH.startActivity(intent);
                }

                @Override
                public void onButtoCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            },false);

            dialog.show();
        }

        /**
         * Clears the texts and the icon, and drops the previous bean's click listener.
         */
        private void clearView(){
            txtNum.setText("");
            txtStatus.setText("");
            txtslectric.setText("");
            txtPro.setText("");
            progress.setImageDrawable(null);
            root.setOnClickListener(null);
        }

        private void setTextView(TextView view, String s) {
            view.setText(s == null ? "" : s);
        }

        /**
         * The icon starts as pile_error and keeps it for status 3 and 4. Only statuses 0, 1 and 2
         * set a percentage text.
         */
        private void setProgress(PileItemBean bean){
            if(bean == null)
                return;
            String progressDesc = "";
            int statusColor;
            int progressIcon = R.drawable.pile_error;

            if(bean.status == 0){
                //空闲
                statusColor = UiUtils.getColor(mContextH,R.color.green_1);
                txtStatus.setTextColor(statusColor);
                txtStatus.setBackgroundResource(R.drawable.bg_green);

                progressIcon = R.drawable.pile_empty;
            }else if(bean.status == 1){
                //充电中
                progressIcon = bean.chargeProcess <= 30?R.drawable.pile_30:
                                bean.chargeProcess <= 50?R.drawable.pile_50:
                                bean.chargeProcess <= 70?R.drawable.pile_70:
                                bean.chargeProcess <= 90?R.drawable.pile_90:
                                bean.chargeProcess <= 100?R.drawable.pile_100:
                                    R.drawable.pile_empty;
                // The icon thresholds are upper bounds 30, 50, 70, 90 and 100. A value of 45 gives
                // pile_50 and 95 gives pile_100. Above 100 the icon becomes pile_empty while the
                // text is capped, so 120 shows "100%".
                progressDesc = (bean.chargeProcess <= 100?bean.chargeProcess:100)+"%";
                statusColor = UiUtils.getColor(mContextH,R.color.tab_submit_text_2);
                txtStatus.setTextColor(statusColor);
                txtStatus.setBackgroundResource(R.drawable.bg_gray);

            }else if(bean.status == 2){
                //充满
                progressDesc = (bean.chargeProcess <= 100?bean.chargeProcess:100)+"%";
                statusColor = UiUtils.getColor(mContextH,R.color.green_1);
                txtStatus.setTextColor(statusColor);
                txtStatus.setBackgroundResource(R.drawable.bg_green);

                progressIcon = R.drawable.pile_100;
            }else if(bean.status == 3){
                //故障
                statusColor = UiUtils.getColor(mContextH,R.color.red_1);
                txtStatus.setTextColor(statusColor);
                txtStatus.setBackgroundResource(R.drawable.bg_red);


            }else if(bean.status == 4){
                //离线 停用
                statusColor = UiUtils.getColor(mContextH,R.color.red_1);
                txtStatus.setTextColor(statusColor);
                txtStatus.setBackgroundResource(R.drawable.bg_red);
            }else{
                // For status values outside 0 to 4 only the icon changes; the text colour and
                // background stay as last set on this view.
                progressIcon = R.drawable.pile_empty;
            }

            progress.setImageResource(progressIcon);

            // Shows the same text as bindData: chargeProcessDesc for a charging pile, else
            // statusDesc.
            setTextView(txtStatus,bean.status==1?bean.chargeProcessDesc:bean.statusDesc);
            // progressDesc is still empty for any status other than 1 and 2, so a recycled card
            // loses its old percentage.
            setTextView(txtPro,progressDesc);
        }
    }
}
