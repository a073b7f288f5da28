/*
 * A dialog with no content of its own, shown in the my_full_screen_dialog style from resources.
 */
package com.app.gounanzhen.dialog;

import android.app.Dialog;
import android.content.Context;

import com.app.gounanzhen.R;

/**
 * Shown while a request runs; the product posters dismiss it when their request ends.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.my_full_screen_dialog);
    }
}
