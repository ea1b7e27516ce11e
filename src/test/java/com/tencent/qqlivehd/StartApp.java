package com.tencent.qqlivehd;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsSpinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The start command (README): runs the app here, in Robolectric, against the content stand-in.
 * mvn -o -B -q test -Dtest=StartApp -Dstart[=Activity] [-Dstart.extras=key=value,...]
 * launches the launcher (or the named activity of com.tencent.qqlivehd.activity), lets the main
 * looper run for -Dstart.seconds (6) (following a start screen to the one it hands over to),
 * prints the visible views and writes target/start.png.
 * Without -Dstart its runner runs nothing, so the test run doesn't start the app.
 * The host's parts that Robolectric leaves out (the shadows in its @Config, setUpHost) are here,
 * and tests that need them use them from here.
 */
@RunWith(StartApp.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {StartApp.NoSdkSandboxPackageManager.class,
        StartApp.LaidOutSelection.class, StartApp.ProcessMemory.class, StartApp.RunningClock.class, StartApp.GroupParent.class,
        StartApp.GroupOfGroupParent.class})
public class StartApp {

    /**
     * An ActivityGroup's LocalActivityManager launches its pages through the ActivityThread, which
     * asks the package manager for the SDK sandbox's package; Robolectric's doesn't answer that yet.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class NoSdkSandboxPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected String getSdkSandboxPackageName() {
            return "com.android.sdksandbox";
        }
    }

    /**
     * A gallery's new selection is told to its listener at the next layout, as on a device, not
     * at once inside setSelection as Robolectric's spinner does.
     */
    @Implements(AbsSpinner.class)
    public static class LaidOutSelection extends ShadowAbsSpinner {
        @RealObject
        private AbsSpinner spinner;

        @Implementation
        @Override
        protected void setSelection(int position) {
            reflector(SpinnerReflector.class, spinner).setSelection(position);
        }
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }

    /** The memory this process uses (ActivityManager.getProcessMemoryInfo): the JVM's heap in use. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            Runtime jvm = Runtime.getRuntime();
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                if (pids[i] == android.os.Process.myPid()) {
                    infos[i].dalvikPss = (int) ((jvm.totalMemory() - jvm.freeMemory()) / 1024);
                    infos[i].dalvikPrivateDirty = infos[i].dalvikPss;
                }
            }
            return infos;
        }
    }

    /** A page that an activity group starts has the group as its parent (Activity.attach), which Robolectric's shadow hides. */
    @Implements(Activity.class)
    public static class GroupParent extends ShadowActivity {
        @Implementation
        @Override
        protected Activity getParent() {
            return reflector(ParentReflector.class, realActivity).getParent();
        }
    }

    /**
     * The same parent for a page that is itself an activity group (Robolectric gives those a shadow of its own; a
     * test reaches this one as an activity's: shadowOf((Activity) group)).
     */
    @Implements(ActivityGroup.class)
    public static class GroupOfGroupParent extends GroupParent {
    }

    @ForType(Activity.class)
    interface ParentReflector {
        @Accessor("mParent")
        Activity getParent();
    }

    /**
     * The animation clock moves on while the UI thread works, as a device's does, so a scroller that
     * posts its next step at once (a gallery's fling) reaches its end within one step of the looper.
     */
    @Implements(AnimationUtils.class)
    public static class RunningClock {
        private static long looperTime = -1;
        private static long since;
        private static long last;

        @Implementation
        protected static long currentAnimationTimeMillis() {
            if (SystemClock.uptimeMillis() != looperTime) {
                looperTime = SystemClock.uptimeMillis();
                since = System.nanoTime();
            }
            last = Math.max(last, looperTime + (System.nanoTime() - since) / 1000000);
            return last;
        }
    }

    /** The ActivityThread that launches an ActivityGroup's pages asks its system context, which Robolectric's leaves unset. */
    public static void setUpHost() throws ReflectiveOperationException {
        java.lang.reflect.Field system = ActivityThread.class.getDeclaredField("mSystemContext");
        system.setAccessible(true);
        system.set(RuntimeEnvironment.getActivityThread(), RuntimeEnvironment.getApplication().getBaseContext());
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesApp;

    /** Each service the app has started since the last call runs, as a device runs it: created once, then given each start. */
    public static void runStartedServices() throws ClassNotFoundException {
        if (servicesApp != RuntimeEnvironment.getApplication()) {
            services.clear();
            servicesApp = RuntimeEnvironment.getApplication();
        }
        for (Intent i; (i = Shadows.shadowOf(servicesApp).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
            }
            services.get(name).withIntent(i).startCommand(0, 1);
        }
    }

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> type) throws InitializationError {
            super(type);
        }

        @Override
        public void run(RunNotifier notifier) {
            if (System.getProperty("start") != null) {
                try {
                    // before the application is created: its start posts the open report
                    server.ContentServer.start();
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                super.run(notifier);
            }
        }
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start");
        setUpHost();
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
            runStartedServices();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && activity.isFinishing()) {
                // a start screen that hands over to the next: that one shows now
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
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
