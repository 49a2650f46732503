/*
 * Shows one app-wide loading dialog, tracked in the static currentDialog: show closes any tracked
 * dialog before opening a new one, and dismiss closes it and clears the reference. Because the
 * field is static, calls from every screen share that one dialog, and the Context passed to
 * dismiss is not read.
 */
package com.valvorix.mschool.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.valvorix.mschool.R;

public class LoadDialog extends Dialog {

    private boolean cancelable;
    private String tipMsg;
    /**
     * Null whenever no dialog is tracked; dismiss always resets it.
     */
    private static LoadDialog currentDialog;

    /**
     * themeResId goes to Dialog unchanged; cancelable is only kept in this field.
     */
    public LoadDialog(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        this.cancelable = cancelable;
    }

    /**
     * 显示加载框, 先关掉之前的那个. 正在结束的 Activity 上不显示.
     */
    public static void show(Context context) {
        // Clearing first keeps at most one tracked dialog, so a repeated show cannot leave an
        // earlier dialog on screen with no reference to it.
        dismiss(context);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        currentDialog = new LoadDialog(context, R.style.LoadDialog, false);
        currentDialog.setContentView(R.layout.load_dialog);
        if (context instanceof Activity) {
            // Recorded so that dismiss can check whether this Activity is destroyed; a
            // non-Activity context leaves the owner null.
            currentDialog.setOwnerActivity((Activity) context);
        }
        currentDialog.show();
    }

    /**
     * 关闭加载框; 没有显示过或其 Activity 已销毁时只清掉引用.
     */
    public static void dismiss(Context context) {
        if (currentDialog == null) {
            return;
        }
        Activity owner = currentDialog.getOwnerActivity();
        // A dialog whose owner Activity is already destroyed is not dismissed, but the reference
        // below is cleared in every case.
        if (currentDialog.isShowing() && (owner == null || !owner.isDestroyed())) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }
}
