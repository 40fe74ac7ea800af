/*
 * Builds an AlertDialog with a custom view, using values collected by a chainable Builder. build
 * inflates the chosen layout, or dialog_base when none was set, and fills its icon, background,
 * title, message and button text. It then routes clicks on the close icon and the button to the
 * DialogBack callback, passing the dialog. Neither click dismisses the dialog, so the callback
 * must do that itself.
 */
package com.zenvafen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.R;

public class MyDialogHelper {


    protected MyDialogHelper(Context context){

    }

    /**
     * Both methods receive the built dialog; the receiver decides whether to dismiss it.
     */
    public interface DialogBack {


        void onButtoCancel(Dialog dialog);
        void onButtonOk(Dialog dialog);
    }

    public static class Builder{

        private Context mContext;
        private int layoutRes;
        private int titleIcon;
        private int bgIconRes;
        private String titleMsg;
        private String contentMsg;
        private String btnContent;
        private DialogBack callback;
        /**
         * Defaults to false, so without supportCancel(true) the back key does not cancel the
         * dialog.
         */
        private boolean canCanel;

        public Builder(Context context){
            this.mContext = context;
        }

        public Builder layout(int layout){
            this.layoutRes = layout;
            return this;
        }

        public Builder titleIcon(int icon){
            this.titleIcon = icon;
            return this;
        }

        public Builder bgIcon(int bgIcon){
            this.bgIconRes = bgIcon;
            return this;
        }

        public Builder titleMessage(String title){
            this.titleMsg = title;
            return this;
        }

        public Builder contentMessage(String content){
            this.contentMsg = content;
            return this;
        }

        public Builder btnContents(String btn){
            this.btnContent = btn;
            return this;
        }

        public Builder dialogCallback(DialogBack back){
            this.callback = back;
            return this;
        }

        public Builder supportCancel(boolean can){
            this.canCanel = can;
            return this;
        }


        public Dialog build(){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.Translucent_NoTitle);
            // dialog_base unless a layout was set through layout().
            if(layoutRes == 0) {
                // The default is stored in the field, so later build calls on the same Builder
                // also use dialog_base.
                layoutRes = R.layout.dialog_base;
            }
            // The inflated layout must contain every id looked up below; a missing one yields null
            // and a NullPointerException on the next call.
            final View view = LayoutInflater.from(mContext).inflate(layoutRes,null);

            ImageView icon = (ImageView)view.findViewById(R.id.dialog_title_icon);
            // An icon that was never set stays 0, and resource id 0 leaves the image empty.
            icon.setImageResource(titleIcon);

            View dialogView = view.findViewById(R.id.dialog_bg);
            // A background that was never set is 0, which clears the view's background.
            dialogView.setBackgroundResource(bgIconRes);

            TextView title = (TextView)view.findViewById(R.id.dialog_title);
            // A null title, message or button text is shown as an empty string.
            title.setText(titleMsg==null?"":titleMsg);

            TextView message = (TextView)view.findViewById(R.id.dialog_msg);
            message.setText(contentMsg==null?"":contentMsg);

            TextView btn = (TextView)view.findViewById(R.id.dialog_next);
            btn.setText(btnContent==null?"":btnContent);

            builder.setView(view);
            // The dialog is created before the listeners are attached so that both click handlers
            // can capture it and pass it to the callback.
            final Dialog dialog = builder.create();

            ImageView close = (ImageView)view.findViewById(R.id.dialog_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, clicks on the close icon and the button do nothing.
                    if(callback!=null){
                        callback.onButtoCancel(dialog);
                    }
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback!=null){
                        callback.onButtonOk(dialog);
                    }
                }
            });

            dialog.setCancelable(canCanel);
            return dialog;
        }






    }
}
