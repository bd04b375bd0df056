/*
 * Builds a centered dialog that shows a title, either a message or a caller-supplied view, and up
 * to two labelled buttons. Callers chain the Builder setters and then call create(). create()
 * inflates dialog_common, fills or hides each part, and routes button taps to the caller's
 * DialogInterface.OnClickListener together with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 * It then sizes the window. The three constructors only forward to Dialog, and create() uses the
 * themed one with R.style.dialog_style.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;

/**
 * 通用选项对话框，可设置标题、内容、按钮文字
 */

public class DialogCommon extends Dialog {

    public DialogCommon(Context context) {
        super(context);
    }

    public DialogCommon(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DialogCommon(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds every choice until create() runs. Setters only store values, so the order of calls
     * does not matter, and a later call to the same setter replaces the earlier value.
     */
    public static class Builder {
        private Context mContext;
        /**
         * Title and message start as "" rather than null, so an unset value takes the same empty
         * branch in create() as an explicitly empty one.
         */
        private String mTitle = "";
        private String mMessage = "";
        /**
         * Button text left null, like "", makes create() hide that button entirely.
         */
        private String mPositiveButtonContent;
        private String mNegativeButtonContent;
        private OnClickListener mPositiveButtonListener, mNegativeButtonListener;
        private View mContentView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String mTitle) {
            this.mTitle = mTitle;
            return this;
        }

        /**
         * Resolves a string resource id through the builder's context at call time, not at
         * create().
         */
        public Builder setTitle(int mTitle) {
            this.mTitle = (String) mContext.getText(mTitle);
            return this;
        }

        public Builder setMessage(String mMessage) {
            this.mMessage = mMessage;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.mPositiveButtonContent = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, OnClickListener listener) {
            this.mPositiveButtonContent = (String) mContext.getText(text);
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.mNegativeButtonContent = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, OnClickListener listener) {
            this.mNegativeButtonContent = (String) mContext.getText(text);
            this.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * The custom view is shown only when no message is set, because create() checks the
         * message first.
         */
        public Builder setContentView(View view) {
            this.mContentView = view;
            return this;
        }

        /**
         * Each call makes a new dialog from the current builder state. It does not show it; the
         * caller must call show() on the result.
         */
        public DialogCommon create() {
            final DialogCommon dialog = new DialogCommon(mContext, R.style.dialog_style);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_common, null);
            // Attaches the layout before the buttons are wired, because the positive-button
            // listener is looked up through dialog.findViewById, which only finds views already
            // attached to the dialog's window.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView mTvConfirm=(TextView) layout.findViewById(R.id.sure_tv);
            // With an empty title, title_tv keeps whatever text the layout gives it, and a warning
            // is logged with the context's class name as the tag.
            if(!TextUtils.isEmpty(mTitle)){
                ((TextView) layout.findViewById(R.id.title_tv)).setText(mTitle);
            }else{
                Log.w(mContext.getClass().toString(), "未设置对话框标题！");
            }
            // Message wins over the custom view. If both are set, the message is shown and the
            // view is ignored. The view replaces every child of dialog_layout only when the
            // message is empty.
            if (!TextUtils.isEmpty(mMessage)) {
                ((TextView) layout.findViewById(R.id.message_tv)).setText(mMessage);
            } else if (mContentView != null) {
                // if no message set 根据message设置或取消内容框架
                ((LinearLayout) layout.findViewById(R.id.dialog_layout)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.dialog_layout)).addView(mContentView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }else{
                Log.w(mContext.getClass().toString(), "未设置对话框提示内容！");
            }
            // A non-empty label with a null listener shows a button that does nothing when tapped.
            // The listener receives the dialog, so dismissing it is left to the caller.
            if (!TextUtils.isEmpty(mPositiveButtonContent)) {
                ((TextView) layout.findViewById(R.id.sure_tv)).setText(mPositiveButtonContent);
                if (mPositiveButtonListener != null) {
                    ((TextView) dialog.findViewById(R.id.sure_tv)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no confirm button do not show 设置可见状态
                ((TextView) layout.findViewById(R.id.sure_tv)).setVisibility(View.GONE);
            }
            // Uses the same rules as the positive button: empty or null text hides cancel_tv, and
            // text without a listener shows an inert button.
            if (!TextUtils.isEmpty(mNegativeButtonContent)) {
                ((TextView) layout.findViewById(R.id.cancel_tv)).setText(mNegativeButtonContent);
                if (mNegativeButtonListener != null) {
                    ((TextView) layout.findViewById(R.id.cancel_tv)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE 设置可见状态
                ((TextView) layout.findViewById(R.id.cancel_tv)).setVisibility(View.GONE);
            }

            final Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            // Full width plus 38dp of decor padding on each side, so the visible dialog is the
            // screen width minus 76dp, centered.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
            int leftAndRightMargin = ZBDensityUtil.dip2px(mContext,38);
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(leftAndRightMargin, 0, leftAndRightMargin, 0);
            // 一定要重新设置, 才能生效
            window.setAttributes(lp);
            dialog.setContentView(layout);


            // Only taps outside are blocked. The back key can still cancel, because setCancelable
            // is left unchanged.
            dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
            return dialog;
        }

    }
}
