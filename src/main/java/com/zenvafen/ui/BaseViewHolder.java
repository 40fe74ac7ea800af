/*
 * RecyclerView holder base whose setTextView shows an empty string for null text, so a reused row
 * never keeps the previous item's text.
 */
package com.zenvafen.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected void setTextView(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }
}
