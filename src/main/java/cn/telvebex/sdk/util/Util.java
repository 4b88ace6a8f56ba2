/*
 * Small helpers for a long toast, for dialogs whose buttons call View.OnClickListener objects, and
 * for starting an activity by intent action.
 */
package cn.telvebex.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * 提示、对话框与跳转的工具方法。
 */
public class Util {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showAlertDialog(Context context, String message, View.OnClickListener ok) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(ResourcesUtil.getRString("gc_billing_dialog_sure"), run(ok)).show();
    }

    public static void showConfirmDialog(Context context, String message, View.OnClickListener ok,
            View.OnClickListener cancel) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(ResourcesUtil.getRString("gc_billing_dialog_sure"), run(ok))
                .setNegativeButton(ResourcesUtil.getRString("gc_billing_dialog_cancel"), run(cancel)).show();
    }

    public static void startActivity(Context context, String action) {
        // The target is resolved from the action alone.
        context.startActivity(new Intent(action));
    }

    /**
     * Adapts a view listener to a dialog button. The listener receives a null view, so it must not
     * use its argument.
     */
    private static DialogInterface.OnClickListener run(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(null);
            }
        };
    }
}
