/*
 * Holds the app's shared constants: integer request codes, API endpoint paths, preference keys and
 * user-facing messages. BASEURL is read from the ghrouter.baseurl system property, with a built-in
 * default when that property is unset. Every endpoint built with BASEURL takes its value during
 * class initialization. Endpoints declared without BASEURL are bare paths, so whatever uses them
 * must supply the host. The integer codes in the 10001–10043 range mostly share a name stem with
 * an endpoint, while the larger values near the end stand apart from that range.
 */
package com.talrivel.ghrouter.app;

/**
 * Declares only static members, so its values are always reached through the class name.
 */
public class Constants {

    /**
     * Left non-final, so it can be reassigned at run time. The final endpoint strings below copy
     * its value while the class initializes, so reassigning it afterwards changes none of them.
     * Because it is not a compile-time constant, those strings are not inlined into other classes
     * either.
     */
    public static String BASEURL = System.getProperty("ghrouter.baseurl", "https://service.example:8016");

    /**
     * Integer identifiers named after the API calls below, numbered upward from 10001. A new one
     * needs a value no other code already uses, because the codes are told apart only by their
     * number.
     */
    public static final int GetRouterAccelerateList_CODE = 10001;
    public static final int AccelerateApp_CODE = 10002;
    public static final int GetAboutUs_CODE = 10003;
    public static final int InsertSuggestion_CODE = 10004;
    public static final int GetVideo_CODE = 10005;
    public static final int UploadImage_CODE = 10006;
    public static final int GetUserInfo_CODE = 10007;
    public static final int GetFAQ_CODE = 10008;
    public static final int GetVersion_CODE = 10009;
    public static final int GetRouterList_CODE = 10010;
    public static final int GetUserAgreement_CODE = 10011;
    public static final int GetSocketUrlAndPort_CODE = 10012;
    public static final int ChangeInfo_CODE = 10013;
    public static final int GET_NEWS_LIST_CODE = 10014;
    public static final int GET_NEW_NEWS_CODE = 10015;
    public static final int GET_NEWS_DETAILS_CODE = 10016;
    public static final int GetIQIYI_KeyCode_History_CODE = 10017;
    public static final int GetIQIYI_KeyCode_NewCode_CODE = 10018;
    public static final int GetProfit_code = 10019;
    public static final int Withdraw_code = 10020;
    public static final int Get_Goods_List_Code = 10021;
    public static final int ResetUserPassword_code = 10022;
    public static final int Get_App_Version_Code = 10023;
    public static final int Get_Consume_Code = 10022;
    public static final int Check_Account_Code = 10024;
    public static final int BIND_ACCOUNT_CODE = 10025;
    public static final int SETTING_DEFAULT_ACCOUNT_CODE = 10026;
    public static final int Get_User_Account_List_Code = 10027;
    public static final int Router_Account_Bind_Code = 10028;
    public static final int Router_Account_Unbind_Code = 10029;
    public static final int GetProfit_Wallet_code = 10030;
    public static final int Withdraw_Wallet_Code = 10031;
    public static final int Withdraw_Record_Code = 10032;
    public static final int GetOrderList_Code = 10033;
    public static final int CreateOrder_Step1_Code = 10034;
    public static final int CreateOrder_Step2_Code = 10035;
    public static final int ForgetPassword_code = 10021;
    public static final int GETSMSCODEGetProfit_wallet_ForgetPwd_code = 10023;
    public static final int Get_Switch_EC_Code = 10036;
    public static final int GetOrder_Code = 10037;
    public static final int Cancel_WxPay_Code = 10038;
    public static final int DeliveryInfo_Add_Code = 10039;
    public static final int DeliveryInfo_Update_Code = 10040;
    public static final int DeliveryInfo_Delete_Code = 10041;
    public static final int DeliveryInfo_Get_Code = 10042;
    public static final int GetQualification_IPv6_Code = 10043;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    //验证码
    public static final String getSmsCode = "/api/AppWebApi/GetSmsVerCode";
    //注册   userRegister
    public static final String userRegister = "/api/AppWebApi/UserRegister";
    //登录
    public static final String userLogin = "/api/AppWebApi/UserLogin";
    //忘记密码
    public static final String ForgetPassword = BASEURL + "/api/AppWebApi/ForgetUserPassword";
    //重置密码
    public static final String ResetUserPassword = "/api/AppWebApi/ResetUserPassword";
    //忘记密码获取验证码
    public static final String GETSMSCODE_ForgetPwd = BASEURL + "/api/AppWebApi/GetSmsVerCode_ForgetPassword";
    //绑定路由器
    public static final String bindRouter = "/api/AppWebApi/BindRouter";
    /**
     * A second binding path beside bindRouter; like it, a bare path with no host.
     */
    public static final String bindRouter2 = "/api/AppWebApi/BindRouter2";
    //解绑路由器
    public static final String unBindRouter = "/api/AppWebApi/UnBindRouter";
    //加速界面查询路由器调接口
    public static final String GetRouterAccelerateList = "/api/AppWebApi/GetRouterAccelerateList";
    //发起路由器加速请求
    public static final String AccelerateApp = "/api/AppWebApi/AccelerateApp";
    //关于我们
    public static final String GetAboutUs = "/api/AppWebApi/GetAboutUs";
    //意见反馈
    public static final String InsertSuggestion = "/api/AppWebApi/InsertSuggestion";
    //获取视频
    public static final String GetVideo = "/api/AppWebApi/GetVideo";
    //用户信息
    public static final String USER_INFO = "USER_INFO";
    //更改信息的上传图片
    public static final String UploadImage = "/api/AppWebApi/UploadImage";
    //获取用户信息
    public static final String GetUserInfo = "/api/AppWebApi/GetUserInfo";
    //修改信息
    public static final String ChangeUsertInfo = "/api/AppWebApi/EditUserInfo";
    //从服务器获取是否含有新版本
    public static final String GetVersion = "/api/AppWebApi/GetVersion";
    //获取路由器列表
    public static final String GetRouterList = "/api/AppWebApi/GetRouterList";
    //获取用户协议
    public static final String GetUserAgreement = "/api/AppWebApi/GetUserAgreement";
    //常见问题
    public static final String GetFAQ = "/api/AppWebApi/GetFAQ";
    // 获取socket端口地址
    public static final String GetSocketUrlAndPort = "/api/AppWebApi/GetSocketServerInfo";
    //获取新闻列表
    public static final String GET_NEWS_LIST = "/api/AppWebApi/Get_News_HomePage";
    //获取新闻最新
    public static final String GET_NEW_NEWS = "/api/AppWebApi/Get_News_Recently_HomePage";
    //获取新闻详情
    public static final String GET_NEWS_DETAILS = "/api/AppWebApi/Get_News_Detail";
    /**
     * Bare paths like the ones above, whereas every endpoint from GetProfit onward already
     * includes BASEURL.
     */
    public static final String GetIQIYI_KeyCode_History = "/api/AppWebApi/GetIQIYI_KeyCode_History";
    public static final String GetIQIYI_KeyCode_NewCode = "/api/AppWebApi/GetIQIYI_KeyCode_NewCode";
    //获取收益
    public static final String GetProfit = BASEURL + "/api/point/getincome";
    //提款
    public static final String Withdraw = BASEURL + "/api/AppWebApi/Withdraw";
    //获取商品列表
    public static final String Get_Goods_List = BASEURL + "/api/EC/GetGoodsList";
    //获取消费记录
    public static final String Get_Consume = BASEURL + "/api/AppWebApi/Consume";
    //获取APP版本
    public static final String Get_App_Version = BASEURL + "/api/AppWebApi/GetVersion";
    //检查账户是否合法
    public static final String Check_Account = BASEURL + "/api/AppWebApi/CheckWalletLegal";
    //绑定钱包账号
    public static final String BIND_ACOUNT = BASEURL + "/api/AppWebApi/WalletAccount_Bind";
    //设置默认账号
    public static final String SETTING_DEFAULT_ACCOUNT = BASEURL + "/api/AppWebApi/WalletAccount_SetDefault";
    //获取绑定钱包账号列表
    public static final String Get_User_Account_List = BASEURL + "/api/AppWebApi/WalletAccount_GetList";
    //路由器绑定钱包
    public static final String Router_Account_Bind = BASEURL + "/api/AppWebApi/RouterWallet_Bind";
    //路由器解绑钱包
    public static final String Router_Account_Unbind = BASEURL + "/api/AppWebApi/RouterWallet_Unbind";
    //获取钱包收益
    public static final String GetProfit_Wallet = BASEURL + "/api/AppWebApi/GetProfit_Wallet";
    //提现
    public static final String Withdraw_Wallet = BASEURL + "/api/AppWebApi/Withdraw_wallet";
    //获取提现记录
    public static final String Withdraw_Record = BASEURL + "/api/AppWebApi/TranLog";
    //获取广告
    public static final String Get_Ad = BASEURL + "/api/AppWebApi/GetADSetting";
    //记录广告次数
    public static final String Ad_Count = BASEURL + "/api/AppWebApi/SetADCount";
    //获取提现记录，根据手机查
    public static final String GetWithdrawRecord_MobileRelated = BASEURL + "/api/AppWebApi/GetWithdrawRecord_MobileRelated";
    //获取订单列表
    public static final String GetOrderList = BASEURL + "/api/EC/GetOrderList";
    //生成订单
    public static final String CreateOrder_Step1 = BASEURL+"/api/EC/CreateOrder_Step1";
    //生成订单
    public static final String CreateOrder_Step2 = BASEURL+"/api/EC/CreateOrder_Step2";
    //获取商城开关
    public static final String Get_Switch_EC = BASEURL + "/api/EC/Get_Switch_EC";
    //根据id获取order
    public static final String GetOrder = BASEURL+"/api/EC/GetOrder";
    //取消订单
    public static final String Cancel_WxPay = BASEURL+"/api/EC/Cancel_WxPay";
    //添加收货地址
    public static final String DeliveryInfo_Add = BASEURL+"/api/EC/DeliveryInfo_Add";
    //更新收货地址
    public static final String DeliveryInfo_Update = BASEURL+"/api/EC/DeliveryInfo_Update";
    //删除收货地址
    public static final String DeliveryInfo_Delete = BASEURL+"/api/EC/DeliveryInfo_Delete";
    //获取收货地址
    public static final String DeliveryInfo_Get = BASEURL+"/api/EC/DeliveryInfo_Get";

