package com.talrivel.ghrouter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talrivel.ghrouter.view.user.Splash2Activity;
import com.talrivel.ghrouter.view.user.SplishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    static { System.setProperty("ghrouter.baseurl", "http://127.0.0.1:1"); }

    @Test
    public void guide() {
        SplishActivity a = Robolectric.buildActivity(SplishActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View open = a.findViewById(R.id.open_tv);
        open.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Splash2Activity.class.getName(), next.getComponent().getClassName());
        Splash2Activity s = Robolectric.buildActivity(Splash2Activity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
