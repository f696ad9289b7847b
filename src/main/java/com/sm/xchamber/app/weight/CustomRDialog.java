/*
 * Builds a confirm dialog that cannot be cancelled, with a title, a 确定 button and a cancel button.
 * It reuses CloseAccountDialog.onInitLayout for the layout and the cancel handling.
 */
package com.sm.xchamber.app.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.sm.xchamber.app.R;

//确认对话框 (layout_dialog_privacy_policy)
public class CustomRDialog extends Dialog {

    public CustomRDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        /**
         * Optional: OK still dismisses the dialog when no listener is set.
         */
        private OnDialogResultLisenter mListener;
        /**
         * When set, this listener must dismiss the dialog itself; when unset, cancel just
         * dismisses.
         */
        private DialogInterface.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOkBtn(OnDialogResultLisenter mListener) {
            this.mListener = mListener;
            return this;
        }

        public Builder setCancelBtn(DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public CustomRDialog create() {
            final CustomRDialog dialog = new CustomRDialog(context, R.style.mystyled);
            // A null message hides the message line, leaving only the title and the buttons.
            View layout = CloseAccountDialog.onInitLayout(dialog, title, null, "确定", cancelListener);
            layout.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed before the callback, which always gets "" and code
                    // 0.
                    if (mListener != null) mListener.onResult("", 0);
                }
            });
            return dialog;
        }
    }

    public interface OnDialogResultLisenter {
        void onResult(String result, int code);
    }
}
