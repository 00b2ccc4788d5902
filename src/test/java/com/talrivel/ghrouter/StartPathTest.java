package com.talrivel.ghrouter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.talrivel.ghrouter.view.user.LoginActivity;
import com.talrivel.ghrouter.view.user.Splash2Activity;
import com.talrivel.ghrouter.view.user.SplishActivity;

import org.junit.Test;

import java.time.Duration;

public class StartPathTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuideThenSplashThenLogin() {
        SplishActivity guide = start(SplishActivity.class);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.office_banner).getVisibility());
        // open_tv starts out GONE and is only shown after jump_tv is clicked, so the two clicks
        // must come in this order.
        assertEquals(View.GONE, guide.findViewById(R.id.open_tv).getVisibility());
        click(guide, R.id.jump_tv);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.open_tv).getVisibility());
        click(guide, R.id.open_tv);

        Splash2Activity splash = next(Splash2Activity.class);
        waitFor("the ad and countdown", () -> splash.findViewById(R.id.tv3).getVisibility() == View.VISIBLE);
        // Moving the main looper's clock on by five seconds runs the splash's delayed work, which
        // is what brings up LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LoginActivity login = next(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.btn_user_login));
    }

    @Test
    public void laterStartSkipsTheGuide() {
        // Finishing a first run means the second launch comes after the guide has been seen, so it
        // skips straight to Splash2Activity.
        start(SplishActivity.class).finish();
        SplishActivity again = start(SplishActivity.class);
        assertTrue(again.isFinishing());
        next(Splash2Activity.class);
    }

    @Test
    public void loginWithARouterOpensTheMainScreen() throws Exception {
        String phone = newPhone();
        registerWithRouter(phone, "Pass#word1");
        MainActivity main = logIn(phone, "Pass#word1", MainActivity.class);
        assertNotNull(main.findViewById(R.id.main_tabhost));
    }
}
