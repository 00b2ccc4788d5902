/*
 * Shows a modal message dialog with a title, a message and an OK button, plus a Cancel button when
 * a listener is given. The constructor lays out, wires and shows the dialog at once, so creating
 * one is enough. Either button closes the dialog first, then reports which button was pressed to
 * the listener.
 */
package com.talrivel.ghrouter.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talrivel.ghrouter.R;

/**
 * 提示对话框：创建即显示；有监听时显示“取消”和“确定”两个按钮
 */
public class AlertDialog extends Dialog {

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    private OnDialogButtonClickListener listener;

    public AlertDialog(Context context, String title, String msg) {
        this(context, title, msg, null);
    }

    public AlertDialog(Context context, String title, String msg, OnDialogButtonClickListener listener) {
        super(context);
        this.listener = listener;
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        ((TextView) findViewById(R.id.tv_alert_title)).setText(title);
        ((TextView) findViewById(R.id.tv_alert_msg)).setText(msg);
        Button btnOk = (Button) findViewById(R.id.btn_alert_ok);
        Button btnCancel = (Button) findViewById(R.id.btn_alert_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(true);
            }
        });
        // Without a listener the Cancel button is removed from the layout, and OK only closes the
        // dialog.
        if (listener == null) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(false);
                }
            });
        }
        // Displays immediately, so the context must be able to host a window, such as a running
        // Activity.
        show();
    }

    private void onButtonClick(boolean isPositive) {
        // Dismisses before calling back, so the listener may open another dialog. The request code
        // passed is always 0.
        dismiss();
        if (listener != null) {
            listener.onDialogButtonClick(0, isPositive);
        }
    }
}
