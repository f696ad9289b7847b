/*
 * A modal dialog showing the lib_dialog_loading layout in the mystyled theme; touches outside it
 * do not dismiss it.
 */
package com.example.wsq.library.view.loadding;

import android.app.Dialog;
import android.content.Context;

import com.example.wsq.library.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.mystyled);
        setContentView(R.layout.lib_dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
