/*
 * Runs the account screens as Robolectric tests against a local backend from AppTestBase. The
 * tests cover the splash ad, login outcomes, registration, forgotten and changed passwords, and
 * being logged in on another device. Each test registers a fresh phone number, drives the
 * activities with type and click, and follows each screen change with next. Where an outcome is
 * decided by the server, it is also checked straight against the backend with loginResult.
 */
package com.talrivel.ghrouter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.view.user.BindRouterActivity;
import com.talrivel.ghrouter.view.user.ForgetPasswordActivity;
import com.talrivel.ghrouter.view.user.LoginActivity;
import com.talrivel.ghrouter.view.user.RegisterActivity;
import com.talrivel.ghrouter.view.user.ResetPwdActivity;
import com.talrivel.ghrouter.view.user.Splash2Activity;
import com.talrivel.ghrouter.view.user.SplashWebActivity;
import com.talrivel.ghrouter.view.user.UserAgreementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

/** Account jobs of issue 5: splash ad, login outcomes, register, forgotten and changed password, logged in elsewhere. */
public class AccountJobsTest extends AppTestBase {
    /**
     * Each password has upper and lower case, a digit and a special character, which the login
     * form requires. "Password1" below fails because it has no special character.
     */
    private static final String PWD = "Pass#word1", NEW_PWD = "New#word22";

    private Splash2Activity splash() {
        // The flag value "1" makes the splash show the ad, and the helper waits until the
        // countdown view becomes visible.
        Splash2Activity splash = start(Splash2Activity.class, new Intent(app, Splash2Activity.class).putExtra("flag", "1"));
        waitFor("the ad and countdown", () -> splash.findViewById(R.id.tv3).getVisibility() == View.VISIBLE);
        return splash;
    }

