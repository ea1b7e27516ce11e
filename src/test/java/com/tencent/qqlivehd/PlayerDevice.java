package com.tencent.qqlivehd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part of playback, which Robolectric leaves to its host (the start command and the
 * tests): the platform player's media info, the length read from the MP4 header of the file the URL
 * serves (or of a cached one), and the display surfaces coming up.
 */
public final class PlayerDevice {

    /**
     * The platform player fetches the file at the play URL and reads its length from the MP4 header;
     * the device is on Wi-Fi, connected, and off the mobile network; its SD card is in,
     * 8 GB with 4 GB free.
     */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mp4Duration(source), 0));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        networks.setActiveNetworkInfo(wifi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 2 << 20, 1 << 20, 1 << 20);
    }

    /** Each SurfaceView under the view comes up (GL ones draw for the native decoder, which isn't here). */
    public static void surfacesCreated(View view) {
        if (view instanceof SurfaceView && !(view instanceof GLSurfaceView)) {
            for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                cb.surfaceCreated(((SurfaceView) view).getHolder());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfacesCreated(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static int mp4Duration(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return mp4Duration((String) f.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The length in ms that the MP4 header of the file at the URL (or the path of a cached one) gives. */
    static int mp4Duration(String url) {
        try (DataInputStream in = new DataInputStream(url.startsWith("/") ? new FileInputStream(url) : new URL(url).openStream())) {
            in.skipBytes(20 + 8 + 8 + 12);
            int timescale = in.readInt();
            return (int) (in.readInt() * 1000L / timescale);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
