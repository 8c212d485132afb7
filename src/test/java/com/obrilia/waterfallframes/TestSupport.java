package com.obrilia.waterfallframes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obrilia.waterfallframes.Final.AppInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests. */
final class TestSupport {
    private TestSupport() {
    }

    /** No network from here on: the ad loaders read only their caches. */
    static void offline() {
        connectivity().setActiveNetworkInfo(null);
    }

    /** A connected network again, after offline(). */
    static void online() {
        connectivity().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    private static ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds, for answers that come
     * from other threads.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static Process adServer;

    /**
     * Starts the ad-config stand-in (stubs/adserver) in a JVM of its own, with the settings this
     * JVM was given (its output in target/adserver.log), and waits until it takes connections.
     */
    static synchronized void startAdServer() throws Exception {
        if (adServer == null) {
            String java = System.getProperty("java.home") + "/bin/java";
            adServer = new ProcessBuilder(java, "-cp", "target/classes",
                    "-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"),
                    "-Djavax.net.ssl.trustStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword"),
                    "-Dadserver.dir=" + System.getProperty("adserver.dir"), "adserver.AdConfigServer")
                    .redirectErrorStream(true).redirectOutput(new File("target/adserver.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(adServer::destroy));
        }
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IOException("the ad-config stand-in did not start");
    }

    static ArrayList<AppInfo> apps(int count) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            apps.add(new AppInfo("App " + i, "com.example.app" + i, "https://adserver.example/apps/" + i, "https://adserver.example/" + i + ".png", "test"));
        }
        return apps;
    }
}
