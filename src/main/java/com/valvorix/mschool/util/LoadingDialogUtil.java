package com.valvorix.mschool.util;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialogUtil extends Dialog {

    private boolean cancelable;
    private String tipMsg;
    private static LoadingDialogUtil loadingDialogUtil;

    /**
     * themeResId goes to Dialog unchanged; cancelable is only kept in this field.
     */
    public LoadingDialogUtil(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        this.cancelable = cancelable;
    }


}