    //提示信息
    public static final String LoginInfo = "您的账号已在另一台设备上登陆，请重新登陆！";
    /**
     * Literal Chinese message text rather than resource ids, so changing the wording means editing
     * these strings.
     */
    public static final String socketRegisterAgain = "尚未通过注册和AppKey验证";

    //聚合API参数
    public static final String jvheOpenID = "";
    public static final String jvheKey = "";
    /**
     * Like BASEURL, taken from a system property (ghrouter.jvheurl) when it is set, otherwise from
     * the default; unlike BASEURL it is final.
     */
    public static final String jvheUrl = System.getProperty("ghrouter.jvheurl", "http://op.juhe.cn/ofpay/mobile/onlineorder");
    /**
     * A key string whose value equals its own name, the same pattern as USER_INFO.
     */
    public static final String SHARE_COM = "SHARE_COM";
    /**
     * Placed outside the 10001–10043 request-code range, at 20025.
     */
    public static final int SOCKET_FAILED = 20025;//socket连接异常
    /**
     * A six-digit value, distinct from every request code, socket code and list marker in this
     * class.
     */
    public static final int ROUTER_BIND_ERRO = 900001;


    /**
     * Refresh and load-more markers; 111111 and 222222 differ from every other int declared here.
     */
    public static final int LISTVIEW_REFRESH = 111111;
    public static final int LISTVIEW_DOWNLOAD = 222222;
    /**
     * Declared after the other endpoints but built the same way from BASEURL; its matching code is
     * GetQualification_IPv6_Code, 10043.
     */
    public static final String GetQualification_IPv6 = BASEURL+"/api/AppWebApi/GetQualification_IPv6";

}
