/*
 * Static helpers shared by the UI: dialog builders, resource lookups, styled text and a phone
 * dialler. The dialog builders follow one pattern: inflate a layout, wire its clickable views to a
 * callback interface declared here, and set cancelability. They then either show the dialog or
 * return it for the caller to show. Custom-layout dialogs are not dismissed by their own clicks,
 * so a DialogBack implementation has to dismiss them itself.
 */
package com.zenvafen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.R;
import com.zenvafen.common.BaseApplication;
import com.zenvafen.common.SharePreferenceHelper;
import com.zenvafen.common.login.LoginHelper;

public class UiUtils {
    /**
     * Receives the standard AlertDialog button clicks, passing on the dialog and the button index.
     */
    public interface DialogCallback {
        void onButtonOk(DialogInterface dialog, int index);

        void onButtonCancel(DialogInterface dialog, int index);
    }

    public interface GuideDialogCallback {
        void onButtonOk(boolean isRead);
    }

    /**
     * Callback for the custom-layout dialogs. Each method gets the dialog so the implementation
     * can dismiss it.
     */
    public interface DialogBack {
        void onButtonOk(Dialog dialog);

        void onButtoCancel(Dialog dialog);
    }

    public static int getDimen(int id) {
        // getDimension returns pixels as a float and the cast truncates, so 12.7 becomes 12. Using
        // the application context lets this run without an Activity.
        return (int) BaseApplication.getInstance().getApplicationContext()
                .getResources().getDimension(id);
    }

    public static int getColorById(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static void showLoginDialogOne(Context context, String title, String message,
                                          final LoginHelper.LoginDialogCallback callback) {
        // Single-button dialog. AlertDialog dismisses itself after a button press, so a null
        // callback still closes it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onButtonOk(dialog, which);
                        }
                    }
                }).create();
        // Not cancelable, so back press and outside taps are ignored and the button is the way
        // out.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showLoginDialogTwo(Context context, String title, String message,
                                          final DialogCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onButtonOk(dialog, which);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onButtonCancel(dialog, which);
                        }
                    }
                })
                .create();
        // Works like the dialog above, except that either button closes the dialog and decides
        // which callback method runs.
        dialog.setCancelable(false);
        dialog.show();
    }

    //判断用户是否认证
    public static Boolean isVertify() {
        // Reads the stored int with a default of 0, so the user counts as verified only when
        // exactly 1 was saved; a missing key gives false.
        return 1 == SharePreferenceHelper.getSingleton().getIntValue("SP_KEY_VERTIFY_STATUS", 0);
    }

    public static Dialog createDialog(Context context, int iconId, String title, String msg, String button, final DialogBack callback, boolean isCancelable) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.Translucent_NoTitle);
        View dView = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
        ImageView title_icon = (ImageView) dView.findViewById(R.id.dialog_title_icon);
        // An iconId of 0 keeps whatever icon the layout already has.
        if (iconId != 0) {
            title_icon.setImageResource(iconId);
        }
        ((TextView) dView.findViewById(R.id.dialog_title)).setText(title == null ? "" : title);
        ((TextView) dView.findViewById(R.id.dialog_msg)).setText(msg == null ? "" : msg);
        TextView mTextView = ((TextView) dView.findViewById(R.id.dialog_next));
        mTextView.setText(button == null ? "" : button);
        dialogBuilder.setView(dView);
        // The dialog is created but not shown, so callers must call show on the returned dialog.
        final Dialog dialog = dialogBuilder.create();
        ((ImageView) dView.findViewById(R.id.dialog_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onButtoCancel(dialog);
            }
        });
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onButtonOk(dialog);
            }
        });
        dialog.setCancelable(isCancelable);
        return dialog;
    }

    /**
     * Resource-id variant of the builder above. Every id, including the icon, is applied
     * unconditionally through setImageResource or setText.
     */
    public static Dialog createDialog(Context context, int iconId, int title, int msg, int button, final DialogBack callback, boolean isCancelable) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.Translucent_NoTitle);
        View dView = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
        ((ImageView) dView.findViewById(R.id.dialog_title_icon)).setImageResource(iconId);
        ((TextView) dView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dView.findViewById(R.id.dialog_msg)).setText(msg);
        TextView mTextView = ((TextView) dView.findViewById(R.id.dialog_next));
        mTextView.setText(button);
        dialogBuilder.setView(dView);
        final Dialog dialog = dialogBuilder.create();
        ((ImageView) dView.findViewById(R.id.dialog_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onButtoCancel(dialog);
            }
        });
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onButtonOk(dialog);
            }
        });
        dialog.setCancelable(isCancelable);
        return dialog;
    }

    /**
     * Two-button confirmation using the dialog_alert layout: dialog_cancel maps to onButtoCancel
     * and dialog_ok maps to onButtonOk. Like createDialog, it returns the dialog unshown and
     * leaves dismissal to the callback.
     */
    public static Dialog alertDialog(Context activity, String msg, boolean isCancelable, final DialogBack back) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.Translucent_NoTitle);
        View dView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert, null);
        ((TextView) dView.findViewById(R.id.dialog_msg)).setText(msg);
        TextView d_ok = (TextView) dView.findViewById(R.id.dialog_ok);
        dialogBuilder.setView(dView);
        final Dialog s_dialog = dialogBuilder.create();
        ((TextView) dView.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (back != null)
                    back.onButtoCancel(s_dialog);
            }

        });
        d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (back != null)
                    back.onButtonOk(s_dialog);
            }
        });
        s_dialog.setCancelable(isCancelable);
        return s_dialog;
    }

    public static void setMultiText(TextView textView, Context ctx, String text, int start, int end, int textStyleRes) {
        // Does nothing on a null view or context, empty text or an empty range, and in that case
        // the text is not set at all.
        if (ctx == null || textView == null || TextUtils.isEmpty(text) || end <= start) {
            return;
        }
        // set change appearance of portion of text
        SpannableString sStr = new SpannableString(text);
        // The range includes start and excludes end, so start 4 and end 15 style characters 4
        // through 14. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the
        // style.
        sStr.setSpan(new TextAppearanceSpan(ctx, textStyleRes), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sStr, TextView.BufferType.SPANNABLE);
    }

    public static void setMultiText1(TextView textView, Context ctx, String text, int start, int end, int textStyleRes1, int textStyleRes2) {
        if (ctx == null || textView == null || TextUtils.isEmpty(text) || end <= start) {
            return;
        }
        // set change appearance of portion of text
        SpannableString sStr = new SpannableString(text);
        // Styles [0, start) with the first style and [start, end) with the second. Text past end
        // keeps the view's default look.
        sStr.setSpan(new TextAppearanceSpan(ctx, textStyleRes1), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sStr.setSpan(new TextAppearanceSpan(ctx, textStyleRes2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sStr, TextView.BufferType.SPANNABLE);
    }

    public static void callPhone(Activity activity, String phoneNumber) {
        if (activity == null) {
            return;
        }
        // ACTION_CALL places the call directly rather than opening the dialer. It needs the
        // CALL_PHONE permission, and without it startActivity throws a SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    /**
     * Same lookup as getColorById.
     */
    public static int getColor(Context ctx, int id) {
        return ContextCompat.getColor(ctx, id);
    }
}
