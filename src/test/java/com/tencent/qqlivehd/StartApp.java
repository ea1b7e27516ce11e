package com.tencent.qqlivehd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app here, in Robolectric, against the content stand-in.
 * mvn -o -B -q test -Dtest=StartApp -Dstart[=Activity] [-Dstart.extras=key=value,...]
 * launches the launcher (or the named activity of com.tencent.qqlivehd.activity), lets the main
 * looper run for -Dstart.seconds (6), prints the visible views and writes target/start.png.
 * Without -Dstart its runner runs nothing, so the test run doesn't start the app.
 */
@RunWith(StartApp.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> type) throws InitializationError {
            super(type);
        }

        @Override
        public void run(RunNotifier notifier) {
            if (System.getProperty("start") != null) {
                super.run(notifier);
            }
        }
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start");
        server.ContentServer.start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (name.isEmpty() || name.equals("true")) {
            name = "MainActivity";
        } else {
            intent = new Intent();
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Class<? extends Activity> type = Class.forName(name.contains(".") ? name : "com.tencent.qqlivehd.activity." + name)
                .asSubclass(Activity.class);
        PlayerDevice.install();
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        PlayerDevice.surfacesCreated(activity.getWindow().getDecorView());
        long millis = (long) (1000 * Double.parseDouble(System.getProperty("start.seconds", "6")));
        for (long t = 0; t < millis; t += 50) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);  // the network answers on its own threads
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // a first draw starts the covers' fade-in transitions: draw again once they are over
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/start.png");
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0) {
            id = " #" + view.getId();
        } else if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
