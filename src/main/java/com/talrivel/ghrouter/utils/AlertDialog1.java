/*
 * A plain dialog showing a title, a message and one button that only dismisses it; there is no
 * callback, so callers that must react attach their own dismiss listener.
 */
package com.talrivel.ghrouter.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talrivel.ghrouter.R;

/**
 * 单按钮提示框
 */
public class AlertDialog1 extends Dialog {

    public AlertDialog1(Context context, String title, String msg) {
        super(context);
        // The no-title request has to come before setContentView, because the window refuses
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert1);
        ((TextView) findViewById(R.id.tv_alert1_title)).setText(title);
        ((TextView) findViewById(R.id.tv_alert1_msg)).setText(msg);
        findViewById(R.id.btn_alert1_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
