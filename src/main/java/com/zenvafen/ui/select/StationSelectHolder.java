/*
 * Holds one row showing an item's description text. Tapping the row opens the site detail page
 * through RouterSchema, whichever item is shown.
 */
package com.zenvafen.ui.select;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.domain.SelectDistanceBean;

public class StationSelectHolder extends RecyclerView.ViewHolder {
    View mainView;
    TextView txtName;

    public StationSelectHolder(View itemView) {
        super(itemView);
        mainView = itemView;
        txtName = itemView.findViewById(R.id.select_item);
    }

    /**
     * A null item only clears the text, so a click listener set by an earlier binding of this
     * recycled holder stays in place.
     */
    public void bindData(final SelectDistanceBean selectDistanceBean) {
        if (selectDistanceBean == null) {
            clearView();
            return ;
        }

        setTextView(txtName, selectDistanceBean.desc);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterSchema.startSiteDetailPage();
            }
        });
    }

    private void clearView() {
        txtName.setText("");
    }

    /**
     * Shows null text as an empty string.
     */
    private void setTextView(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }
}
