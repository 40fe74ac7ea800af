/*
 * Binds one PileItem to a row of two text views: the key as the label and the value beside it. It
 * extends RecyclerView.ViewHolder directly rather than the shared base holder, so it has its own
 * setTextView, which shows an empty string for a null text. A null item blanks both views.
 */
package com.zenvafen.ui.stationdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.R;
import com.zenvafen.domain.detail.PileItem;

public class PileDetailListHolder extends RecyclerView.ViewHolder{
    TextView txtName;
    TextView txtValue;
    View mainView;

    public PileDetailListHolder(View view) {
        super(view);
        this.mainView = view;
        txtName = view.findViewById(R.id.pile_info_key);
        txtValue = view.findViewById(R.id.pile_info_value);
    }

    public void bindData(PileItem bean) {
        if(bean == null){
            clearView();
        }else{
            setTextView(txtName,bean.key);
            setTextView(txtValue,bean.value);
        }
    }

    private void clearView(){
        txtName.setText("");
        txtValue.setText("");
    }
    /**
     * Null text becomes an empty string, so a recycled row never keeps its previous item's text.
     */
    private void setTextView(TextView view, String name) {
        view.setText(name == null ? "" : name);
    }
}
