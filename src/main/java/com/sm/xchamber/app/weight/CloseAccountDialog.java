/*
 * Builds a confirm dialog that cannot be cancelled, with an OK button labelled "撤销申请". The Builder
 * collects texts, a type code and two listeners. create makes the dialog and lets onInitLayout
 * fill the shared layout and wire the cancel button, then wires OK. CustomRDialog also uses
 * onInitLayout, so a change there affects both dialogs.
 */
package com.sm.xchamber.app.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sm.xchamber.app.R;

//账号注销提醒 (layout_dialog_privacy_policy)
public class CloseAccountDialog extends Dialog {

    public CloseAccountDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        /**
         * Handed back as the code argument of onResult; it stays 0 unless setType is called.
         */
        private int type;
        private OnDialogResultLisenter mListener;
        private DialogInterface.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOkBtn(OnDialogResultLisenter mListener) {
            this.mListener = mListener;
            return this;
        }

        public Builder setCancle(DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public CloseAccountDialog create() {
            final CloseAccountDialog dialog = new CloseAccountDialog(context, R.style.mystyled);
            // onInitLayout sets the content view and returns the inflated layout, so the OK click
            // is attached afterwards to that same view.
            View layout = onInitLayout(dialog, title, message, "撤销申请", cancelListener);
            layout.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, so the listener need not dismiss
                    // it; the result text is always "".
                    dialog.dismiss();
                    if (mListener != null) mListener.onResult("", type);
                }
            });
            return dialog;
        }
    }

    //标题、内容、按钮文字与取消按钮; 确定按钮由调用方设置
    static View onInitLayout(final Dialog dialog, String title, String message, String okText,
                             final DialogInterface.OnClickListener cancelListener) {
        View layout = LayoutInflater.from(dialog.getContext()).inflate(R.layout.layout_dialog_privacy_policy, null);
        ((TextView) layout.findViewById(R.id.tv_privacy_title)).setText(title);
        TextView mes = layout.findViewById(R.id.tv_message);
        mes.setText(message);
        // A null or empty message hides its line, which is how CustomRDialog's null message
        // disappears.
        mes.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        ((TextView) layout.findViewById(R.id.tv_dialog_ok)).setText(okText);
        TextView cancel = layout.findViewById(R.id.tv_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cancel listener set, the dialog stays open: the listener gets which = 0
                // and must dismiss it itself. Without one, cancel just dismisses.
                if (cancelListener != null) cancelListener.onClick(dialog, 0);
                else dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        // The back key and outside taps do not close the dialog, so only its two buttons do.
        dialog.setCancelable(false);
        return layout;
    }

    public interface OnDialogResultLisenter {
        void onResult(String result, int code);
    }
}
