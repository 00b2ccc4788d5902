/*
 * Simpler base for screens, with the same window setup, application registration, xUtils injection
 * and hook order findViews, setEvent, initDate as the other base activity, but without the network
 * receiver or background timer. It adds a Handler that passes every message, with its what code,
 * to the subclass's getMessage, so work on other threads can hand results to the screen by sending
 * messages.
 */
package com.talrivel.ghrouter.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.utils.NetWorkUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;

import org.xutils.x;

public abstract class BaseActivity2 extends AppCompatActivity {
    protected Context context;
    public LinearLayout titleBack;
    protected SharedPreferencesUtils preferenceUitl;
    private Toast mToast;
    public String LOGACTIVITAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        x.view().inject(this);
        context = this;
        preferenceUitl = new SharedPreferencesUtils(context, "SHARE_COM");
        LOGACTIVITAG = this.getClass().getName();
        // The hooks run after injection and after context and preferenceUitl are set, so
        // subclasses can use both.
        findViews();
        setEvent();
        initDate();
    }

    protected abstract void findViews();

    protected abstract void setEvent();

    protected abstract void initDate();

    public void initTitle(String titleStr) {
        TextView titlename =(TextView) findViewById(R.id.et_column_name);
        titlename.setText(titleStr);
        findViewById(R.id.iv_btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
   }
    /**
     * 启动Activity
     * @param cls
     * @param finish
     */
    public void startActivity(Class<?> cls,boolean finish) {
        Intent intent = new Intent(this,cls);
        startActivity(intent);
        // With finish true, this screen closes right after starting the new one and is not kept on
        // the back stack.
        if(finish)finish();
    }
    /**
     * 检查网络
     */
    protected void checkNetwork() {
        if(!NetWorkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "没有可用的网络连接!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 显示短时间toast
     * @param text
     */
    public void showShortToast(String text,Context context) {
        // One Toast is reused across calls, so a new message replaces the one showing instead of
        // waiting behind it; the context argument is used only on the first call.
        if(mToast == null){
            mToast = Toast.makeText(context,text,Toast.LENGTH_SHORT);
        }else{
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
    /**
     * 显示长时间toast
     * @param text
     */
    public void showLongToast(String text,Context context) {
        if(mToast == null){
            mToast = Toast.makeText(context,text,Toast.LENGTH_LONG);
        }else{
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public void cancelToast(){
        if(mToast != null){
            mToast.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling first hides any toast still showing when the screen goes back.
        cancelToast();
        super.onBackPressed();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity,
     * normally the main thread, so getMessage runs there and may touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getMessage(msg,msg.what);
        }
    };
    /**
     * 接收消息
     */
    protected abstract void getMessage(Message msg,int what);

}
