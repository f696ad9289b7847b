/*
 * Builds a dialog that asks for a whole number on the privacy-policy layout. It wires its own
 * buttons instead of using CloseAccountDialog.onInitLayout. It never calls setCancelable(false),
 * so the back key still closes it, and its cancel button only dismisses.
 */
package com.sm.xchamber.app.weight;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sm.xchamber.app.R;

//天数输入框（type 不为 0 时显示输入框），布局与隐私弹窗共用
public class DayDialog extends Dialog {

    public DayDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface OnDialogResultLisenter {
        void onResult(String msg, int getType);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String mHintMsg;
        private String mInputMsg;
        /**
         * 0 leaves the input as the layout defines it and makes OK report "". Any other value
         * shows a numeric input and is passed back as the second argument of onResult.
         */
        private int type;
        private OnDialogResultLisenter mListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setHintMsg(String mHintMsg) {
            this.mHintMsg = mHintMsg;
            return this;
        }

        public Builder setInputMsg(String mInputMsg) {
            this.mInputMsg = mInputMsg;
            return this;
        }

        public Builder setOkBtn(OnDialogResultLisenter mListener) {
            this.mListener = mListener;
            return this;
        }

        public DayDialog create() {
            final DayDialog dialog = new DayDialog(context, R.style.mystyled);
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_privacy_policy, null);
            ((TextView) layout.findViewById(R.id.tv_privacy_title)).setText(title);
            // The message line is always hidden here, so only the title shows above the input.
            layout.findViewById(R.id.tv_message).setVisibility(View.GONE);
            EditText et = layout.findViewById(R.id.et_inputday);
            if (type != 0) {
                et.setVisibility(View.VISIBLE);
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                et.setHint(mHintMsg);
                // Prefilled text puts the cursor after it, e.g. "30" places the cursor at index 2.
                if (!TextUtils.isEmpty(mInputMsg)) {
                    et.setText(mInputMsg);
                    et.setSelection(mInputMsg.length());
                }
            }
            layout.findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {
                dialog.dismiss();
                // Dismisses first, then reports the trimmed input, e.g. " 7 " becomes "7"; empty
                // input reports "".
                if (mListener != null) mListener.onResult(type == 0 ? "" : et.getText().toString().trim(), type);
            });
            layout.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
