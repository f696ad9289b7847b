/*
 * Two-button dialog set up through a Builder that collects the title, message, button texts and
 * listeners; create inflates lib_dialog_default into a new dialog and wires the buttons. The title
 * is hidden when empty, the confirm button reads "确定" when no text is given, and the cancel button
 * appears only when a cancel text was set.
 */
package com.example.wsq.library.view.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.wsq.library.R;

public class CustomDefaultDialog extends Dialog {

    public CustomDefaultDialog(Context context) {
        super(context, R.style.mystyled);
    }

    public static class Builder {
        private final Context context;
        private String title, message, okText, cancelText;
        private OnDialogClickListener okDialogListener;
        private DialogInterface.OnClickListener okListener, cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Setting the confirm action with one listener type clears the other, so only one of them
         * runs on a tap.
         */
        public Builder setOkBtn(String text, OnDialogClickListener listener) {
            okText = text;
            okDialogListener = listener;
            okListener = null;
            return this;
        }

        public Builder setOkBtn(String text, DialogInterface.OnClickListener listener) {
            okText = text;
            okListener = listener;
            okDialogListener = null;
            return this;
        }

        public Builder setCancelBtn(String text, DialogInterface.OnClickListener listener) {
            cancelText = text;
            cancelListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog from the builder's current values, so one builder can
         * make several dialogs.
         */
        public CustomDefaultDialog create() {
            CustomDefaultDialog dialog = new CustomDefaultDialog(context);
            dialog.setContentView(R.layout.lib_dialog_default);
            TextView tvTitle = dialog.findViewById(R.id.tv_dialog_title);
            TextView tvOk = dialog.findViewById(R.id.tv_dialog_positive);
            TextView tvCancel = dialog.findViewById(R.id.tv_dialog_negative);
            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            tvOk.setText(TextUtils.isEmpty(okText) ? "确定" : okText);
            // The click handler reads the builder's listener fields at tap time, not at create
            // time, so calling setOkBtn after create changes what an existing dialog's confirm
            // button does.
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an OnDialogClickListener the dialog stays open and the listener gets
                    // the button text, so dismissing is up to it; with a plain listener, or none,
                    // the dialog is dismissed after the callback.
                    if (okDialogListener != null) {
                        okDialogListener.onClick(dialog, tvOk.getText().toString(), DialogInterface.BUTTON_POSITIVE);
                        return;
                    }
                    if (okListener != null) okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            });
            // Only null hides the cancel button; an empty text still shows it, with an empty
            // label.
            if (cancelText == null) {
                tvCancel.setVisibility(View.GONE);
            } else {
                tvCancel.setText(cancelText);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel button dismisses the dialog even when no listener was set.
                        if (cancelListener != null) cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        dialog.dismiss();
                    }
                });
            }
            return dialog;
        }
    }
}
