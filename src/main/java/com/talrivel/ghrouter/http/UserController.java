/*
 * Sends the app's account, router, wallet and content requests to the backend and hands each reply
 * to a caller-supplied Handler. A request method builds xUtils RequestParams from its arguments
 * plus the username, token and device UUID held in PrefUtils, then posts through BaseController's
 * XPostHandler (XPostLoginHandler for login). When the response text arrives, it is parsed with
 * fastjson and passed on through sendMsg under an integer code the caller's Handler switches on.
 * Many methods derive an AppKey as the md5 of the stored username joined with a date key. A header
 * with result type 0 and client error code "501" clears the stored token, closes the SocketUtils
 * socket and shows a blocking dialog that leads to LoginActivity.
 */
package com.talrivel.ghrouter.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.talrivel.ghrouter.app.BaseController;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.BindEntity;
import com.talrivel.ghrouter.entity.LoginEntity;
import com.talrivel.ghrouter.entity.ProfitBean;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.entity.ResultEntity;
import com.talrivel.ghrouter.entity.TradeRecordBean;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.view.user.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Singleton request facade on top of BaseController. It keeps no per-request fields, so everything
 * a request needs comes from the method arguments or from PrefUtils and SharedPreferencesUtils at
 * the moment the method is called. Replies come back asynchronously through
 * OnFetchDataListener.onSuccess, and results leave only through sendMsg on the Handler passed in,
 * so the caller must keep that Handler able to receive messages until the reply arrives.
 */
public class UserController extends BaseController {
    /**
     * Filled by the first getInstance call and then returned for the rest of the process; nothing
     * else in this class assigns it.
     */
    private static UserController instance;

    /**
     * Private so that getInstance is the only route to a controller object.
     */
    private UserController() {
    }

    /**
     * Creates the controller on the first call when the field is still null and returns that same
     * object on every later call, so all callers share one instance.
     */
    public static UserController getInstance() {
        if (instance == null) {
            instance = new UserController();
        }
        return instance;
    }

    /**
     * Requests profit data for the device identified by the stored UUID, using the caller's key
     * and mobile plus the stored token. Unlike most methods here, the reply is parsed into a
     * ProfitBean and its integer code picks the branch instead of a RequestReturnDataEntity
     * header's result type.
     */
    public void getProfit(final Context context, final Handler handler, String AppKey, String Mobile) {
        RequestParams params = new RequestParams(Constants.GetProfit);
        // UUID and Token are read from PrefUtils when the request is built, so they reflect
        // whatever was stored last; after any 501 reply the stored token is an empty string until
        // something stores a new one.
        params.addBodyParameter("UUID", PrefUtils.getInstance().getUUID());
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());
        // Logs the request URI under the Controller tag before the request is queued.
        Log.d("Controller", "GetProfit_code: " + params.getUri());