    private static String shown(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Header.ResultType of the backend's answer to a login with this password. */
    private static int loginResult(String phone, String password) throws IOException {
        // The password is sent as an MD5 hash. The tests below treat 1 as an accepted login and 0
        // as a refused one.
        return post("UserLogin", "Mobile", phone, "Password", StringUtil.md5(password)).getAsJsonObject("Header").get("ResultType").getAsInt();
    }

    @Test
    public void splashShowsTheAdCountsDownFromFourAndSkips() {
        Splash2Activity splash = splash();
        String image = servers.backend.getBaseUrl() + "/images/ad.png"; // the ad backend-data.json names
        waitFor("the ad image", () -> ((ImageView) splash.findViewById(R.id.iv)).getDrawable() != null
                && image.equals(PrefUtils.getInstance().getAdAddr()));
        assertEquals("4", shown(splash, R.id.tv));
        // Idling the main looper for one simulated second moves the countdown from 4 to 3 without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3", shown(splash, R.id.tv));
        click(splash, R.id.ll_jump);
        next(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingTheLinkedAdCountsItAndOpensItsPage() {
        // Ad 1 is the ad the splash shows. Its counter is read before the tap, so the test expects
        // an increase of exactly one.
        int before = servers.backend.getAdCount(1);
        Splash2Activity splash = splash();
        click(splash, R.id.iv);
        SplashWebActivity web = next(SplashWebActivity.class);
        assertEquals(before + 1, servers.backend.getAdCount(1));
        assertEquals(servers.backend.getBaseUrl() + "/images/ad.png", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void loginWithoutARouterOpensBindingAndTheNextStartLogsInByItself() throws Exception {
        String phone = newPhone();
        register(phone, PWD);
        logIn(phone, PWD, BindRouterActivity.class);

        // A second login screen opens without any typing and moves straight on. This shows that
        // the saved credentials were used.
        LoginActivity again = start(LoginActivity.class);
        assertEquals(phone, shown(again, R.id.tv_userName));
        next(BindRouterActivity.class);
    }

    @Test
    public void loginRefusesABadPhoneAWeakPasswordAndAWrongPassword() throws Exception {
        String phone = newPhone();
        register(phone, PWD);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.tv_userName, "12345678901");
        // A phone number the form rejects keeps the password field disabled and the login button
        // unclickable.
        assertFalse(login.findViewById(R.id.tv_userNo).isEnabled());
        assertFalse(login.findViewById(R.id.btn_user_login).isClickable());

        type(login, R.id.tv_userName, phone);
        type(login, R.id.tv_userNo, "Password1");
        click(login, R.id.btn_user_login);
        assertTrue(dialogText().contains("密码至少要包含大小写，数字及特殊字符"));

        type(login, R.id.tv_userNo, "Wrong#word1");
        click(login, R.id.btn_user_login);
        waitFor("the server's refusal", () -> dialogText().contains("账号或密码错误"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginWithTheBackendDownSaysTheConnectionFailed() throws Exception {
        String saved = Constants.BASEURL;
        int deadPort;
        // Port 0 asks for a free port. Closing the socket leaves that port with nothing listening,
        // so the login request fails to connect.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            deadPort = s.getLocalPort();
        }
        // UserController.userLogin builds its URL from BASEURL at each call
        Constants.BASEURL = "http://127.0.0.1:" + deadPort;
        try {
            LoginActivity login = start(LoginActivity.class);
            type(login, R.id.tv_userName, newPhone());
            type(login, R.id.tv_userNo, PWD);
            click(login, R.id.btn_user_login);
            waitFor("the failure toast", () -> "连接服务器失败，请检查当前网络！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The real address is restored even if the test fails, so later tests still reach the
            // backend.
            Constants.BASEURL = saved;
        }
    }

    @Test
    public void registerWithTheSmsCodeLogsInAndOpensBinding() throws Exception {
        String phone = newPhone();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_no_num);
        RegisterActivity reg = next(RegisterActivity.class);

        click(reg, R.id.tv_useragree);
        UserAgreementActivity agreement = next(UserAgreementActivity.class);
        waitFor("the agreement", () -> shown(agreement, R.id.tv_content).startsWith("用户协议"));

        type(reg, R.id.tv_userName, phone);
        click(reg, R.id.btn_getConfityCode);
        // The wait lasts until the progress bar is hidden, so the code request has finished before
        // the form is filled in.
        waitFor("the SMS code", () -> servers.backend.getLastSmsCode(phone) != null && reg.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
        String code = servers.backend.getLastSmsCode(phone);
        type(reg, R.id.tv_user_email, phone + "@example.com");
        // The wrong code is the real code plus one, kept to six digits, so it always differs from
        // the real one. For example, 999999 becomes 000000.
        type(reg, R.id.tv_identifying_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        type(reg, R.id.tv_user_pwd, PWD);
        click(reg, R.id.btn_user_register);
        waitFor("the refusal of a wrong code", () -> dialogText().contains("验证码错误"));

        type(reg, R.id.tv_identifying_code, code);
        click(reg, R.id.btn_user_register);
        next(BindRouterActivity.class);
        assertEquals(phone, PrefUtils.getInstance().getUserName());
        // The backend accepts the new account with this password, which shows the registration
        // reached the server.
        assertEquals(1, loginResult(phone, PWD));
    }

    @Test
    public void forgottenPasswordSetsANewOneAndLogsInWithIt() throws Exception {
        String phone = newPhone();
        register(phone, PWD);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_more);
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        type(forget, R.id.tv_userName, phone);
        click(forget, R.id.btn_getConfityCode);
        waitFor("the SMS code", () -> servers.backend.getLastSmsCode(phone) != null);
        type(forget, R.id.tv_identifying_code, servers.backend.getLastSmsCode(phone));
        type(forget, R.id.tv_user_pwd, NEW_PWD);
        click(forget, R.id.btn_user_register);
        next(BindRouterActivity.class);
        assertEquals(NEW_PWD, PrefUtils.getInstance().getUserPwd());
        // The old password is now refused and the new one accepted, which shows the change reached
        // the server as well as local storage.
        assertEquals(0, loginResult(phone, PWD));
        assertEquals(1, loginResult(phone, NEW_PWD));
    }

    @Test
    public void aRefusedPasswordResetShowsOnlyTheServersReason() throws Exception {
        String phone = newPhone();
        register(phone, PWD);
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        type(forget, R.id.tv_userName, phone);
        click(forget, R.id.btn_getConfityCode);
        waitFor("the SMS code", () -> servers.backend.getLastSmsCode(phone) != null);
        // Replacing the first digit with "x" makes sure the code can never match.
        type(forget, R.id.tv_identifying_code, "x" + servers.backend.getLastSmsCode(phone).substring(1));
        type(forget, R.id.tv_user_pwd, NEW_PWD);
        click(forget, R.id.btn_user_register);
        waitFor("the refusal", () -> dialogText().contains("验证码错误"));
        assertFalse(text(forget.getWindow().getDecorView()).contains("修改成功"));
        // The password is unchanged on the server after the refusal.
        assertEquals(1, loginResult(phone, PWD));
    }

    @Test
    public void loggedInElsewhereLeadsBackToLoginWithoutLoggingInByItself() throws Exception {
        String phone = newPhone();
        register(phone, PWD);
        click(logIn(phone, PWD, BindRouterActivity.class), R.id.tv_more);
        MainActivity main = next(MainActivity.class);
        loginResult(phone, PWD); // the same account logs in on another phone
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(2);
        waitFor("the notice", () -> dialogText().contains("您的账号已在另一台设备上登陆，请重新登陆！"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        LoginActivity login = next(LoginActivity.class);
        assertEquals(phone, shown(login, R.id.tv_userName));
        assertSame(notice, ShadowDialog.getLatestDialog()); // no progress dialog: no login was sent
        // The token is left empty after the notice.
        assertEquals("", PrefUtils.getInstance().getToken());
    }

    @Test
    public void changePasswordFromTheMineTab() throws Exception {
        String phone = newPhone();
        register(phone, PWD);
        BindRouterActivity bind = logIn(phone, PWD, BindRouterActivity.class);
        click(bind, R.id.tv_more);
        MainActivity main = next(MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.layout_reset_Pwd);
        ResetPwdActivity reset = next(ResetPwdActivity.class);
        // The first attempt uses a wrong old password. Dismissing the error keeps the reset screen
        // open, so the second attempt is made on the same screen.
        type(reset, R.id.tv_oldpwd, "Wrong#word3");
        type(reset, R.id.tv_newpwd, NEW_PWD);
        type(reset, R.id.tv_news_pwd, NEW_PWD);
        click(reset, R.id.btn_user_change);
        waitFor("the refusal", () -> dialogText().contains("原密码错误"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok));
        assertFalse(reset.isFinishing());
        type(reset, R.id.tv_oldpwd, PWD);
        type(reset, R.id.tv_newpwd, NEW_PWD);
        type(reset, R.id.tv_news_pwd, NEW_PWD);
        click(reset, R.id.btn_user_change);
        waitFor("the confirmation", () -> dialogText().contains("密码修改成功！"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok));
        // Only the success dialog closes the screen when it is dismissed.
        assertTrue(reset.isFinishing());
        assertEquals(NEW_PWD, PrefUtils.getInstance().getUserPwd());
        assertEquals(0, loginResult(phone, PWD));
        assertEquals(1, loginResult(phone, NEW_PWD));
    }
}
