package com.tools.netgel.netx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The app's start (README), not a test: launches the launcher activity through Robolectric, then
 * the activity -Dactivity names if any, lets it run for -Dseconds (5), and writes what the screen
 * shows to target/screen.png and the visible texts to target/screen.txt. -Dwifi=ADDRESS connects a
 * Wi-Fi whose DHCP address is ADDRESS (the test LAN's is 10.213.7.1), -Doffline=true no network;
 * otherwise the connection is Robolectric's default, mobile data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!System.getProperty("wifi", "").isEmpty())
            Connections.wifi(System.getProperty("wifi"), "\"TestLAN\"", "02:00:5e:00:00:01");
        else if (Boolean.getBoolean("offline"))
            Connections.none();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        String name = System.getProperty("activity", "");
        if (!name.isEmpty()) {
            // Reached from the main screen, which sets the theme and the data other screens read.
            shadowOf(Looper.getMainLooper()).idle();
            Class<? extends Activity> type = Class.forName(app.getPackageName() + "." + name).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, new Intent(activity, type)).setup().get();
        }
        long end = System.currentTimeMillis() + Long.getLong("seconds", 5) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream png = new FileOutputStream("target/screen.png");
             PrintWriter text = new PrintWriter("target/screen.txt")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            TestApp.texts(root).forEach(text::println);
        }
        System.out.println("Wrote target/screen.png and target/screen.txt");
    }
}
