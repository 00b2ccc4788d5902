/*
 * Login screen that allows sign-in only once storage, location and Wi-Fi permissions are held. It
 * requires an 11-character username accepted by StringUtil.checkPhone and a password of at least
 * six characters, then sends the login through UserController with the password hashed by MD5.
 * Replies arrive on the handler. A successful login saves the credentials and token, then requests
 * the bound router list on the same handler. From that list it picks the router whose MAC matches
 * the connected Wi-Fi BSSID read in initDate, falling back to the first, and opens MainActivity,
 * or BindRouterActivity when no router is bound; saved credentials trigger an automatic login on
 * start.
 */
package com.talrivel.ghrouter.view.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.MainActivity;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.app.MyApplication;
import com.talrivel.ghrouter.entity.LoginEntity;
import com.talrivel.ghrouter.entity.UserBindRouterEntity;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.Content;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.PrgDialog;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.utils.UiUtlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private LoginEntity requestReturnDataEntity;
    private EditText etUserName, etUserPwd;
    private TextView tvForgetPwd, tvNoNum;//提示没有账号，立即注册
    private TextView rightTv;
    private LinearLayout ivBtnFinish;
    private Button btnUserLogin;
    /**
     * Routers bound to the account, refilled on each router-list reply; index 0 is the default
     * choice.
     */
    private ArrayList<UserBindRouterEntity> userBindRouterEntities = new ArrayList<>();
    /**
     * Created anew for each login attempt and closed by the handler on the failure, login and
     * router-list replies.
     */
    private PrgDialog prgDialog;
    /**
     * Time of the last back press that showed the exit hint; 0 at first, so the first press always
     * shows the hint.
     */
    private long mExitTime;
    /**
     * Set by requestP and the permission callbacks; while false the login button only shows a
     * toast.
     */
    private boolean hadper = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 获取手机连接的wifi下的路由器的ip
     */
    @Override
    public String getGateWay(Context context) {
        // Reads the gateway from the current DHCP lease; the handler uses it as the router's LAN
        // address when the connected BSSID matches a bound router.
        WifiManager wifi = (WifiManager) context.getSystemService(WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifi.getDhcpInfo();
        return intToIp(dhcpInfo.gateway);
    }

    private String intToIp(int ipInt) {
        // DhcpInfo keeps the first octet in the lowest byte, so bytes are read from low to high;
        // for example 0x0101A8C0 becomes 192.168.1.1.
        return (ipInt & 0xff) + "." + ((ipInt >> 8) & 0xff) + "."
                + ((ipInt >> 16) & 0xff) + "." + (ipInt >> 24 & 0xff);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Connection failure: only the progress dialog is closed and a toast is shown.
                case 1006:
                    prgDialog.closeDialog();
                    showShortToast("连接服务器失败，请检查当前网络！", context);
                    break;
                case 2000:
                    prgDialog.closeDialog();
                    requestReturnDataEntity = (LoginEntity) msg.obj;
                    LoginEntity.HeaderBean header = requestReturnDataEntity.getHeader();
                    String msgText = header.getMsg();
                    // resultType 1 means success; any other value shows the server's message in an
                    // alert and leaves the user on this screen.
                    final int resultType = header.getResultType();
                    if (resultType == 1) {
//                        登录成功
                        SharedPreferencesUtils.saveUserName(context, etUserName.getText().toString());
                        // Username and password are saved so initDate can prefill them and log in
                        // automatically next time.
                        PrefUtils.getInstance().setUserName("" + etUserName.getText().toString());
                        PrefUtils.getInstance().saveUserPwd("" + etUserPwd.getText().toString());
                        PrefUtils.getInstance().setToken(requestReturnDataEntity.getBody().getData().getToken());
                        Log.d("mmmmm", "Token received");
                        // Login is chained into the router-list request, whose reply comes back to
                        // this same handler under GetRouterList_CODE.
                        UserController.getInstance().getRouterList(context, handler);
                    } else {
                         new AlertDialog(context, "提示", msgText, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isBtnOk) {
                            }
                        }).show();
                    }
                    break;
                case Constants.GetRouterList_CODE:
                    prgDialog.closeDialog();
                    String routerJson = (String) msg.obj;
                    // Cleared first so a repeated login does not append to routers from an earlier
                    // reply.
                    userBindRouterEntities.clear();
                    userBindRouterEntities.addAll(JSON.parseArray(routerJson, UserBindRouterEntity.class));
                    if (userBindRouterEntities.size() > 0) {
                        // The first router is the default: its UUID, socket server and MAC are
                        // stored before the loop below may replace them with a router found on the
                        // current Wi-Fi.
                        String uuid = userBindRouterEntities.get(0).getUR_RouterUUID();
                        SharedPreferencesUtils.saveRouterUuid(context, uuid);
                        PrefUtils.getInstance().setUUID(uuid);

                        SharedPreferencesUtils.isBindFirst(context, false);
                        SharedPreferencesUtils.isShow(context, true);
                        PrefUtils.getInstance().setLoggin(false);

                        // The socket server is stored only when both the IP and port strings are
                        // non-empty; the port string must parse as an int or parseInt throws.
                        if (userBindRouterEntities.get(0).getSocketServer_IP().length() > 0 && userBindRouterEntities.get(0).getSocketServer_Port().length() > 0) {
                            String SocketServer_IP = userBindRouterEntities.get(0).getSocketServer_IP();
                            int SocketServer_Port = Integer.parseInt(userBindRouterEntities.get(0).getSocketServer_Port());
                            PrefUtils.getInstance().setSocketAdd(SocketServer_IP);
                            PrefUtils.getInstance().setSocketPort(SocketServer_Port);
                            PrefUtils.getInstance().setOutSocketAdd(SocketServer_IP);
                            PrefUtils.getInstance().setOutSocketPort(SocketServer_Port);
                            Content.setSocketServerAdd(SocketServer_IP);
                            Content.setSocketAServerPort(SocketServer_Port);
                        }
                        PrefUtils.getInstance().setMac(userBindRouterEntities.get(0).getMAC());


                        // Each bound router is compared with the connected access point; when
                        // several match, the last one wins because later matches overwrite the
                        // preferences.
                        for (int i = 0; i < userBindRouterEntities.size(); i++) {
                            // 路由器MAC最后一位十六进制数字
                            char macLastChar = userBindRouterEntities.get(i).getMAC().split(":")[5].charAt(1);
                            int routerLastDigit;
                            // Lowercase a to f map to 10 to 15 and digits parse directly; for a
                            // MAC ending ":3c" the result is 12.
                            if (("" + macLastChar).equals("a")) {
                                routerLastDigit = 10;
                            } else if (("" + macLastChar).equals("b")) {
                                routerLastDigit = 11;
                            } else if (("" + macLastChar).equals("c")) {
                                routerLastDigit = 12;
                            } else if (("" + macLastChar).equals("d")) {
                                routerLastDigit = 13;
                            } else if (("" + macLastChar).equals("e")) {
                                routerLastDigit = 14;
                            } else if (("" + macLastChar).equals("f")) {
                                routerLastDigit = 15;
                            } else {
                                routerLastDigit = Integer.parseInt(macLastChar + "");
                            }
                            // First 16 characters of a colon-separated MAC, which is everything
                            // but the last hex digit; "aa:bb:cc:dd:ee:f0" gives
                            // "aa:bb:cc:dd:ee:f".
                            String userMacBerforeSix = userBindRouterEntities.get(i).getMAC().substring(0, 16);
                            if (userMacBerforeSix.equals(bssidPrefix)) {
                                // The access point counts as this router when its BSSID ends in a
                                // digit 2 or 3 above the router's; router ending 0 and BSSID
                                // ending 2 match since 0 + 2 == 2. With no Wi-Fi, lastDigit is
                                // 2000, which no sum of at most 15 + 3 reaches.
                                if ((routerLastDigit + 2) == lastDigit || (routerLastDigit + 3) == lastDigit) {
                                    String socketUrl = String.format("http://%s/ubus/", getGateWay(context));
                                    Log.d("mmmmm", socketUrl);
                                    // On a match the local socket target becomes the Wi-Fi gateway
                                    // on port 6667, while the out socket takes the router's server
                                    // address when both fields are given.
                                    PrefUtils.getInstance().setSocketAdd(getGateWay(context));
                                    PrefUtils.getInstance().setSocketPort(6667);
                                    PrefUtils.getInstance().setMac(userBindRouterEntities.get(i).getMAC());
                                    // Index, MAC and UUID of the matched router replace the
                                    // defaults taken from index 0.
                                    PrefUtils.getInstance().setShowRouter(i);
                                    PrefUtils.getInstance().setUUID(userBindRouterEntities.get(i).getUR_RouterUUID());
                                    if (userBindRouterEntities.get(i).getSocketServer_IP().length() > 0 && userBindRouterEntities.get(i).getSocketServer_Port().length() > 0) {
                                        PrefUtils.getInstance().setOutSocketAdd(userBindRouterEntities.get(i).getSocketServer_IP());
                                        PrefUtils.getInstance().setOutSocketPort(Integer.parseInt(userBindRouterEntities.get(i).getSocketServer_Port()));
                                    }
                                    Log.d("hhhhhh", "内网uuid: " + userBindRouterEntities.get(i).getUR_RouterUUID());
                                }
                            }
                        }
                        // This screen finishes and MainActivity starts in a cleared task, so
                        // pressing back in MainActivity does not return here.
                        finish();
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // No bound routers: the user is sent to BindRouterActivity instead of
                        // MainActivity.
                        finish();
                        SharedPreferencesUtils.isShow(context, false);
                        Intent intent = new Intent();
                        intent.setClass(context, BindRouterActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Socket server reply as JSON; missing keys give an empty address and port 0
                // through optString and optInt, and a malformed payload is only logged.
                case Constants.GetSocketUrlAndPort_CODE:
                    String info = (String) msg.obj;
                    try {
                        JSONObject listObj = new JSONObject(info);
                        String SocketServer_IP = listObj.optString("SocketServerIP");
                        int SocketServer_Port = listObj.optInt("SocketServerPort");
                        PrefUtils.getInstance().setSocketAdd(SocketServer_IP);
                        PrefUtils.getInstance().setSocketPort(SocketServer_Port);
                        PrefUtils.getInstance().setOutSocketAdd(SocketServer_IP);
                        PrefUtils.getInstance().setOutSocketPort(SocketServer_Port);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        // The layout must be set before the findViewById calls below; permissions are requested as
        // soon as the screen is built.
        setContentView(R.layout.activity_login);
        requestP();

        TextView titleName = findViewById(R.id.et_column_name);
        tvForgetPwd = findViewById(R.id.tv_more);
        ivBtnFinish = findViewById(R.id.iv_btn_finish);
        etUserName = findViewById(R.id.tv_userName);
        etUserPwd = findViewById(R.id.tv_userNo);
        btnUserLogin = findViewById(R.id.btn_user_login);
        // Password field and login button start disabled; the username watcher enables them.
        etUserPwd.setEnabled(false);
        btnUserLogin.setClickable(false);
        btnUserLogin.setBackgroundResource(R.drawable.shape_btn_login_normal);
        titleName.setText("登录");
        tvForgetPwd.setText("忘记密码");
        tvNoNum = findViewById(R.id.tv_no_num);
        // Two-colour "no account? register now" link, grey then blue.
        tvNoNum.setText(Html.fromHtml("<font color='#969696'>没有账号？</font><font color='#00aaff'>立即注册</font>"));
    }

    @Override
    protected void setEvent() {
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ForgetPasswordActivity.class));
            }
        });
        ivBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permissions the login is refused with a toast.
                if (!hadper) {
                    Toast.makeText(MyApplication.getContext(), "请获取文件读写和定位权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                // An empty username or password ends the click without feedback.
                if (TextUtils.isEmpty(etUserName.getText().toString()) || TextUtils.isEmpty(etUserPwd.getText().toString()))
                    return;
                // The request signature is the MD5 of the username followed by a key built from
                // the current time, and the password is sent only as its MD5 hash.
                String key = StringUtil.DateFormatKey(System.currentTimeMillis());
                String sign = StringUtil.md5(etUserName.getText().toString() + key);
                prgDialog = new PrgDialog(context);
                // Passwords that StringUtil.checkInput rejects are not sent; the alert asks for
                // upper and lower case letters, digits and special characters.
                if (StringUtil.checkInput(etUserPwd.getText().toString())) {
                    UserController.getInstance().userLogin(context, handler, sign, etUserName.getText().toString(), StringUtil.md5(etUserPwd.getText().toString()));
                } else {
                    new AlertDialog(context, "提示", "密码至少要包含大小写，数字及特殊字符").show();
                    prgDialog.closeDialog();
                }

            }
        });
        tvNoNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password field is enabled only for an 11-character trimmed name accepted by
                // checkPhone; any other name also disables the login button.
                int lengthName = (s + "").trim().length();
                if (lengthName == 11 && StringUtil.checkPhone((s + "").trim()))
                    etUserPwd.setEnabled(true);
                else {
                    etUserPwd.setEnabled(false);
                    btnUserLogin.setClickable(false);
                    btnUserLogin.setBackgroundResource(R.drawable.shape_btn_login_normal);
                }
                // The button is also enabled here, so a password of six or more characters typed
                // earlier counts once the name becomes valid.
                if (lengthName == 11 && StringUtil.checkPhone((s + "").trim()) && etUserPwd.getText().length() >= 6) {
                    btnUserLogin.setClickable(true);
                    btnUserLogin.setBackgroundResource(R.drawable.shape_btn_login);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etUserPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks only the trimmed password length; the username rule is applied by the
                // other watcher.
                if ((s + "").trim().length() >= 6) {
                    btnUserLogin.setClickable(true);
                    btnUserLogin.setBackgroundResource(R.drawable.shape_btn_login);
                } else {
                    btnUserLogin.setClickable(false);
                    btnUserLogin.setBackgroundResource(R.drawable.shape_btn_login_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Connected BSSID without its last hex digit, compared against each bound router's MAC in the
     * handler.
     */
    String bssidPrefix;
    /**
     * Last hex digit of the connected BSSID as 0 to 15, or 2000 when there is no BSSID.
     */
    int lastDigit = 0;

    @Override
    protected void initDate() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The BSSID is null when no Wi-Fi access point is connected; the values in the else branch
        // then make every router comparison fail.
        if (wifiInfo.getBSSID() != null) {
            char bssidLastChar = wifiInfo.getBSSID().split(":")[5].charAt(1);
            if (("" + bssidLastChar).equals("a")) {
                lastDigit = 10;
            } else if (("" + bssidLastChar).equals("b")) {
                lastDigit = 11;
            } else if (("" + bssidLastChar).equals("c")) {
                lastDigit = 12;
            } else if (("" + bssidLastChar).equals("d")) {
                lastDigit = 13;
            } else if (("" + bssidLastChar).equals("e")) {
                lastDigit = 14;
            } else if (("" + bssidLastChar).equals("f")) {
                lastDigit = 15;
            } else {
                lastDigit = Integer.parseInt(bssidLastChar + "");
            }
            bssidPrefix = wifiInfo.getBSSID().substring(0, 16);
            PrefUtils.getInstance().setNowMac(wifiInfo.getBSSID());
        } else {
            lastDigit = 2000;
            bssidPrefix = "";
        }

        // The username is prefilled only when it is exactly 11 characters long.
        String userName = SharedPreferencesUtils.readUserName(context);
        if (userName.length() == 11) {
            etUserName.setText(userName);
            etUserPwd.setClickable(true);
        }
        String userPwd = PrefUtils.getInstance().getUserPwd();
        // The stored password is copied into the field, which also runs the password watcher.
        etUserPwd.setText(PrefUtils.getInstance().getUserPwd() + "");

        // Auto-login is skipped when the intent carries login == 1; otherwise it runs when both a
        // saved password and a saved username exist, without the permission check the button
        // applies.
        if (getIntent().getIntExtra("login", 0) == 1) {
        } else {
            if (userPwd.length() > 0) {
                if (userName.length() > 0) {
                    String key = StringUtil.DateFormatKey(System.currentTimeMillis());
                    String sign = StringUtil.md5(etUserName.getText().toString() + key);
                    prgDialog = new PrgDialog(context);
                    // Sends the same signed request as the login button, using the field contents
                    // just filled from preferences.
                    UserController.getInstance().userLogin(context, handler, sign, etUserName.getText().toString(), StringUtil.md5(etUserPwd.getText().toString()));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean mStatus;
        // Only the first event of a back press is handled here; it is consumed and never reaches
        // the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            mStatus = true;
        } else {
            mStatus = super.onKeyDown(keyCode, event);
        }
        return mStatus;
    }

    public void exit() {
        // A second back press within 2000 ms closes every activity tracked by MyApplication and
        // ends the process; otherwise the hint is shown and the timer restarts.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出应用。", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            MyApplication.getInstance().finishAllActivity();
            System.exit(0);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        hadper = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows a snackbar that stays until dismissed, whose action requests the permissions
        // again.
        Snackbar.make(tvForgetPwd, "软件正常运行权限请允许!", Snackbar.LENGTH_INDEFINITE).setAction("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestP();
            }
        }).setActionTextColor(UiUtlis.getColor(R.color.white)).show();
    }

    private void requestP() {
        String[] permissons = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
        };
        // hadper becomes true at once when all five permissions are already held; otherwise it
        // stays false until onPermissionsGranted runs.
        if (!EasyPermissions.hasPermissions(this, permissons)) { // 如果没有获得权限
            // Request code 8000 is passed back to the callbacks, which here ignore it.
            EasyPermissions.requestPermissions(this, "软件正常运行的必要权限,请允许!", 8000, permissons);
            hadper = false;
        } else {
            hadper = true;
        }
    }
}
