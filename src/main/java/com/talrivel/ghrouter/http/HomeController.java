/*
 * Wraps the app's server calls in one shared controller. Each request method builds an xUtils
 * RequestParams for one endpoint, fills it with account fields read from PrefUtils (usually an MD5
 * AppKey, Mobile and Token), and hands it to XPostHandler from BaseController together with an
 * OnFetchDataListener. In most methods the listener parses the reply with fastjson into
 * RequestReturnDataEntity and, when the header's ResultType is 1, passes either the body data or
 * the whole reply text to sendMsg with the caller's Handler and a message code. Most methods also
 * handle ResultType 0 with client error code "501" the same way: clear the stored token, close the
 * SocketUtils socket and show a dialog that can only be left by opening LoginActivity. Callers get
 * the controller from getInstance and must pass a Context that can both show a dialog and start an
 * activity.
 */
package com.talrivel.ghrouter.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.app.BaseController;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.RequestReturnDataEntity;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.view.user.LoginActivity;

import org.xutils.http.RequestParams;

public class HomeController extends BaseController {
    /**
     * The one shared instance. It is created by the first getInstance call and never reset here.
     * The class keeps no other fields, so all per-request data lives in locals and in the
     * anonymous listeners that capture them.
     */
    private static HomeController instance;

    /**
     * Private so that the only way to get an instance is getInstance.
     */
    private HomeController() {
    }

    /**
     * Creates the instance lazily the first time the field is null, then returns that same object
     * on every later call.
     */
    public static HomeController getInstance() {
        if (null == instance) {
            instance = new HomeController();
        }
        return instance;
    }

