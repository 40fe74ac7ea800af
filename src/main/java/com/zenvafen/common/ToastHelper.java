/*
 * Shows a toast from text or a string resource, long or short; each call creates and shows a new
 * Toast.
 */
package com.zenvafen.common;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void longToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void longToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void shortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
