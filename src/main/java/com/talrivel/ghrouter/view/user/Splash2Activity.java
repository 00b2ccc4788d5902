/*
 * Shows a splash screen with a downloaded ad image and a four-second countdown, then either closes
 * itself or opens the login screen, depending on the "flag" extra. initDate sends the ad request
 * with a time-based app key. Both request outcomes reach the main thread as handler messages: code
 * 0 for failure, 1 for success. Either message starts the countdown, so the countdown waits for
 * the ad request to answer. A successful ad URL is stored in preferences so a later failed request
 * can still show that image. Tapping the ad posts a click count, and its success (code 2) opens
 * SplashWebActivity.
 */
package com.talrivel.ghrouter.view.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.AdBean;
import com.talrivel.ghrouter.http.ImageController;
import com.talrivel.ghrouter.utils.Content;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 启动页
 */
@ContentView(R.layout.activity_splash2)
public class Splash2Activity extends BaseActivity {

    @ViewInject(R.id.tv)
    TextView tv;
    @ViewInject(R.id.tv3)
    TextView tv3;
    @ViewInject(R.id.tv4)
    TextView tv4;
    @ViewInject(R.id.ll_jump)
    LinearLayout llJump;
    @ViewInject(R.id.iv)
    ImageView iv;
    private Gson gson;
    String dateKey;
    String appKey;
    /**
     * Message codes: 0 means the ad request failed, 1 means it succeeded with the body in obj, 2
     * means the click count was accepted, and 3 means the ad was tapped before any successful
     * response, which does nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //广告数据请求失败
                    if (PrefUtils.getInstance().getAdAddr().length() > 0) {
                        // Falls back to the URL saved by an earlier successful run; the task
                        // downloads it through Glide and sets the bitmap in onPostExecute.
                        new getImageCacheAsyncTask(Splash2Activity.this).execute(PrefUtils.getInstance().getAdAddr());
                    }
                    countDownTimer.start();
                    tv3.setVisibility(View.VISIBLE);
                    tv4.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    //广告数据请求成功
                    adBean = gson.fromJson((String) msg.obj, AdBean.class);
                    // Only a result type of 1 with at least one data entry and a non-empty image
                    // URL replaces the picture; only the first entry is used.
                    if (adBean.getHeader().getResultType() == 1) {
                        //设置广告
                        if (adBean.getBody().getData().size() > 0) {
                            if (adBean.getBody().getData().get(0).getImageURL().length() > 0) {
                                adImageUrl = adBean.getBody().getData().get(0).getImageURL();
                                //进行图片设置
                                Glide.with(Splash2Activity.this).load(adImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
                                // doInBackground is called directly on this plain thread, so the
                                // blocking Glide download runs here and no onPostExecute follows.
                                // The URL is saved only after that call returns, whether or not
                                // the download produced a file.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //进行图片存储
                                        new getImageCacheAsyncTask(Splash2Activity.this).doInBackground(adImageUrl);
                                        PrefUtils.getInstance().setAdAddr(adImageUrl);
                                    }
                                }).start();
                            }
                        }
                    } else {
                        // When the server reports another result type, the previously saved ad
                        // address is handed to ImageController for the image view.
                        if (PrefUtils.getInstance().getAdAddr().length() > 0) {
                            ImageController.getInstance().Icon(iv, PrefUtils.getInstance().getAdAddr());
                        }
                    }
                    tv3.setVisibility(View.VISIBLE);
                    tv4.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                    break;
                // Uses the first entry's content URL and passes the incoming flag on, then closes
                // the splash so back does not return to it.
                case 2:
                    //点击广告事件请求成功
                    Intent intent = new Intent(Splash2Activity.this, SplashWebActivity.class);
                    intent.putExtra("flag", getIntent().getStringExtra("flag"));
                    intent.putExtra("url", adBean.getBody().getData().get(0).getContentURL());
                    Splash2Activity.this.startActivity(intent);
                    Splash2Activity.this.finish();
                    break;
                case 3:
                    //点击广告
                    break;
            }
        }
    };
    /**
     * Holds the parsed ad response once code 1 is handled; requestSuccess is set in the network
     * callback before that message is posted, so a tap that lands in between can still find adBean
     * null.
     */
    private AdBean adBean;
    private boolean requestSuccess = false;

