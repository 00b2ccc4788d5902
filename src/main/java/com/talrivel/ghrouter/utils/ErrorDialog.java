/*
 * Shows an AlertDialog titled 提示 whose text is either a given description or a message looked up
 * from a numeric error code.
 */
package com.talrivel.ghrouter.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 描述：错误码解析及显示
 */

public class ErrorDialog {
    Context context;
    int errorCode;
    private String des;

    public ErrorDialog(Context context, int errorCode) {
        this.context = context;
        this.errorCode = errorCode;
    }

    public ErrorDialog(Context context, String des) {
        this.context = context;
        this.des = des;
    }

    /**
     * A non-empty des always wins over the code. Codes without a case (7, 0, and anything above
     * 10) leave the message empty. The String constructor leaves the code at 0, so if des is also
     * empty the dialog shows blank text.
     */
    public void errorDialog() {
        String message = "";
        switch (errorCode) {
            case 1:
                message = "非法命令";
                break;
            case 2:
                message = "方法参数错误";
                break;
            case 3:
                message = "未找到ubus方法";
                break;
            case 4:
                message = "未找到ubus对象";
                break;
            case 5:
                message = "没有数据";
                break;
            case 6:
                message = "权限不足，请求被拒绝";
                break;
            case 8:
                message = "不支持";
                break;
            case 9:
                message = "未知错误";
                break;
            case 10:
                message = "连接错误";
                break;
        }
        if (!TextUtils.isEmpty(des)) {
            new AlertDialog(context, "提示", des).show();
        } else {
            new AlertDialog(context, "提示", message).show();
        }

    }

}
