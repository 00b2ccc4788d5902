package com.talrivel.ghrouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.talrivel.ghrouter.view.user.LoginActivity;
import com.talrivel.ghrouter.view.user.Splash2Activity;
import com.talrivel.ghrouter.view.user.SplishActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (README): the stand-ins up on loopback, the phone on the router's Wi-Fi, the app launched at
 * SplishActivity as the phone does, through the guide and the splash to the login screen. Each screen's text is
 * printed and a PNG of it written under target/screens/. Run with `mvn -B test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        System.out.println("backend " + servers.backend.getBaseUrl() + ", relay " + servers.relay.getHost() + ":"
                + servers.relay.getPort() + ", router " + servers.router.getHost());
        SplishActivity guide = start(SplishActivity.class);
        show(guide);
        // jump_tv must come first: open_tv stays GONE until it is clicked.
        click(guide, R.id.jump_tv);
        click(guide, R.id.open_tv);
        Splash2Activity splash = next(Splash2Activity.class);
        // Waits for the ad image so the screenshot shows it.
        waitFor("the ad", () -> ((ImageView) splash.findViewById(R.id.iv)).getDrawable() != null);
        show(splash);
        // Five seconds of looper time let the splash countdown end and open the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        show(next(LoginActivity.class));
    }

    private static void show(Activity a) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        String name = a.getClass().getSimpleName();
        System.out.println("== " + name + " ==\n" + text(root).trim());
        // createBitmap throws on a zero size, which a view not yet laid out has, so each side is
        // at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screens.dir property overrides the folder; files are named by activity, so each run
        // overwrites them.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
