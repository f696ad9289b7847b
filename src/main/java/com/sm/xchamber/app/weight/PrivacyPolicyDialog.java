/*
 * Builds a full-screen, non-cancelable privacy-consent dialog whose fixed message has its
 * bracketed agreement title colored, underlined and clickable. Callers chain the Builder setters
 * and then call create(), which inflates the layout, styles the message, optionally shows an input
 * field, and wires the link, OK and cancel buttons to the stored listeners. The link and cancel
 * listeners receive the dialog itself, while the OK listener receives the trimmed input text and a
 * count. A static helper builds a solid-colored drawable with two rounded corners.
 */
package com.sm.xchamber.app.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sm.xchamber.app.R;

/**
 * 自定义dialog
 *
 */
public class PrivacyPolicyDialog extends Dialog {

    public PrivacyPolicyDialog(Context context) {
        super(context);
    }

    public PrivacyPolicyDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * dialog样式构建
     */
    public static class Builder {
        private Activity context;
        private static int START_SECRET;
        private static int END_SECRET;
        /**
         * Span bounds in the message; they are static, so every Builder shares them, and create()
         * reassigns them on each call.
         */
        private static int START_AG;
        private static int END_AG;
        private DialogInterface.OnClickListener linkListener;
        private String title;
        private String message;
        private DialogInterface.OnClickListener cancelListener;
        private OnDialogResultLisenter mListener;
        private String mInputMsg;
        private String mHintMsg;
        /**
         * Zero gives a plain consent dialog; any other value shows the input field and makes OK
         * report its text.
         */
        private int type;

        /**
         * Passed to the OK listener in input mode; no setter changes it, so it stays 0.
         */
        private int maxCount = 0;
        /**
         * Longest text the input field accepts, enforced by a LengthFilter in create().
         */
        private int maxLength = 10;

        public static final int ARGEEMENT_TEXT_CLICK = 0x01;
        public static final int SECRET_TEXT_CLICK = 0x02;
        public static final int ARGEE_BTN_CLICK = 0x03;
        public static final int NOT_ARGEE_BTN_CLICK = 0x04;

        public Builder(Activity context) {
            this.context = context;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置主内容
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setInputMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setHintMsg(String mHintMsg) {
            this.mHintMsg = mHintMsg;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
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

        public Builder setCancle(DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setLink(DialogInterface.OnClickListener linkListener) {
            this.linkListener = linkListener;
            return this;
        }

        /**
         * 构建dialog
         */
        public PrivacyPolicyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context, R.style.mystyled);
            View layout = inflater.inflate(R.layout.layout_dialog_privacy_policy, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            //标题
            ((TextView) layout.findViewById(R.id.tv_privacy_title)).setText(title);

            TextView cancel = layout.findViewById(R.id.tv_dialog_cancel);
            TextView ok = layout.findViewById(R.id.tv_dialog_ok);
            TextView mes = layout.findViewById(R.id.tv_message);

            // Index 8 is the opening bracket of the agreement title in the message below, and the
            // title with both brackets is 6 characters long, so the spans cover [8, 14) with the
            // end exclusive.
            START_AG = 8;
            END_AG = START_AG + 6;
            SpannableString value = new SpannableString("请您先阅读并了解《隐私协议》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme));
            UnderlineSpan underlineSpan = new UnderlineSpan();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the title hands this dialog and position 0 to the link listener; the
                    // dialog stays open.
                    linkListener.onClick(dialog, 0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the default link underline and forces the theme color, so the visible
                    // underline comes only from underlineSpan, which skips the brackets.
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.color_theme));
                    ds.clearShadowLayer();

                }
            };
            value.setSpan(colorSpan, START_AG, END_AG, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Indices 9 to 13 underline only the four characters inside the brackets, leaving both
            // brackets plain.
            value.setSpan(underlineSpan, START_AG + 1, END_AG - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            value.setSpan(clickableSpan, START_AG, END_AG, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan;
            // the transparent highlight hides the tap flash.
            mes.setMovementMethod(LinkMovementMethod.getInstance());
            mes.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            mes.setText(value);

            EditText et_inputMessage = layout.findViewById(R.id.et_inputday);
            if (type != 0) {
                et_inputMessage.setVisibility(View.VISIBLE);
                et_inputMessage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                // With no preset text the hint is shown; otherwise the preset is filled in and the
                // cursor moved to its end so typing appends.
                if (TextUtils.isEmpty(mInputMsg)) {
                    et_inputMessage.setHint(mHintMsg);
                } else {
                    et_inputMessage.setText(mInputMsg);
                    et_inputMessage.setSelection(et_inputMessage.getText().length());
                }
            }
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, so OK closes it even with no
                    // listener; plain mode reports an empty string and 0.
                    dialog.dismiss();
                    if (mListener != null) {
                        if (type == 0) {
                            mListener.onResult("", 0);
                        } else {
                            mListener.onResult(et_inputMessage.getText().toString().trim(), maxCount);
                        }
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel does not close the dialog itself; the listener receives it and
                    // decides.
                    cancelListener.onClick(dialog, 0);
                }

            });

            Window window = dialog.getWindow();
            float w = context.getResources().getDisplayMetrics().widthPixels;
            float h = context.getResources().getDisplayMetrics().heightPixels;

            WindowManager.LayoutParams lp = window.getAttributes();
            // Multiplying by 1.f keeps the full size, so the window spans the whole display width
            // and height.
            lp.height = (int) (1.f * h);
            lp.width = (int) (1.f * w);
            window.setAttributes(lp);

            dialog.setContentView(layout);
            // Back presses do not close the dialog, so it closes only through OK or a listener.
            dialog.setCancelable(false);
            return dialog;
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unknown color string. The radii
     * array holds x,y pairs for top-left, top-right, bottom-right and bottom-left in that order,
     * so both top corners stay square, rightTop rounds the bottom-right corner and leftTop the
     * bottom-left.
     */
    public static GradientDrawable getBackgroundDrawable(String solidColor, float leftTop, float rightTop) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(solidColor));//主色
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, rightTop, rightTop, leftTop, leftTop});//四个角的弧度
        return gradientDrawable;
    }

    /**
     * Receives the OK result: an empty string and 0 in plain mode, or the trimmed input and
     * maxCount when the field is shown.
     */
    public interface OnDialogResultLisenter {
        //确定
        void onResult(String msg, int maxCount);
    }
}