        // The listener's onSuccess runs later, when XPostHandler delivers the response body as a
        // string; none of the code inside it runs before this method returns.
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("Controller", "GetProfit_code: " + result);
                // Only code 0 and code 501 are handled: for example a reply with code 1 matches
                // neither branch, so the handler gets no message and no dialog appears.
                ProfitBean profitBean = JSON.parseObject(result, ProfitBean.class);
                if (profitBean.getCode() == 0) {
                    // The whole ProfitBean goes to the caller under Constants.GetProfit_code,
                    // leaving field access to the handler.
                    sendMsg(handler, Constants.GetProfit_code, profitBean);

                } else if (profitBean.getCode() == 501) {
                    // Clearing the stored token first means every later request in this class that
                    // reads PrefUtils' token sends an empty value until a new token is stored.
                    PrefUtils.getInstance().setToken("");
                    // Closes the socket held by SocketUtils, so the socket does not outlive the
                    // session that the server has just rejected.
                    SocketUtils.closeSocket();
                    // Built from the context the request was started with; showing a dialog needs
                    // an Activity window, so context should be an Activity when a 501 reply can
                    // occur.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Title and message are fixed Chinese text: a notice that the account has been
                    // signed in on another device and the user must log in again.
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    // The single positive button, labelled with the Chinese word for confirm, is
                    // the only way out of the dialog.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens LoginActivity with the extra login set to 1; starting an
                            // activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                            // which is not added here.
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    // Back presses and outside taps are both disabled, so the dialog stays until
                    // the button is tapped; the handler receives no message in this branch.
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Submits a withdrawal with a verification code and a target account. The caller supplies key
     * and mobile, and no stored token is attached, unlike the calls that read PrefUtils.
     */
    public void withDraw(final Context context, final Handler handler, String appkey, String verCode, String target_account, String Mobile) {

        RequestParams params = new RequestParams(Constants.Withdraw);
        params.addBodyParameter("AppKey", appkey);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("verCode", verCode);
        params.addBodyParameter("target_account", target_account);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared header/body entity; the header's result type and client
                // error code drive the branches below.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                // Withdraw_code is sent for every parsed reply before the result type is checked,
                // so the caller also sees failures under this code.
                sendMsg(handler, Constants.Withdraw_code, requestReturnDataEntity);

                // On result type 1 a second message under code 10019 follows with the same entity,
                // so a successful withdrawal reaches the handler twice: first as Withdraw_code,
                // then as 10019.
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    sendMsg(handler, 10019, requestReturnDataEntity);

                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // Reached only when the result type is 0 and the client error code equals
                    // "501"; a result type of 0 with a null error code would throw a
                    // NullPointerException from equals.
                    PrefUtils.getInstance().setToken("");
                    // Closing the socket here mirrors the profit call, so every forced logout in
                    // this class ends the SocketUtils connection together with the token.
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Checks a wallet address for the given key and mobile. The same three values are attached in
     * three ways: as body parameters, as query string parameters, and as a fastjson-serialized map
     * set as the raw body content with JSON content enabled.
     */
    public void checkAccount(final Context context, final Handler handler, String appkey, String WalletAddress, String Mobile) {
        RequestParams params = new RequestParams(Constants.Check_Account);

        params.addBodyParameter("AppKey", appkey);
        params.addBodyParameter("WalletAddress", WalletAddress);
        params.addBodyParameter("Mobile", Mobile);

        // The query string copies the body values, so the three fields also appear in the request
        // URI.
        params.addQueryStringParameter("AppKey", appkey);
        params.addQueryStringParameter("WalletAddress", WalletAddress);
        params.addQueryStringParameter("Mobile", Mobile);

        // A HashMap is used, so the JSON string's key order follows HashMap iteration rather than
        // the order of the put calls.
        Map<String, String> maps = new HashMap<>();
        maps.put("AppKey", appkey);
        maps.put("WalletAddress", WalletAddress);
        maps.put("Mobile", Mobile);
        String json = JSON.toJSONString(maps);

        // JSON content is enabled and then the serialized map is set as the body string, with the
        // three fields under the keys AppKey, WalletAddress and Mobile.
        params.setAsJsonContent(true);
        params.setBodyContent(json);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // No result-type check is made before sending, so success and failure both reach
                // the handler.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);

                // Every parsed reply goes out under Check_Account_Code without 501 handling; the
                // caller must read the header to tell the outcome.
                sendMsg(handler, Constants.Check_Account_Code, requestReturnDataEntity);
            }
        });
    }


    /**
     * Asks the server to send an SMS verification code for the mobile and action. synchronized
     * locks the singleton only while the request is built and queued; onSuccess runs later,
     * outside the lock.
     */
    public synchronized void GetSmsCode(final Context context, final Handler handler, String AppKey, String Mobile, String Action) {
        // The URL is built from BASEURL plus a fixed path rather than a ready-made Constants
        // entry.
        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetSmsVerCode");

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("Action", Action);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed without checking its header; the caller reads the result
                // type.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);

                // Code 1000 is shared with GetSmsCodeForgetPwd, so a screen that starts both
                // requests cannot tell their replies apart by message code.
                sendMsg(handler, 1000, requestReturnDataEntity);
            }
        });
    }

    /**
     * Forgot-password variant of the SMS request: it targets Constants.GETSMSCODE_ForgetPwd and
     * also sends the caller-supplied token passed in as tolken, not the stored one.
     */
    public synchronized void GetSmsCodeForgetPwd(final Context context, final Handler handler, String AppKey, String Mobile, String Action,String tolken) {
        RequestParams params = new RequestParams(Constants.GETSMSCODE_ForgetPwd);

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("Action", Action);
        params.addBodyParameter("Token", tolken);

        // The same four fields are repeated in a map and later set as raw JSON body content,
        // alongside the body parameters.
        Map<String, String> maps = new HashMap<>();
        maps.put("AppKey", AppKey);
        maps.put("Mobile", Mobile);
        maps.put("Action", Action);
        maps.put("Token", tolken);

        String json = JSON.toJSONString(maps);

        // JSON content is enabled before the serialized map is set as the body string, the same
        // sequence checkAccount uses.
        params.setAsJsonContent(true);
        params.setBodyContent(json);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);

                // Replies are forwarded under code 1000 regardless of result type.
                sendMsg(handler, 1000, requestReturnDataEntity);
            }
        });
    }

    /**
     * Logs in with mobile and password. The request goes through XPostLoginHandler instead of
     * XPostHandler, and no stored token or UUID is read.
     */
    public void userLogin(final Context context, final Handler handler, String AppKey, String mobile, String Password) {
        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/UserLogin");

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", mobile);
        params.addBodyParameter("Password", Password);

        // The fields are copied into a map and serialized with fastjson as the raw JSON body, next
        // to the body parameters added above.
        Map<String, String> maps = new HashMap<>();
        maps.put("Appkey", AppKey);
        maps.put("Mobile", mobile);
        maps.put("Password", Password);
        String json = JSON.toJSONString(maps);
        params.setAsJsonContent(true);
        params.setBodyContent(json);

        // Logs the request URI under a debug tag before sending.
        Log.d("zmzmzmzm", "userLogin: " + params.getUri());

        XPostLoginHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into LoginEntity and sent under code 2000 without any success check; this
                // method does not store a token from the reply, so saving session data is left to
                // the code handling 2000.
                LoginEntity loginEntity = JSON.parseObject(result, LoginEntity.class);

                sendMsg(handler, 2000, loginEntity);
            }
        });
    }

    /**
     * Registers a new account. Four fields go in the query string, while the password is left out
     * of it and travels only inside the JSON body content together with the other four.
     */
    public void userRegister(final Context context, final Handler handler, String Appkey, String Mobile, String Email, String Password, String VerificationCode) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/UserRegister");
        params.addQueryStringParameter("AppKey", Appkey);
        params.addQueryStringParameter("Mobile", Mobile);
        params.addQueryStringParameter("Email", Email);
        params.addQueryStringParameter("VerificationCode", VerificationCode);

        // The body map is the only place the password is attached in this request.
        Map<String, String> maps = new HashMap<>();
        maps.put("AppKey", Appkey);
        maps.put("Mobile", Mobile);
        maps.put("Email", Email);
        maps.put("Password", Password);
        maps.put("VerificationCode", VerificationCode);
        String json = JSON.toJSONString(maps);
        params.setAsJsonContent(true);
        params.setBodyContent(json);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // The result type is not examined here, so failures are forwarded just like
                // successes.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);

                // Code 3000 carries every reply, success or not, to the caller.
                sendMsg(handler, 3000, requestReturnDataEntity);
            }
        });
    }

    /**
     * Changes the password using the old and new values. Token is read from PrefUtils twice, once
     * for the query string and once for the body, and both reads return the same stored value
     * unless something writes it in between.
     */
    public void resetPassword(final Context context, final Handler handler, String Appkey, String Password_Old, String Password_New, String Mobile) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/ResetUserPassword");
        params.addQueryStringParameter("AppKey", Appkey);
        params.addQueryStringParameter("Mobile", Mobile);
        params.addQueryStringParameter("Token", PrefUtils.getInstance().getToken());

        // JSON content is enabled before the body parameters are added, and unlike checkAccount no
        // raw body content is set, so the body is built from the body parameters alone.
        params.setAsJsonContent(true);
        params.addBodyParameter("AppKey", Appkey);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("Password_Old", Password_Old);
        params.addBodyParameter("Password_New", Password_New);
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // The header decides between forwarding the reply and forcing a re-login.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);

                // Forwards any success and any failure whose error code is not "501". Examples:
                // result type 0 with code "400" is forwarded; result type 0 with "501" reaches the
                // dialog; a result type of 2 with "501" matches neither branch and is dropped.
                if (requestReturnDataEntity.getHeader().getResultType() == 1 || !"501".equals(requestReturnDataEntity.getHeader().getClientErrorCode())) {
                    sendMsg(handler, Constants.ResetUserPassword_code, requestReturnDataEntity);
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // Session taken over: the same sequence as elsewhere clears the token, closes
                    // the socket and blocks the screen until the user goes to LoginActivity.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Sets a new password through a verification code. The token comes from the caller rather than
     * PrefUtils, and the new password is sent only in the body, not in the query string.
     */
    public void forgetPassword(final Context context, final Handler handler, String Appkey, String Mobile, String Password, String verCode, String token) {

        RequestParams params = new RequestParams(Constants.ForgetPassword);
        params.addQueryStringParameter("AppKey", Appkey);
        params.addQueryStringParameter("Mobile", Mobile);
        params.addQueryStringParameter("verCode", verCode);
        params.addQueryStringParameter("Token", token);

        // JSON content is enabled and the five body parameters follow; no raw body content is set.
        params.setAsJsonContent(true);
        params.addBodyParameter("AppKey", Appkey);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("Password", Password);
        params.addBodyParameter("verCode", verCode);
        params.addBodyParameter("Token", token);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Every parsed reply, success or failure, goes to ForgetPassword_code with no
                // header check and no 501 handling.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);

                sendMsg(handler, Constants.ForgetPassword_code, requestReturnDataEntity);
            }
        });
    }

    /**
     * Binds a router identifier to the mobile using caller-supplied key and mobile; no token is
     * sent.
     */
    public void bindRouter(final Context context, final Handler handler, String AppKey, String mobile, String Router) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/BindRouter");
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", mobile);
        params.addBodyParameter("Router", Router);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);

                // Code 4000 carries every reply without a result-type check; bindRouter2 also uses
                // 4000, but only for its successes.
                sendMsg(handler, 4000, requestReturnDataEntity);
            }
        });
    }

    /**
     * Binds this device's router using network details from resultEntity. The body is a Gson
     * serialization of a BindEntity whose Router field is the stored UUID, whose Mobile is read
     * through SharedPreferencesUtils, and whose Token comes from PrefUtils.
     */
    public void bindRouter2(final Context context, final Handler handler, ResultEntity resultEntity) {
        // AppKey is the md5 of the user name followed by the current date key
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        // readUserName is called again for Mobile below, so the AppKey and the Mobile field come
        // from two separate reads of the same stored value.
        String appKey = StringUtil.md5(SharedPreferencesUtils.readUserName(context) + dateKey);
        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/BindRouter2");
        // BindEntity gathers IP address, platform, WAN DNS and MAC address from the caller's
        // resultEntity plus the stored identifiers, so the field set sent is defined by
        // BindEntity's own fields.
        BindEntity bindEntity = new BindEntity();
        bindEntity.setAppKey(appKey);
        bindEntity.setIPAddr(resultEntity.getIpaddr());
        bindEntity.setMobile(SharedPreferencesUtils.readUserName(context));
        bindEntity.setRouter(PrefUtils.getInstance().getUUID());
        bindEntity.setPlatform(resultEntity.getPlatform());
        bindEntity.setWanDns(resultEntity.getWanDns());
        bindEntity.setMACAddr(resultEntity.getMacaddr());
        bindEntity.setToken(PrefUtils.getInstance().getToken());
        // JSON content is not enabled in this method; the Gson string is the only body data set on
        // the request.
        String json = new Gson().toJson(bindEntity);
        params.setBodyContent(json);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed like the other calls, but this method has no 501 logout path.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                // A success reuses code 4000 from bindRouter; every other result type, 501
                // included, goes to ROUTER_BIND_ERRO with the entity, so no logout dialog is shown
                // from here.
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    sendMsg(handler, 4000, requestReturnDataEntity);
                } else {
                    sendMsg(handler, Constants.ROUTER_BIND_ERRO, requestReturnDataEntity);
                }
            }
        });
    }

    /**
     * Removes a router binding for the caller's key and mobile, adding the stored token.
     */
    public void unBindRouter(final Context context, final Handler handler, String AppKey, String mobile, String Router) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/UnBindRouter");
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", mobile);
        params.addBodyParameter("Router", Router);
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Only result type 1 and the 501 case are handled below.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);

                // Success is sent under code 5000; any other failure, such as result type 0 with
                // code "400", sends nothing and shows nothing.
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    sendMsg(handler, 5000, requestReturnDataEntity);
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // Clearing the token here affects every later call in this class that reads
                    // PrefUtils' token.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Fetches the about-us content. AppKey is the md5 of the PrefUtils username joined with
     * DateFormatKey of the current time, computed anew on each call, so two calls made on either
     * side of a change in the date key's value send different keys.
     */
    public void getAboutUs_CODE(final Context context, final Handler handler) {

        // The endpoint path is appended to BASEURL rather than taken from Constants.
        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetAboutUs");
        // The date key is taken when the request is built, not when the server receives it.
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        // Mobile and AppKey both come from the stored username, so an empty stored name gives an
        // empty Mobile and the md5 of the date key alone.
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the header/body entity; only success and 501 are acted on.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // On success the body's data object is turned into text with toString, so the
                    // handler receives a String rather than the entity; body and data must both be
                    // present, or the call throws.
                    sendMsg(handler, Constants.GetAboutUs_CODE, requestReturnDataEntity.getBody().getData().toString());

                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // A 501 reply leads to the same forced re-login sequence as the other
                    // token-based calls.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Submits feedback text for the stored user with the derived AppKey and stored token.
     */
    public void insertSuggestion(final Context context, final Handler handler, String content) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/InsertSuggestion");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);
        // Content is passed through unchanged; empty or null text is not checked before sending.
        params.addBodyParameter("Content", content);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // The header is checked, but on success the entity itself is not passed on.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // The two-argument sendMsg attaches no payload, so the handler learns only
                    // that the submission succeeded.
                    sendMsg(handler, Constants.InsertSuggestion_CODE);
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // A 501 reply clears the session the same way as the other token-based
                    // requests.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Fetches the stored user's profile with the derived AppKey, stored username and token.
     */
    public void getUserInfo(final Context context, final Handler handler) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetUserInfo");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Only success and 501 are acted on; any other failure sends nothing.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // As with the about-us call, the data object is converted to a string before
                    // it reaches the handler, which then parses it itself.
                    sendMsg(handler, Constants.GetUserInfo_CODE, requestReturnDataEntity.getBody().getData().toString());
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // The session-takeover branch ends with the non-cancellable dialog, so no
                    // GetUserInfo_CODE message is sent.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Lists the routers bound to the stored user, using the derived AppKey and the stored token.
     */
    public void getRouterList(final Context context, final Handler handler) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetRouterList");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());
        // Logs the request URI under a debug tag before sending.
        Log.d("mmmmm", params.getUri());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity; the result type decides the branch below.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);

                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // The router list arrives in the handler as the string form of the body's
                    // data, not as typed objects.
                    sendMsg(handler, Constants.GetRouterList_CODE, requestReturnDataEntity.getBody().getData().toString());
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // Clearing the token, closing the socket and showing the dialog happen in that
                    // order, so the session is cleared before the user can react.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Uploads images given as a JSONArray. The body is assembled with org.json rather than body
     * parameters or fastjson, placing the array under ImageList next to AppKey, Mobile and Token.
     */
    public void loadImage(final Context context, final Handler handler, JSONArray jsonArray) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/UploadImage");

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number; if it did, the stack
        // trace would be printed and the partly filled object would still be sent.
        try {
            jsonObject.put("AppKey", appKey);
            jsonObject.put("ImageList", jsonArray);
            jsonObject.put("Mobile", PrefUtils.getInstance().getUserName());
            jsonObject.put("Token", PrefUtils.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sets the compact JSON string as the raw body; for an empty array ImageList is written as
        // [].
        params.setBodyContent(jsonObject.toString());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed into the same header/body entity as the plain form requests.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // Success forwards the string form of the body's data under UploadImage_CODE.
                    sendMsg(handler, Constants.UploadImage_CODE, requestReturnDataEntity.getBody().getData().toString());
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // A 501 reply here also clears the token and closes the socket before the
                    // dialog appears.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Fetches one page of FAQ entries; pageIndex and pageSize are passed through as given strings,
     * for example "1" and "20", without range checks.
     */
    public void getFQA(final Context context, final Handler handler, String pageIndex, String pageSize, String FAQType_Sequence) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetFAQ");

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        // FAQType_Sequence is sent with the fixed value "0".
        params.addBodyParameter("FAQType_Sequence", "0");
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("pageIndex", pageIndex);
        params.addBodyParameter("pageSize", pageSize);
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // The header decides between forwarding the page and forcing a re-login.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // Success forwards the string form of the data under GetFAQ_CODE.
                    sendMsg(handler, Constants.GetFAQ_CODE, requestReturnDataEntity.getBody().getData().toString());
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // On 501 the stored token is cleared before the dialog is shown.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Checks version information with DeviceType fixed to ANDROID, plus the derived AppKey and the
     * stored token.
     */
    public void getVersion(final Context context, final Handler handler) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetVersion");

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("DeviceType", "ANDROID");
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity, but only the success case is examined.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // Only result type 1 is handled: a failure, including a 501 reply, sends
                    // nothing and shows nothing, so this call never clears the token.
                    sendMsg(handler, Constants.GetVersion_CODE, requestReturnDataEntity.getBody().getData().toString());
                }
            }
        });
    }

    /**
     * Edits the stored user's nickname and, when given, the picture value.
     */
    public void ChangeUserInfo(final Context context, final Handler handler, String userName, String pic) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/EditUserInfo");

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        // The username is read into a local for the AppKey and read again from PrefUtils for
        // Mobile below.
        String userNameS = PrefUtils.getInstance().getUserName();
        String appKey = StringUtil.md5(userNameS + dateKey);
        params.addBodyParameter("AppKey", appKey);
        // TextUtils.isEmpty treats null and "" alike, so Picture is added only for a non-empty
        // pic, while NickName is sent in both branches. Example: pic "" sends NickName only; pic
        // "abc" sends Picture and then NickName.
        if (TextUtils.isEmpty(pic)) {
            params.addBodyParameter("NickName", userName);
        } else {
            params.addBodyParameter("Picture", pic);
            params.addBodyParameter("NickName", userName);
        }
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity; only success and 501 are acted on.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // On success the header's message text is forwarded instead of the data, so
                    // the handler receives the server's message.
                    sendMsg(handler, Constants.ChangeInfo_CODE, requestReturnDataEntity.getHeader().getMsg());

                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // The 501 branch clears the token and closes the socket even while an edit is
                    // in progress.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Fetches the user agreement with ClientType fixed to APP. AppKey is added last, but parameter
     * order does not change how the key is derived.
     */
    public void getUserAgreement(final Context context, final Handler handler) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetUserAgreement");

        params.addBodyParameter("ClientType", "APP");
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity; only success and 501 are acted on.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // Success forwards the string form of the body's data under
                    // GetUserAgreement_CODE.
                    sendMsg(handler, Constants.GetUserAgreement_CODE, requestReturnDataEntity.getBody().getData().toString());

                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // A 501 reply leads to the forced re-login path, and no agreement text is sent
                    // to the handler.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Fetches the key-code history for the stored user with DeviceType ANDROID, the derived AppKey
     * and the stored token.
     */
    public void getVipList(final Context context, final Handler handler) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetIQIYI_KeyCode_History");

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("DeviceType", "ANDROID");
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity; only success and 501 are acted on.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // Success forwards the string form of the data under
                    // GetIQIYI_KeyCode_History_CODE.
                    sendMsg(handler, Constants.GetIQIYI_KeyCode_History_CODE, requestReturnDataEntity.getBody().getData().toString());

                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // The session-takeover branch follows the same sequence used throughout this
                    // class.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Requests a new key code for the given router UUID. Unlike the simpler handlers, every
     * failure produces something visible: a 501 reply triggers the re-login dialog, and any other
     * failure shows the server's message.
     */
    public void getVipCode(final Context context, final Handler handler, String routerUUID) {

        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetIQIYI_KeyCode_NewCode");

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("RouterUUID", routerUUID);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity; the three-way branch below covers every result
                // type.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // Success forwards the string form of the data under
                    // GetIQIYI_KeyCode_NewCode_CODE.
                    sendMsg(handler, Constants.GetIQIYI_KeyCode_NewCode_CODE, requestReturnDataEntity.getBody().getData().toString());

                } else if (requestReturnDataEntity.getHeader().getResultType() == 0) {
                    // Inside result type 0, the error code picks between forced re-login and a
                    // plain message; a null code would throw here.
                    if (requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                        // For 501 the token is cleared and the socket closed before the blocking
                        // dialog appears.
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog noticeDialog = builder.create();
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                        noticeDialog.show();

                    } else {
                        // Uses the app's own AlertDialog class, written with its full name because
                        // android.app.AlertDialog is imported; it is built from the context, a
                        // fixed Chinese title for notice and the header's message, then shown.
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", requestReturnDataEntity.getHeader().getMsg()).show();
                    }
                } else {
                    // Result types other than 0 and 1 also show the header message, so no reply is
                    // dropped silently.
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", requestReturnDataEntity.getHeader().getMsg()).show();
                }
            }
        });
    }

    /**
     * Binds a wallet account using its password. The query string carries key, mobile, account and
     * token but not the password, while the JSON-enabled body carries all five, WalletPassword
     * included.
     */
    public void accountBind(final Context context, final Handler handler, String WalletAccount, String WalletPassword) {

        RequestParams params = new RequestParams(Constants.BIND_ACOUNT);

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);

        // The query string spells the key parameter Appkey; the body below uses AppKey, and both
        // carry the same derived value.
        params.addQueryStringParameter("Appkey", appKey);
        params.addQueryStringParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addQueryStringParameter("WalletAccount", WalletAccount);
        params.addQueryStringParameter("Token", PrefUtils.getInstance().getToken());

        // JSON content is enabled before the body parameters are added; no raw body content is
        // set.
        params.setAsJsonContent(true);
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("WalletAccount", WalletAccount);
        params.addBodyParameter("WalletPassword", WalletPassword);
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity; the branches below cover every result type.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // On success the whole entity goes to BIND_ACCOUNT_CODE for the caller to
                    // read.
                    sendMsg(handler, Constants.BIND_ACCOUNT_CODE, requestReturnDataEntity);
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0) {
                    // Within result type 0, "501" leads to forced re-login and any other code
                    // leads to the server's message.
                    if (requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog noticeDialog = builder.create();
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                        noticeDialog.show();

                    } else {
                        // A non-501 failure shows the header message in the app's own dialog
                        // instead of messaging the handler.
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", requestReturnDataEntity.getHeader().getMsg()).show();
                    }
                } else {
                    // Any other result type shows the message too, so the handler hears only about
                    // successes.
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", requestReturnDataEntity.getHeader().getMsg()).show();
                }
            }
        });
    }

    /**
     * Lists the wallet accounts of the stored user, using the derived AppKey and stored token.
     */
    public void getAccountList(final Context context, final Handler handler) {

        RequestParams params = new RequestParams(Constants.Get_User_Account_List);

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity; every result type produces either a message or a
                // dialog.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // On success the whole entity is forwarded, leaving the caller to read the
                    // list from its body.
                    sendMsg(handler, Constants.Get_User_Account_List_Code, requestReturnDataEntity);

                } else if (requestReturnDataEntity.getHeader().getResultType() == 0) {
                    // A 501 code under result type 0 triggers re-login; any other code shows the
                    // server message.
                    if (requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog noticeDialog = builder.create();
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                        noticeDialog.show();

                    } else {
                        // Shows the header message in the app's own dialog for a non-501 failure.
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", requestReturnDataEntity.getHeader().getMsg()).show();
                    }
                } else {
                    // Covers result types other than 0 and 1 with the same message dialog.
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", requestReturnDataEntity.getHeader().getMsg()).show();
                }
            }
        });
    }

    /**
     * Binds the given wallet account to a router UUID for the stored user.
     */
    public void routerBindAccount(final Context context, final Handler handler, String WalletAccount, String RouterUUID) {

        RequestParams params = new RequestParams(Constants.Router_Account_Bind);

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("WalletAccount", WalletAccount);
        params.addBodyParameter("RouterUUID", RouterUUID);
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity; only success and 501 are acted on.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // On success the entity is forwarded under Router_Account_Bind_Code; a failure
                    // that is not 501 sends nothing and shows nothing.
                    sendMsg(handler, Constants.Router_Account_Bind_Code, requestReturnDataEntity);
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // Session takeover: the token is cleared and the socket closed before the
                    // dialog.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Removes the binding between a wallet account and a router UUID; the request is built just
     * like routerBindAccount but sent to a different endpoint.
     */
    public void routerUnbindAccount(final Context context, final Handler handler, String WalletAccount, String RouterUUID) {

        RequestParams params = new RequestParams(Constants.Router_Account_Unbind);

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("WalletAccount", WalletAccount);
        params.addBodyParameter("RouterUUID", RouterUUID);
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity; only success and 501 are acted on.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // On success the entity is forwarded under Router_Account_Unbind_Code; other
                    // failures are not reported.
                    sendMsg(handler, Constants.Router_Account_Unbind_Code, requestReturnDataEntity);
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // A 501 reply clears the session and leads the user to LoginActivity.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Marks a wallet account as the default for the stored user; WalletPassword is sent as an
     * empty string, so this call does not need the account's password.
     */
    public void setDefaultAccount(final Context context, final Handler handler, String WalletAccount) {

        RequestParams params = new RequestParams(Constants.SETTING_DEFAULT_ACCOUNT);

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("WalletAccount", WalletAccount);
        params.addBodyParameter("WalletPassword", "");
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity; the branches below cover every result type.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // On success the entity is forwarded under SETTING_DEFAULT_ACCOUNT_CODE.
                    sendMsg(handler, Constants.SETTING_DEFAULT_ACCOUNT_CODE, requestReturnDataEntity);
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0) {
                    // A "501" code under result type 0 triggers re-login; any other failure shows
                    // the server's message.
                    if (requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog noticeDialog = builder.create();
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                        noticeDialog.show();

                    } else {
                        // A non-501 failure shows the header message in the app's own dialog.
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", requestReturnDataEntity.getHeader().getMsg()).show();
                    }
                } else {
                    // Result types other than 0 and 1 also show the header message.
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", requestReturnDataEntity.getHeader().getMsg()).show();
                }
            }
        });
    }

    /**
     * Requests wallet profit for the caller's key and mobile with the stored token; WalletAccount
     * is sent as an empty string.
     */
    public void getProfitWallet(final Context context, final Handler handler, String AppKey, String Mobile) {
        RequestParams params = new RequestParams(Constants.GetProfit_Wallet);

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("WalletAccount", "");
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {

                // Parsed into the shared entity; only success and 501 are acted on.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // On success the entity is forwarded under GetProfit_Wallet_code.
                    sendMsg(handler, Constants.GetProfit_Wallet_code, requestReturnDataEntity);
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // As in the other 501 branches, the token is cleared and the socket closed
                    // before any dialog is built.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("\u93bb\u612e\u305a");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("\u7ead\ue1bc\u757e", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Withdraws from the wallet identified by WalletID for a router UUID, using the derived AppKey
     * and the stored token.
     */
    public void withdrawWallet(final Context context, final Handler handler, String WalletID, String RouterUUID) {
        RequestParams params = new RequestParams(Constants.Withdraw_Wallet);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);

        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("WalletID", WalletID);
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());
        params.addBodyParameter("RouterUUID", RouterUUID);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the shared entity; only success and 501 are acted on.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // On success the entity is forwarded under Withdraw_Wallet_Code; other
                    // failures send nothing.
                    sendMsg(handler, Constants.Withdraw_Wallet_Code, requestReturnDataEntity);
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0 && requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                    // A 501 reply clears the session the same way as the other wallet calls.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        });
    }

    /**
     * Fetches a page of withdrawal records filtered by wallet address, UUID and a start/end time;
     * no AppKey, mobile or token is attached.
     */
    public void withdrawRecord(final Context context, final Handler handler, int pageIndex, int pageSize, String walletaddr, String uuid, String starttime, String endtime) {
        RequestParams params = new RequestParams(Constants.Withdraw_Record);
        // The int page values become strings by concatenation, for example pageIndex 2 and
        // pageSize 10 become "2" and "10".
        params.addBodyParameter("pageIndex", pageIndex + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("walletaddr", walletaddr);
        params.addBodyParameter("uuid", uuid);
        // The time bounds pass through as given strings; their format is whatever the caller
        // supplies.
        params.addBodyParameter("starttime", starttime);
        params.addBodyParameter("endtime", endtime);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed into TradeRecordBean rather than the header/body entity, and every reply
                // is forwarded without a success check or 501 handling.
                TradeRecordBean tradeRecordBean = JSON.parseObject(result, TradeRecordBean.class);
                sendMsg(handler, Constants.Withdraw_Record_Code, tradeRecordBean);
            }
        });
    }

    /**
     * Checks IPv6 qualification for the stored device UUID and user, with the derived AppKey and
     * the stored token.
     */
    public void GetQualification_IPv6(final Context context, final Handler handler) {
        RequestParams params = new RequestParams(Constants.GetQualification_IPv6);

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String appKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);

        params.addBodyParameter("UUID", PrefUtils.getInstance().getUUID());
        params.addBodyParameter("AppKey", appKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // The parsed entity is used only to choose the branch below.
                RequestReturnDataEntity requestReturnDataEntity = JSON.parseObject(result, RequestReturnDataEntity.class);
                if (requestReturnDataEntity.getHeader().getResultType() == 1) {
                    // On success the raw response string is forwarded rather than the parsed
                    // entity; toString on a String returns that same string.
                    sendMsg(handler, Constants.GetQualification_IPv6_Code, result.toString());
                } else if (requestReturnDataEntity.getHeader().getResultType() == 0) {
                    // Under result type 0, a "501" code triggers re-login; a null code would throw
                    // here.
                    if (requestReturnDataEntity.getHeader().getClientErrorCode().equals("501")) {
                        // The token is cleared and the socket closed before the dialog is built,
                        // matching the other 501 paths.
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog noticeDialog = builder.create();
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                        noticeDialog.show();
                    } else {

                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", requestReturnDataEntity.getHeader().getMsg());

                    }
                } else {
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", requestReturnDataEntity.getHeader().getMsg());

                }
            }
        });
    }
}
