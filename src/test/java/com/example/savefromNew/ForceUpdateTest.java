/*
 * Checks the forced update from start to end. A local HTTP server serves an APK only once a flag
 * is set, a properties file named by a system property carries the update values, and Launcher
 * starts the app until ForceUpdateActivity rests. The update button is tapped twice, first against
 * a 404 and then against the published file. The test then checks the installer intent and the
 * bytes written to the files folder. tearDown removes the property, the Firebase instances and the
 * server so that later tests in the JVM do not inherit them.
 */
package com.example.savefromNew;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.FirebaseApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /**
     * Created in the test; tearDown stops it and expects it to be set.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("remote.config.file");
        // Firebase would keep its default app, and the Remote Config values with it, for the next test.
        FirebaseApp.clearInstancesForTest();
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void remoteValueAbove59OpensForceUpdateAndUpdateHandsTheDownloadedApkToTheInstaller() throws Exception {
        byte[] apk = new byte[200_000];
        // A fixed seed gives the same payload on every run, and the bytes are compared at the end.
        new Random(7).nextBytes(apk);
        AtomicBoolean published = new AtomicBoolean();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Until the flag is set, a 404 with length -1 sends no body; after that, a 200 carries
            // the APK's full length.
            exchange.sendResponseHeaders(published.get() ? 200 : 404, published.get() ? apk.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (published.get()) out.write(apk);
            }
        });
        server.start();
        File remote = File.createTempFile("remote", ".properties");
        // The force-update value 60 lies just above the 59 in the test's name, and the URL points
        // at this server's APK path.
        Files.write(remote.toPath(), ("savefrom_force_update=60\nsavefrom_update_url=http://127.0.0.1:"
                + server.getAddress().getPort() + "/app.apk\n").getBytes());
        // The values reach the app through the file this property names; tearDown clears it
        // afterwards.
        System.setProperty("remote.config.file", remote.getPath());

        Launcher host = new Launcher();
        // launch returns the screens reached in order, so the app must go from the splash straight
        // to the force update screen.
        assertEquals(asList("SplashScreenActivity", "ForceUpdateActivity"), host.launch());
        FragmentManager fragments = ((FragmentActivity) host.current).getSupportFragmentManager();

        // Not published yet: the dialog closes and nothing is offered to the installer.
        host.click(R.id.update);
        // await returns quietly after 30 s, so the assertNull below is what fails if the dialog
        // tagged update_app stays open.
        Launcher.await(() -> fragments.findFragmentByTag("update_app") == null);
        assertNull(fragments.findFragmentByTag("update_app"));
        // No activity was started, so nothing went to the installer.
        assertNull(shadowOf(host.current).getNextStartedActivity());

        published.set(true);
        host.click(R.id.update);
        // The second tap downloads the published APK, and the intent is read once the dialog is
        // gone.
        Launcher.await(() -> fragments.findFragmentByTag("update_app") == null);
        Intent installer = shadowOf(host.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The APK is shared through the app's FileProvider authority under internal_files, as
        // downloadHelper.apk.
        assertEquals("content://com.example.savefromNew.provider/internal_files/downloadHelper.apk", installer.getDataString());
        assertArrayEquals(apk, Files.readAllBytes(new File(host.current.getFilesDir(), "downloadHelper.apk").toPath()));
    }
}