    @Override
    protected void findViews() {
        String sss = StringUtil.md5("123456789012" + "2019" + "03" + "07");
        Log.d("ssssssssssssssss", sss);
        // Clears the saved socket addresses, MAC, UUID and router display state, and resets both
        // ports to the Content default, on every splash launch.
        PrefUtils.getInstance().setOutSocketAdd("");
        PrefUtils.getInstance().setOutSocketPort(Content.SocketAServerPort);
        PrefUtils.getInstance().setSocketAdd("");
        PrefUtils.getInstance().setSocketPort(Content.SocketAServerPort);
        PrefUtils.getInstance().setMac("");
        PrefUtils.getInstance().setShowRouter(0);
        PrefUtils.getInstance().setUUID("");
        llJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                // A flag of "onStart" means the splash was shown over an existing screen and
                // closing it returns there; any other value, such as "1" from SplishActivity,
                // leads to the login screen.
                if (getIntent().getStringExtra("flag").equals("onStart")) {
                    Splash2Activity.this.finish();
                } else {
                    Splash2Activity.this.startActivity(LoginActivity.class, true);
                }
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            int adId;

            @Override
            public void onClick(View v) {
                // Only a successful ad response whose first entry has HasURL equal to 1 sends the
                // click count, and that case stops the countdown first so the timer cannot
                // navigate away while the request runs.
                if (requestSuccess) {
                    if (adBean.getBody().getData().size() > 0) {
                        if (adBean.getBody().getData().get(0).getHasURL() == 1) {
                            //跳转到web页面
                            countDownTimer.cancel();
                            //发送广告点击请求
                            adId = adBean.getBody().getData().get(0).getID();

                            // Sends the ad ID with the same app key built in initDate. On error
                            // the countdown stays cancelled and nothing else happens.
                            OkGo.post(Constants.Ad_Count).tag(this)
                                    .params("AD_ID", adId)
                                    .params("ClientType", 1)
                                    .params("AppKey", appKey)
                                    .params("Mobile", PrefUtils.getInstance().getUserName())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String body, Call call, Response response) {
                                            Message message = Message.obtain();
                                            message.obj = body;
                                            message.what = 2;
                                            handler.sendMessage(message);
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                        }
                                    });
                        }
                    }
                } else {
                    // Before a successful ad response a tap only posts code 3, which the handler
                    // ignores.
                    Message message = Message.obtain();
                    message.obj = appKey;
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        gson = new Gson();
        // The app key is the MD5 of the stored user name followed by StringUtil's key for the
        // current time. The same value is reused for the click-count request.
        dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("ClientType", "1");
        params.put("AppKey", appKey);
        params.put("Mobile", PrefUtils.getInstance().getUserName());
        params.put("ImageType", "1");
        final JSONObject jsonObject = new JSONObject(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request body is the parameter map written as JSON. Results go through
                    // the handler rather than touching views in the callback.
                    OkGo.post(Constants.Get_Ad).tag(this)
                            .upJson(jsonObject.toString())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String body, Call call, Response response) {
                                    Log.d("ppppp", "onSuccess: " + body);
                                    requestSuccess = true;
                                    Message message = Message.obtain();
                                    message.obj = body;
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    requestSuccess = false;
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    handler.sendMessage(message);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from finishing or starting the login screen after the
        // activity is destroyed.
        countDownTimer.cancel();
    }

    // 倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division; for example, 2500 ms remaining gives
            // 2500 / 1000 = 2, so the label reads "2".
            String value = String.valueOf(((int) (millisUntilFinished / 1000)));
            tv.setText(value);
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            // Same exit rule as the skip button, applied when the four seconds run out.
            if (getIntent().getStringExtra("flag").equals("onStart")) {
                Splash2Activity.this.finish();
            } else {
                Splash2Activity.this.startActivity(LoginActivity.class, true);
            }
        }
    };

    /**
     * Blocking GET with a 5000 ms connect timeout; it returns null for any status other than 200,
     * and a failed connection throws IOException.
     */
    public static Bitmap getBitmap(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        Bitmap bitmap = null;
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        }
        return bitmap;
    }

    /**
     * Set from the first ad entry in code 1 and read by the background thread that caches the
     * image.
     */
    String adImageUrl;

    /**
     * Downloads an image URL into Glide's cache on a background thread and, when run with execute,
     * shows the cached file in the ad view.
     */
    private class getImageCacheAsyncTask extends AsyncTask<String, Void, File> {
        private final Context context;

        public getImageCacheAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            // Integer.MIN_VALUE for both sizes asks Glide for the original image size. Any failure
            // is swallowed and leaves the result null.
            String imgUrl = params[0];
            File cacheFile = null;
            try {
                //get()会阻塞,不能在主线程调用
                cacheFile = Glide.with(context).load(imgUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception e) {
            }
            return cacheFile;
        }

        @Override
        protected void onPostExecute(File result) {
            //方法接收参数为doInBackground方法返回值类型
            if (result == null) return;
            // Decodes the cached file on the main thread and replaces whatever the ad view was
            // showing.
            String path = result.getPath();
            Log.e("path", path);
            Bitmap bmp = BitmapFactory.decodeFile(path);
            iv.setImageBitmap(bmp);
        }
    }
}