    /**
     * 获取列表
     *
     * @param TypeAlias 类型
     * @param type      消息类型
     */
    public void getRouterAccelerateList(final Context context, final Handler handler, String TypeAlias, final int type) {

        // The path is appended to Constants.BASEURL. Later methods either do the same or take a
        // full URL from Constants.
        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetRouterAccelerateList");
        // AppKey is the MD5 of the stored user name followed by a key that
        // StringUtil.DateFormatKey derives from the current time. For user name "13800000000" and
        // date key D, the hashed text is "13800000000" + D. Most methods below repeat these two
        // lines unchanged.
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("ClientType", "APP");
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        // Router carries the UUID stored in PrefUtils. Of the methods here, only this one and
        // accelerateApp send it.
        params.addBodyParameter("Router", PrefUtils.getInstance().getUUID());
        // TypeAlias is passed through exactly as the caller gave it.
        params.addBodyParameter("TypeAlias", TypeAlias);

        // context, handler and type are final because the anonymous listener captures them. The
        // listener's onSuccess receives the response text.
        XPostHandler(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String json) {
                // fastjson maps the reply onto RequestReturnDataEntity. Its header carries
                // ResultType, client error code and Msg, and its body carries the data payload.
                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                // Only ResultType 1 is forwarded. Any other value is dropped here without a
                // message to the handler, and there is no 501 re-login handling in this method.
                if (entity.getHeader().getResultType() == 1) {
                    // The body data is converted with toString and sent under the caller-chosen
                    // type, so the caller decides which message code this list arrives with.
                    sendMsg(handler, type, entity.getBody().getData().toString());
                }
            }
        });
    }


    /**
     * 加速 或停止加速
     *
     * @param Action  操作
     * @param AppID   应用ID
     * @param point   index
     */
    public void accelerateApp(final Context context, final Handler handler, String Action, String AppID, final int point) {


        // Builds the accelerate request. Unlike the list request it sends no ClientType, but it
        // does send Router, AppID and Action.
        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/AccelerateApp");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Router", PrefUtils.getInstance().getUUID());
        params.addBodyParameter("AppID", AppID);
        // Action goes out exactly as the caller passes it, so the caller's value alone chooses
        // between starting and stopping.
        params.addBodyParameter("Action", Action);

        // point is final so the listener can send it back, letting the receiver match the reply to
        // the item index that started it.
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {
                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                // The whole parsed entity is sent with code 1 and the index, whatever the
                // ResultType, so the receiver must check the header itself. For example,
                // accelerateApp(ctx, h, "x", "7", 3) delivers code 1, index 3 and the entity.
                sendMsg(handler, 1, point, entity);
            }
        });
    }


    /**
     * 获取视频列表
     *
     * @param pageIndex 分页
     * @param pageSize  个数
     */
    public void getVideoList(final Context context, final Handler handler, String pageIndex, String pageSize) {

        // Video list request. pageIndex and pageSize are already strings and go out as given, with
        // ClientType "APP" and no Token.
        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetVideo");

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("ClientType", "APP");
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("pageIndex", pageIndex);
        params.addBodyParameter("pageSize", pageSize);


        // Only handler is used by the listener, and the fixed code below means the caller cannot
        // choose the message code.
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                // On ResultType 1 the body data string goes out under Constants.GetVideo_CODE.
                // Every other result is ignored, with no 501 handling.
                if (entity.getHeader().getResultType() == 1) {
                    sendMsg(handler, Constants.GetVideo_CODE, entity.getBody().getData().toString());
                }
            }
        });
    }

    /**
     * App获取新闻资讯
     *
     * @param pageIndex 分页
     * @param pageSize  个数
     * @param code      消息码
     */
    public void getNewsList(final Context context, final Handler handler, int pageIndex,
                            int pageSize, final int code) {

        // News home list with NewsType fixed to "0". The int paging values become text by
        // concatenation, so pageIndex 2 and pageSize 10 are sent as "2" and "10".
        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/Get_News_HomePage");
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("NewsType", "0");
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("pageIndex", pageIndex + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // Token is the stored value that the 501 branch below clears once the server rejects the
        // session.
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());


        // This listener shape (forward on ResultType 1, forced re-login on ResultType 0 with code
        // "501") is repeated in most methods that follow.
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // The body data string is sent under the caller's code, so the same method can
                    // serve several screens or refresh modes with different codes.
                    sendMsg(handler, code, entity.getBody().getData().toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // "501" is the only client error code acted on. The dialog text tells the user
                    // that the account has logged in on another device and asks them to log in
                    // again.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        // The token is cleared first, so later requests no longer carry the
                        // rejected value, whether or not the user has pressed the button yet.
                        PrefUtils.getInstance().setToken("");
                        // Closes the socket held by SocketUtils in the same step, before the
                        // dialog appears.
                        SocketUtils.closeSocket();
                        // The builder uses the caller's context. Showing the dialog needs one that
                        // can host a window, such as a running Activity.
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        // The only button is the positive one. Its click starts LoginActivity with
                        // the int extra "login" set to 1.
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                // No new-task flag is added to the intent, so this expects an
                                // Activity context to start the login screen from.
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        // Back-button cancel and outside-touch cancel are both switched off, so
                        // the only way out of the dialog is the button that opens LoginActivity.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        });
    }


    /**
     * App获取新闻资讯-详情
     *
     * @param NewsID  新闻ID
     */
    public void getNewsDetails(final Context context, final Handler handler, String NewsID) {

        // News detail request. The same four fields go both into the body and onto the query
        // string.
        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/Get_News_Detail");

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        // Concatenating with "" turns a null NewsID into the text "null" rather than an empty
        // field.
        params.addBodyParameter("NewsID", NewsID + "");
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        // These query parameters repeat the body values, so the server receives AppKey, Mobile,
        // NewsID and Token in both places.
        params.addQueryStringParameter("AppKey", AppKey);
        params.addQueryStringParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addQueryStringParameter("NewsID", NewsID + "");
        params.addQueryStringParameter("Token", PrefUtils.getInstance().getToken());

        // With setAsJsonContent(true), xUtils sends the body parameters as a JSON body instead of
        // a form.
        params.setAsJsonContent(true);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // Unlike the list methods, this passes the data object itself rather than its
                    // toString, so the receiver gets whatever type fastjson produced for the body
                    // data. The code is fixed at Constants.GET_NEWS_DETAILS_CODE.
                    sendMsg(handler, Constants.GET_NEWS_DETAILS_CODE, entity.getBody().getData());
                } else if (entity.getHeader().getResultType() == 0) {
                    // Forced re-login on "501", the same as in getNewsList, and any other failure
                    // is ignored.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        });
    }


    /**
     * App获取新的新闻资讯
     *
     * @param pageIndex 分页
     * @param pageSize  个数
     * @param code      消息码
     */
    public void getNewNewsList(final Context context, final Handler handler, int pageIndex,
                               int pageSize, final int code) {

        // Recent-news list. The fields match getNewsList, with an added TimeNode and with every
        // value sent both in the body and on the query string.
        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/Get_News_Recently_HomePage");

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("NewsType", "0");
        // TimeNode is the current clock time in milliseconds, converted to text.
        params.addBodyParameter("TimeNode", System.currentTimeMillis() + "");
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("pageIndex", pageIndex + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        // The query string carries the same seven fields as the body. TimeNode is read from the
        // clock again here.
        params.addQueryStringParameter("AppKey", AppKey);
        params.addQueryStringParameter("NewsType", "0");
        params.addQueryStringParameter("TimeNode", System.currentTimeMillis() + "");
        params.addQueryStringParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("Token", PrefUtils.getInstance().getToken());
        // The body is sent as JSON, as in getNewsDetails.
        params.setAsJsonContent(true);

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // Forwards the body data string under the caller's code.
                    sendMsg(handler, code, entity.getBody().getData().toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // The same forced re-login handling as getNewsList, and other failures are
                    // ignored.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        });
    }


    /**
     * 获取服务器地址和 port
     */
    public void getSocketUrlAndPort(final Context context, final Handler handler) {

        // Socket server info request. Its AppKey hashes the fixed text "10086" followed by the
        // date key instead of the stored user name, so the key does not depend on which account is
        // signed in. Mobile and Token are still read from PrefUtils.
        RequestParams params = new RequestParams(Constants.BASEURL + "/api/AppWebApi/GetSocketServerInfo");

        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5("10086" + dateKey);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {
                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // On success the data string goes out under
                    // Constants.GetSocketUrlAndPort_CODE, and the receiver reads the address and
                    // port from that text.
                    sendMsg(handler, Constants.GetSocketUrlAndPort_CODE, entity.getBody().getData().toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // On "501" this method also closes the current socket through SocketUtils
                    // before sending the user to log in.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        });

    }

    /**
     * 获取礼品兑换数据
     */
    public void getGoodsList(final Context context, final Handler handler) {

        // Posts to the full URL in Constants.Get_Goods_List without paging. GetGoodsList below
        // uses the same URL with paging and a caller-chosen code.
        RequestParams params = new RequestParams(Constants.Get_Goods_List);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);


        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {
                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // Sends only the body data string, under the fixed
                    // Constants.Get_Goods_List_Code.
                    sendMsg(handler, Constants.Get_Goods_List_Code, entity.getBody().getData().toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // The "501" branch works as in getNewsList, and other ResultType 0 codes are
                    // ignored.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        });

    }

    /**
     * 核销兑换礼品
     */
    public void GetConsume(final Context context, final Handler handler, String verCode, String ID, String QTY) {
        // Redemption request. verCode, ID and QTY arrive as strings and are sent as given, with no
        // conversion or checks here.
        RequestParams params = new RequestParams(Constants.Get_Consume);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("ID", ID);
        params.addBodyParameter("QTY", QTY);
        params.addBodyParameter("verCode", verCode);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {
                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // On success the body data string goes out under Constants.Get_Consume_Code.
                    sendMsg(handler, Constants.Get_Consume_Code, entity.getBody().getData().toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // The same forced re-login as the other methods, and other failures are
                    // dropped.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * 该方法供调用兑换话费使用
     *
     * @param cardnum 充值面额
     * @param phoneno 手机号
     * @param orderid 商户订单号
     */
    public void jvheHuaFei(Context context, final Handler handler, String cardnum, String phoneno, String orderid) {

        // Posts to Constants.jvheUrl without AppKey, Mobile or Token. It sends only the top-up
        // fields, a key field and a signature.
        RequestParams params = new RequestParams(Constants.jvheUrl);
        params.addBodyParameter("cardnum", cardnum);
        params.addBodyParameter("phoneno", phoneno);
        params.addBodyParameter("orderid", orderid);
        params.addBodyParameter("key", "");
        // singn is the lower-case MD5 from md5low of phoneno, cardnum and orderid joined in that
        // order with no separator. For phoneno "13800000000", cardnum "50" and orderid "A1" the
        // hashed text is "1380000000050A1", so reordering the parts changes the signature.
        params.addBodyParameter("singn", StringUtil.md5low(phoneno + cardnum + orderid));
        // context is not final here because the listener never captures it.
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

            }
        });
    }


    /**
     * 获取App版本号
     */
    public void getAppVersion(final Context context, final Handler handler) {

        // Version check with DeviceType fixed to "ANDROID2". Each value goes both on the query
        // string and into the JSON body.
        RequestParams params = new RequestParams(Constants.Get_App_Version);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        // The user name is read once into Mobile and reused, so query and body carry the same
        // value.
        String Mobile = PrefUtils.getInstance().getUserName();

        params.addQueryStringParameter("AppKey", AppKey);
        params.addQueryStringParameter("DeviceType", "ANDROID2");
        params.addQueryStringParameter("Mobile", Mobile);
        params.addQueryStringParameter("Token", PrefUtils.getInstance().getToken());
        // Body parameters are sent as JSON, as in getNewsDetails.
        params.setAsJsonContent(true);

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("DeviceType", "ANDROID2");
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {
                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // Logs the parsed entity at debug level before forwarding it.
                    Log.d("aaaaa", "onSuccess: " + entity.toString());
                    // Forwards the body data string under Constants.Get_App_Version_Code.
                    sendMsg(handler, Constants.Get_App_Version_Code, entity.getBody().getData().toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // The same "501" re-login path, and other ResultType 0 codes are ignored.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        });

    }

    /**
     * 获取商品信息
     *
     * @param pageIndex 分页
     * @param pageSize  个数
     * @param Mobile    手机号
     * @param msg       消息码
     */
    public void GetGoodsList(final Context context, final Handler handler, int pageIndex, int pageSize, String Mobile, final int msg) {
        // Posts to the same URL as getGoodsList but adds paging and sends the Mobile passed by the
        // caller. AppKey is still hashed from the stored user name, so if the two names differ,
        // AppKey and Mobile refer to different accounts.
        RequestParams params = new RequestParams(Constants.Get_Goods_List);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("pageIndex", pageIndex + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // Sends the whole raw reply text, header included, rather than just the body
                    // data, so the receiver must parse the full envelope. json.toString() returns
                    // the same string.
                    sendMsg(handler, msg, json.toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // The same forced re-login as getNewsList.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }

            }
        });

    }

    /**
     * 判断电商功能是否开放
     */
    public void Get_Switch_EC(final Context context, final Handler handler) {
        // Queries a feature switch using only the account fields.
        RequestParams params = new RequestParams(Constants.Get_Switch_EC);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // Forwards the raw reply under Constants.Get_Switch_EC_Code, so the receiver
                    // reads the switch value from the full reply text.
                    sendMsg(handler, Constants.Get_Switch_EC_Code, json.toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // On "501" the user is forced to log in again, the same as in the methods
                    // above.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        // For any other ResultType 0 code, the header's Msg is shown through the
                        // project's own AlertDialog class. It is named in full because
                        // android.app.AlertDialog is already imported under the same simple name,
                        // and only its constructor is called.
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                    }
                }

            }
        });

    }

    /**
     * 获取订单信息
     */
    public void GetOrder(final Context context, final Handler handler) {
        // Order list query using only the account fields.
        RequestParams params = new RequestParams(Constants.GetOrder);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());

        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {
                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                // Logs the parsed entity at debug level before the ResultType check, so it runs
                // for every reply that parses.
                Log.d("xcxcxcx", "onSuccess: " + entity.toString());
                if (entity.getHeader().getResultType() == 1) {
                    // The raw reply goes out under Constants.GetOrder_Code.
                    sendMsg(handler, Constants.GetOrder_Code, json.toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // Forced re-login on "501", and other ResultType 0 codes fall through to the
                    // message dialog below.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        // The server's Msg is shown for ResultType 0 with any code other than
                        // "501".
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                    }
                }

            }
        });

    }

    /**
     * 方法说明：取消订单
     *
     * @param OrderNO 订单号
     */
    public void Cancel_WxPay(final Context context, final Handler handler, String OrderNO) {
        // Sends OrderNO as given, along with the account fields.
        RequestParams params = new RequestParams(Constants.Cancel_WxPay);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("OrderNO", OrderNO);
        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // Forwards the raw reply under Constants.Cancel_WxPay_Code.
                    sendMsg(handler, Constants.Cancel_WxPay_Code, json.toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // The "501" path clears the token and socket and offers only the way to
                    // LoginActivity.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        // ResultType 0 with another code shows the server's Msg.
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                    }
                } else {
                    // Any ResultType other than 0 and 1 also shows the header's Msg, so in this
                    // method every non-success reply ends in a dialog for the user.
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                }

            }
        });
    }

    /**
     * 方法说明：添加配送地址
     */
    public void DeliveryInfo_Add(final Context context, final Handler handler, String ECD_Consignee, String ECD_Phone, String ECD_Area, String ECD_Address, int ECD_IsDefault) {
        // Adds an address. Consignee, phone, area and address strings are sent as given.
        RequestParams params = new RequestParams(Constants.DeliveryInfo_Add);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);

        // ECD_ID carries no caller value here, while Update and Delete pass the caller's ID.
        params.addBodyParameter("ECD_ID", "");
        params.addBodyParameter("ECD_Consignee", ECD_Consignee);
        params.addBodyParameter("ECD_Phone", ECD_Phone);
        params.addBodyParameter("ECD_Area", ECD_Area);
        params.addBodyParameter("ECD_Address", ECD_Address);
        // The int flag becomes text by concatenation, so 1 is sent as "1" and 0 as "0".
        params.addBodyParameter("ECD_IsDefault", ECD_IsDefault + "");

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // Forwards the raw reply under Constants.DeliveryInfo_Add_Code.
                    sendMsg(handler, Constants.DeliveryInfo_Add_Code, json.toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // Forced re-login on "501", as in the other methods.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        // ResultType 0 with any other code shows the header's Msg.
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                    }
                } else {
                    // Other ResultType values also show Msg, the same three-way split as
                    // Cancel_WxPay.
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                }

            }
        });
    }

    /**
     * 修改配送地址
     */
    public void DeliveryInfo_Update(final Context context, final Handler handler, String ECD_ID, String ECD_Consignee, String ECD_Phone, String ECD_Area, String ECD_Address, int ECD_IsDefault) {
        // Update sends the same field set as DeliveryInfo_Add, but with the caller's ECD_ID.
        RequestParams params = new RequestParams(Constants.DeliveryInfo_Update);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("ECD_ID", ECD_ID);
        params.addBodyParameter("ECD_Consignee", ECD_Consignee);
        params.addBodyParameter("ECD_Phone", ECD_Phone);
        params.addBodyParameter("ECD_Area", ECD_Area);
        params.addBodyParameter("ECD_Address", ECD_Address);
        // The int flag becomes text, as in DeliveryInfo_Add.
        params.addBodyParameter("ECD_IsDefault", ECD_IsDefault + "");

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // Forwards the raw reply under Constants.DeliveryInfo_Update_Code.
                    sendMsg(handler, Constants.DeliveryInfo_Update_Code, json.toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // The "501" re-login path, the same as above.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        // Shows the server's Msg for ResultType 0 with another code.
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                    }
                } else {
                    // Other ResultType values show the same message dialog.
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                }

            }
        });
    }

    /**
     * 方法说明：删除配送地址
     */
    public void DeliveryInfo_Delete(final Context context, final Handler handler, String ECD_ID, String ECD_Consignee, String ECD_Phone, String ECD_Area, String ECD_Address, int ECD_IsDefault) {
        // Delete sends the full address record, not only ECD_ID, with the same fields and order as
        // DeliveryInfo_Update.
        RequestParams params = new RequestParams(Constants.DeliveryInfo_Delete);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);
        params.addBodyParameter("ECD_ID", ECD_ID);
        params.addBodyParameter("ECD_Consignee", ECD_Consignee);
        params.addBodyParameter("ECD_Phone", ECD_Phone);
        params.addBodyParameter("ECD_Area", ECD_Area);
        params.addBodyParameter("ECD_Address", ECD_Address);
        params.addBodyParameter("ECD_IsDefault", ECD_IsDefault + "");

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // Forwards the raw reply under Constants.DeliveryInfo_Delete_Code.
                    sendMsg(handler, Constants.DeliveryInfo_Delete_Code, json.toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // Forced re-login on "501".
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        // ResultType 0 with another code shows Msg.
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                    }
                } else {
                    // Any other ResultType also shows Msg, so no failure here passes without a
                    // dialog.
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                }

            }
        });
    }

    /**
     * 方法说明：获取配送地址
     */
    public void DeliveryInfo_Get(final Context context, final Handler handler) {
        // Fetches the saved addresses using only the account fields.
        RequestParams params = new RequestParams(Constants.DeliveryInfo_Get);
        String dateKey = StringUtil.DateFormatKey(System.currentTimeMillis());
        String AppKey = StringUtil.md5(PrefUtils.getInstance().getUserName() + dateKey);

        params.addBodyParameter("AppKey", AppKey);
        params.addBodyParameter("Mobile", PrefUtils.getInstance().getUserName());
        params.addBodyParameter("Token", PrefUtils.getInstance().getToken());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String json) {

                RequestReturnDataEntity entity = JSON.parseObject(json, RequestReturnDataEntity.class);
                if (entity.getHeader().getResultType() == 1) {
                    // Forwards the raw reply under Constants.DeliveryInfo_Get_Code, and the
                    // receiver parses the address list out of it.
                    sendMsg(handler, Constants.DeliveryInfo_Get_Code, json.toString());
                } else if (entity.getHeader().getResultType() == 0) {
                    // The same forced re-login as the other address methods.
                    if (entity.getHeader().getClientErrorCode().equals("501")) {
                        PrefUtils.getInstance().setToken("");
                        SocketUtils.closeSocket();
                        AlertDialog.Builder noticeDialog = new AlertDialog.Builder(context);
                        noticeDialog.setTitle("提示");
                        noticeDialog.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                        noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("login", 1);
                                context.startActivity(intent);
                            }
                        });
                        Dialog dialog = noticeDialog.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        // Shows the header's Msg for ResultType 0 with a code other than "501".
                        new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                    }
                } else {
                    // Other ResultType values also show the header's Msg, completing the same
                    // three-way split used by the other address methods and Cancel_WxPay.
                    new com.talrivel.ghrouter.utils.AlertDialog(context, "提示", entity.getHeader().getMsg());
                }

            }
        });
    }


}
