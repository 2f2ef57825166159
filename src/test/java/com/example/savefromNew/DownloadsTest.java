/*
 * Drives downloads end to end under Robolectric. Before each test a LookupService serves a temp
 * folder with a.mp4 (3 MB), b.mp4 (300,000 bytes) and c.mp4 (the same bytes as a.mp4), and an
 * HttpServer relay forwards each request and its Range header to it. The relay records each Range
 * and stops sending once holdAt bytes have gone out, sleeping until the test raises holdAt. Tests
 * start a download the way the browser does and call waitFor, which polls a condition and starts
 * DownloadService by hand from each start the app asks for. holdAt, ranges and services are shared
 * between the test thread and the relay's handler threads; after each test stop lifts the hold so
 * any handler still held can finish before both servers stop.
 */
package com.example.savefromNew;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.DownloadObject;
import com.example.savefromNew.model.FileLocalNotification;
import com.example.savefromNew.room.AppDatabase;
import com.example.savefromNew.service.DownloadService;
import com.example.savefromNew.viewHolder.ProcessingFilesViewHolder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.prdownloader.PRDownloader;
import com.prdownloader.Status;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import lookupservice.LookupService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download queue and service, the download screen (progress, cancel, restart, delete), network loss;
 * and the update download.
 * The files are served by the lookup service's file server through a relay that can hold a transfer after a
 * number of bytes, so the app can be looked at and acted on while a file is half downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * 1 << 20 is 1,048,576 bytes, the size at which every transfer is held by default.
     */
    static final int MB = 1 << 20;
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);
    /**
     * The fixed seeds give the same bytes on each run, so downloaded files can be compared byte by
     * byte with these arrays.
     */
    final byte[] clipA = bytes(3 * MB, 1), clipB = bytes(300_000, 2);
    /**
     * Relay handler threads add to this list while the test thread reads it, hence a copy-on-write
     * list.
     */
    final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Each DownloadService started by waitFor, in order, so its size counts how many starts the
     * app asked for.
     */
    final List<DownloadService> services = new ArrayList<>();
    /**
     * Volatile because relay threads read it on every loop while the test thread changes it to
     * release a held transfer.
     */
    volatile long holdAt = MB;
    LookupService files;
    File served;
    HttpServer relay;
    Launcher host;
    MainActivity main;
    File downloads;

    @Before
    public void start() throws Exception {
        // Storage is reported as mounted so the app saves to external storage; one test switches
        // it to unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it has read in a static cache; the host gives each test another storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The app's download folder, where a file being written has the suffix ".temp" until it is
        // finished.
        downloads = new File(Environment.getExternalStorageDirectory(), "VideoDownloaderPro");
        served = Files.createTempDirectory("served").toFile();
        Files.write(new File(served, "a.mp4").toPath(), clipA);
        Files.write(new File(served, "b.mp4").toPath(), clipB);
        Files.write(new File(served, "c.mp4").toPath(), clipA);
        files = new LookupService(0, served);
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor every handler runs on the server's one dispatcher thread, and a
        // sleeping held transfer would block every other request.
        relay.setExecutor(Executors.newCachedThreadPool());
        relay.createContext("/", exchange -> {
            HttpURLConnection from = (HttpURLConnection) new URL("http://127.0.0.1:" + files.port() + exchange.getRequestURI()).openConnection();
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only requests with a Range header are recorded, so ranges lists just the resumed
            // transfers, such as "/a.mp4 bytes=1048576-".
            if (range != null) {
                from.setRequestProperty("Range", range);
                ranges.add(exchange.getRequestURI().getPath() + " " + range);
            }
            // The status code and the content length are passed on unchanged from the file server.
            exchange.sendResponseHeaders(from.getResponseCode(), from.getContentLengthLong());
            try (InputStream in = from.getInputStream(); OutputStream out = exchange.getResponseBody()) {
                byte[] buffer = new byte[8192];
                long sent = 0;
                // Each read asks for at most holdAt - sent bytes, so the bytes sent never go past
                // holdAt; with holdAt at 1 MB that is 128 buffers of 8192 bytes, then a stop. The
                // loop ends when the file server's stream reaches its end.
                for (int n; (n = in.read(buffer, 0, (int) Math.min(buffer.length, holdAt - sent))) > 0; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                    // The flush before this wait makes sure the client has every byte up to
                    // holdAt; then the handler sleeps in 10 ms steps until holdAt is raised above
                    // the bytes sent.
                    for (sent += n; sent >= holdAt; ) Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the thread running the handler still sees the
                // interrupt.
                Thread.currentThread().interrupt();
            }
        });
        relay.start();
        host = new Launcher();
        // host.current is the activity the launch put on top, here MainActivity.
        host.launch();
        main = (MainActivity) host.current;
    }

    @After
    public void stop() {
        // Raising the hold first lets any handler sleeping in its wait loop finish; stop(0) then
        // closes the relay without a grace period.
        holdAt = Long.MAX_VALUE;
        relay.stop(0);
        files.stop();
    }

    @Test
    public void twoQueuedFilesDownloadOneAfterTheOtherWhileTheScreenShowsProgress() throws Exception {
        download(clip("Clip A", "/a.mp4", clipA.length));
        // The part file at exactly 1 MB with the in-progress flag set means A is being held by the
        // relay.
        waitFor("A held after 1 MB", () -> temp("Clip A.mp4").length() == MB && inProgress());
        download(clip("Clip B", "/b.mp4", clipB.length));
        View screen = openDownloads();
        // One service start so far: B waits in the queue while A runs.
        assertEquals("B waits for A", 1, services.size());
        assertEquals("Clip A.mp4", text(screen, R.id.text_view_title));
        assertEquals("video/mp4", text(screen, R.id.text_view_format));
        // 3,145,728 bytes is shown as "3.1", which fits a division by 1,000,000 with one decimal.
        assertEquals("3.1", text(screen, R.id.text_view_size));
        assertEquals("Clip B", row(screen, 0).getTvTitle().getText().toString());
        assertEquals(app.getString(R.string.waiting_in_queue), row(screen, 0).getTvStatus().getText().toString());

        // 5 * MB / 2 is 2,621,440 bytes, about 83% of the 3 MB file; passing 2 MB is about 66.7%,
        // so the bar should read between 66 and 84 wherever it was last updated.
        holdAt = 5 * MB / 2;
        waitFor("A past 2 MB", () -> progress(screen) > 0);
        assertTrue(progress(screen) >= 66 && progress(screen) <= 84);
        assertEquals(app.getString(R.string.calculate_the_time), text(screen, R.id.text_view_time));

        holdAt = Long.MAX_VALUE;
        // finished() is true once a file's local-notification row has the tap-to-open state.
        waitFor("both files", () -> finished("Clip A.mp4") && finished("Clip B.mp4"));
        assertArrayEquals(clipA, Files.readAllBytes(new File(downloads, "Clip A.mp4").toPath()));
        assertArrayEquals(clipB, Files.readAllBytes(new File(downloads, "Clip B.mp4").toPath()));
        // One service start per file, the second one made after A finished.
        assertEquals(2, services.size());
        assertEquals(2, prefs.getInt("shared_prefs_finished_files_badges", 0));
        assertEquals(100, App.downloadedLiveData.getValue().getProgress());
        assertEquals(100, progress(screen));
        // With both files done, the download screen shows its empty state.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_state).getVisibility());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.download_complete),
                shadowOf(notifications).getNotification(Constants.SERVICE_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void cancelStoresTheFileWithAReminderAndRestartContinuesFromTheBytesWritten() throws Exception {
        download(clip("Clip A", "/a.mp4", clipA.length));
        waitFor("A held after 1 MB", () -> temp("Clip A.mp4").length() == MB && inProgress());
        download(clip("Clip B", "/b.mp4", clipB.length));
        View screen = openDownloads();

        // Cancels the current download through its own menu on the screen.
        tap(screen.findViewById(R.id.image_view_menu), R.id.action_cancel);
        DownloadObject canceled = db().downloadObjectDao().getByName("Clip A.mp4");
        assertTrue(canceled.isCanceled());
        assertEquals(Constants.NOTIF_STATE_RESUME_DOWNLOAD, db().fileLocalNotificationDao().getByName("Clip A.mp4").getState());
        holdAt = Long.MAX_VALUE;
        // Once the hold is lifted, B downloads while the canceled A stays paused in PRDownloader
        // instead of being removed.
        waitFor("B, and A paused", () -> finished("Clip B.mp4")
                && PRDownloader.getStatus(canceled.getId()) == Status.PAUSED);
        // The bytes written before the pause lie between the 1 MB hold and the full size.
        long written = temp("Clip A.mp4").length();
        assertTrue(written > MB && written < clipA.length);
        assertFalse(new File(downloads, "Clip A.mp4").exists());
        assertEquals(app.getString(R.string.canceled), row(screen, 0).getTvStatus().getText().toString());

        tap(row(screen, 0).getIvMenu(), R.id.action_restart);
        waitFor("A", () -> finished("Clip A.mp4"));
        assertArrayEquals(clipA, Files.readAllBytes(new File(downloads, "Clip A.mp4").toPath()));
        // The restart makes exactly one ranged request, starting at the bytes already written;
        // with 2,000,000 bytes written it would be "/a.mp4 bytes=2000000-". The first transfer
        // sent no Range, so it is not in the list.
        assertEquals(Arrays.asList("/a.mp4 bytes=" + written + "-"), ranges);
        // The stored entry is removed once the restarted file is complete.
        assertNull(db().downloadObjectDao().getByName("Clip A.mp4"));
    }

    @Test
    public void deleteRemovesTheCanceledFilesPartAndEntryAndThenTheCurrentOne() throws Exception {
        download(clip("Clip A", "/a.mp4", clipA.length));
        waitFor("A held after 1 MB", () -> temp("Clip A.mp4").length() == MB && inProgress());
        download(clip("Clip C", "/c.mp4", clipA.length));
        View screen = openDownloads();
        tap(screen.findViewById(R.id.image_view_menu), R.id.action_cancel);
        // Canceling A lets the queued C start, and C is held at 1 MB too.
        waitFor("C held after 1 MB", () -> temp("Clip C.mp4").length() == MB && inProgress());

        int a = db().downloadObjectDao().getByName("Clip A.mp4").getId();
        int c = App.downloadedLiveData.getValue().getCurrentDownloadObject().getId();
        // Row 0 of the queue is the canceled A, whose delete must not touch C, the download going
        // on.
        tap(row(screen, 0).getIvMenu(), R.id.action_delete);
        assertFalse(temp("Clip A.mp4").exists());
        assertTrue("the download going on keeps its part", temp("Clip C.mp4").exists());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_view_download_queue)).getAdapter().getItemCount());
        assertNull(db().downloadObjectDao().getByName("Clip A.mp4"));
        assertNull(db().fileLocalNotificationDao().getByName("Clip A.mp4"));

        // Deleting the current download removes its part and clears the in-progress flag.
        tap(screen.findViewById(R.id.image_view_menu), R.id.action_delete);
        assertFalse(temp("Clip C.mp4").exists());
        assertFalse(inProgress());
        holdAt = Long.MAX_VALUE;
        // After the hold is lifted, both tasks are found paused in PRDownloader, not finished.
        waitFor("both stopped", () -> PRDownloader.getStatus(a) == Status.PAUSED && PRDownloader.getStatus(c) == Status.PAUSED);
        // No file named after a clip is left in the download folder.
        assertEquals(Arrays.asList(), clips());
    }

    @Test
    public void networkLossPausesTheDownloadAndItsReturnResumesIt() throws Exception {
        download(clip("Clip A", "/a.mp4", clipA.length));
        waitFor("A held after 1 MB", () -> temp("Clip A.mp4").length() == MB && inProgress());

        // Losing the network marks the download canceled and remembers its file name for the
        // return of the network.
        network(false);
        assertEquals("Clip A.mp4", prefs.getString("file_name_after_network_error", null));
        assertTrue(db().downloadObjectDao().getByName("Clip A.mp4").isCanceled());
        holdAt = Long.MAX_VALUE;
        int id = db().downloadObjectDao().getByName("Clip A.mp4").getId();
        waitFor("A paused", () -> PRDownloader.getStatus(id) == Status.PAUSED);
        long written = temp("Clip A.mp4").length();
        assertFalse(new File(downloads, "Clip A.mp4").exists());

        network(true);
        waitFor("A", () -> finished("Clip A.mp4"));
        assertArrayEquals(clipA, Files.readAllBytes(new File(downloads, "Clip A.mp4").toPath()));
        // Coming back resumes with one ranged request from the bytes written before the loss.
        assertEquals(Arrays.asList("/a.mp4 bytes=" + written + "-"), ranges);
        assertNull(db().downloadObjectDao().getByName("Clip A.mp4"));
        // The remembered name is cleared once the resumed download is done.
        assertNull(prefs.getString("file_name_after_network_error", null));
    }

    @Test
    public void wifiReturningResumesTheDownloadEvenWithMobileUpAndMobileDownloadsRestricted() throws Exception {
        prefs.edit().putInt("type_of_network_connection", 1).apply();
        download(clip("Clip A", "/a.mp4", clipA.length));
        waitFor("A held after 1 MB", () -> temp("Clip A.mp4").length() == MB && inProgress());
        network(false);
        holdAt = Long.MAX_VALUE;
        int id = db().downloadObjectDao().getByName("Clip A.mp4").getId();
        waitFor("A paused", () -> PRDownloader.getStatus(id) == Status.PAUSED);

        // Both Wi-Fi and mobile are reported connected, with Wi-Fi as the active network.
        network(true, true);
        waitFor("A", () -> finished("Clip A.mp4"));
        assertArrayEquals(clipA, Files.readAllBytes(new File(downloads, "Clip A.mp4").toPath()));
    }

    @Test
    public void aFileOver2GbStartsDownloading() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(served, "big.mp4"), "rw")) {
            // setLength gives a 3 GiB file, 3,221,225,472 bytes, which is larger than
            // Integer.MAX_VALUE (2,147,483,647), so its size only fits in a long.
            big.setLength(3L << 30);
        }
        download(clip("Clip Big", "/big.mp4", 3L << 30));
        waitFor("Big held after 1 MB", () -> temp("Clip Big.mp4").length() == MB && inProgress());
        int id = App.downloadedLiveData.getValue().getCurrentDownloadObject().getId();
        // Pausing directly keeps the whole 3 GiB from being sent once the hold is lifted.
        PRDownloader.pause(id);
        holdAt = Long.MAX_VALUE;
        waitFor("Big paused", () -> PRDownloader.getStatus(id) == Status.PAUSED);
    }

    @Test
    public void aFinishedPictureOpensAsAnImageFromItsNotification() throws Exception {
        holdAt = Long.MAX_VALUE;
        // The hold is lifted first; the object is given format "JPG" and a .jpg name although the
        // bytes are b.mp4's, so the saved file is Photo.jpg and the notification should open it as
        // an image.
        download(new DownloadObject("http://127.0.0.1:" + relay.getAddress().getPort() + "/b.mp4", "vimeo", "JPG",
                "b.jpg", false, "Photo", "", clipB.length, "", false));
        waitFor("the picture", () -> finished("Photo.jpg"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notifications).getNotification(Constants.SERVICE_ID);
        assertEquals("image/jpeg", shadowOf(done.contentIntent).getSavedIntent().getType());
    }

    @Test
    public void withoutMountedStorageTheServiceStopsItself() throws Exception {
        // With storage unmounted the service has nowhere to save and is expected to stop itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        download(clip("Clip B", "/b.mp4", clipB.length));
        waitFor("the service to stop", () -> !services.isEmpty() && shadowOf(services.get(0)).isStoppedBySelf());
    }

    @Test
    public void aFileTheServerRefusesEndsOnTheErrorPathWithNothingSaved() throws Exception {
        // This request goes straight to the file server, not through the relay, for a file the
        // served folder does not have.
        DownloadObject missing = new DownloadObject("http://127.0.0.1:" + files.port() + "/missing.mp4", "vimeo",
                "MP4", "missing.mp4", false, "Missing", "", 1000, "", false);
        download(missing);
        waitFor("the service to give up", () -> !services.isEmpty() && shadowOf(services.get(0)).isForegroundStopped());
        // After the foreground stop the app is run one more second so the service can also stop
        // itself.
        Launcher.idle(Duration.ofSeconds(1));
        assertTrue(shadowOf(services.get(0)).isStoppedBySelf());
        // The app's name for the file being downloaded is reset to an empty string after the
        // error.
        assertEquals("", App.downloadingFileName);
        assertEquals(Arrays.asList(), clips());
        assertNull(db().fileLocalNotificationDao().getByName("Missing.mp4"));
        assertEquals(0, prefs.getInt("shared_prefs_finished_files_badges", 0));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(Constants.SERVICE_ID));
    }

    @Test
    public void theUpdateIsDownloadedWithProgressAndOfferedToTheInstaller() throws Exception {
        File config = File.createTempFile("remote", ".properties");
        // The relay URL serves a.mp4, 3 MB, as the update file; the launch reads these values
        // through the file named by the system property.
        Files.write(config.toPath(), ("savefrom_force_update=60\nsavefrom_update_url=http://127.0.0.1:"
                + relay.getAddress().getPort() + "/a.mp4\n").getBytes());
        System.setProperty("remote.config.file", config.getPath());
        try {
            host.launch();
        } finally {
            // the remote values stay active in the process: the next start must not see the forced update
            Files.write(config.toPath(), "savefrom_force_update=59\n".getBytes());
            // Fetching and activating again puts the rewritten value in effect before the property
            // is cleared.
            FirebaseRemoteConfig.getInstance().fetch();
            FirebaseRemoteConfig.getInstance().activateFetched();
            System.clearProperty("remote.config.file");
        }
        AppCompatActivity update = (AppCompatActivity) host.current;
        // The launch with these values opens the forced-update screen instead of MainActivity.
        assertEquals("ForceUpdateActivity", update.getClass().getSimpleName());
        update.findViewById(R.id.update).performClick();
        File apk = new File(app.getFilesDir(), "downloadHelper.apk");
        // The update is written to downloadHelper.apk.temp in the app's files folder and is held
        // at 1 MB.
        waitFor("the update held after 1 MB", () -> new File(apk.getPath() + ".temp").length() == MB);
        View dialog = update.getSupportFragmentManager().findFragmentByTag("update_app").getView();
        // 1 MB of the 3 MB file is 33.3%, shown as "Downloading 33%".
        assertEquals("Downloading 33%", text(dialog, R.id.progressText));

        holdAt = Long.MAX_VALUE;
        waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The finished file is offered through the app's FileProvider content URI, with read
        // permission granted to the installer.
        assertEquals("content://com.example.savefromNew.provider/internal_files/downloadHelper.apk", installer.getDataString());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(clipA, Files.readAllBytes(apk.toPath()));
    }

    // ---- the user's and the system's part

    DownloadObject clip(String title, String path, long size) {
        // as JsonParseHelper builds it from the lookup JSON of a page on vimeo.localhost
        return new DownloadObject("http://127.0.0.1:" + relay.getAddress().getPort() + path, "vimeo", "MP4",
                path.substring(1), false, title, "", size, "", false);
    }

    /** What the browser's Download button calls, then the user allows storage access. */
    void download(DownloadObject object) throws Exception {
        // The page URL is passed as the place the download was started from.
        main.onDownloadClick(object, "http://vimeo.localhost/page.html");
        // The download waits for storage permission, so the asked permissions are granted right
        // after the click.
        host.grantAskedPermissions();
    }

    /** The downloads icon on the browser's home page. */
    View openDownloads() throws Exception {
        main.findViewById(R.id.downloads).performClick();
        // The screen is a fragment tagged "downloads", and its view is only read once that
        // fragment has been added.
        waitFor("the download screen", () -> main.getSupportFragmentManager().findFragmentByTag("downloads") != null);
        return main.getSupportFragmentManager().findFragmentByTag("downloads").getView();
    }

    /** Opens a popup menu with its anchor and taps one item. */
    void tap(View anchor, int item) {
        anchor.performClick();
        // Running the app 300 ms lets the popup appear before its list is read.
        Launcher.idle(Duration.ofMillis(300));
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item with the given id is clicked; if none matches, nothing happens.
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == item) list.performItemClick(null, i, i);
        }
        Launcher.idle(Duration.ofMillis(300));
    }

    /** Connectivity changes as the system reports it. */
    void network(boolean up) {
        // Only Wi-Fi changes state; mobile data is reported as absent.
        network(up, false);
    }

    /** Wi-Fi and mobile data as the system reports them. */
    void network(boolean up, boolean mobile) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi state follows up, connected or disconnected, in both its detailed and its
        // plain form.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The active network is Wi-Fi when up and none when down, so mobile is never the active
        // one.
        shadowOf(connectivity).setActiveNetworkInfo(up ? wifi : null);
        // The app learns of the change only through this broadcast; the one second of running lets
        // its receiver act.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Launcher.idle(Duration.ofSeconds(1));
    }

    /** Runs the app until done, starting each service it asks for as the system would (a parcelled intent). */
    void waitFor(String what, BooleanSupplier done) throws Exception {
        // Polls every 20 ms for at most 30 seconds (30,000,000,000 ns), failing with the
        // description once time runs out.
        for (long end = System.nanoTime() + 30_000_000_000L; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            // Each pass takes the next started service; a start of another service is taken and
            // dropped.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent().getClassName().equals(DownloadService.class.getName())) {
                // Writing the intent to a Parcel and reading it back makes its extras go through
                // parcelling, as a delivery by the system would.
                Parcel parcel = Parcel.obtain();
                started.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent delivered = Intent.CREATOR.createFromParcel(parcel);
                // Gives the unparcelled extras the class loader of the app's classes, so the app's
                // own objects among them can be read.
                delivered.setExtrasClassLoader(DownloadService.class.getClassLoader());
                // The service is created and sent one start command with flags 0 and start id 1,
                // then recorded in services.
                services.add(Robolectric.buildService(DownloadService.class, delivered).create().startCommand(0, 1).get());
            }
            // Runs the app's pending work for 50 ms on each pass.
            Launcher.idle(Duration.ofMillis(50));
        }
        // After the condition holds, 200 ms more let the work that follows it run before the test
        // checks anything.
        Launcher.idle(Duration.ofMillis(200));
    }

    // ---- what is looked at

    boolean inProgress() {
        // The app's flag for a download in progress, false when never set.
        return prefs.getBoolean("shared_prefs_is_download_in_progress", false);
    }

    /** A finished file gets its local-notification row (state NOTIF_STATE_TAP_TO_OPEN). */
    boolean finished(String name) {
        FileLocalNotification row = db().fileLocalNotificationDao().getByName(name);
        return row != null && row.getState() == Constants.NOTIF_STATE_TAP_TO_OPEN;
    }

    List<String> clips() {
        List<String> names = new ArrayList<>();
        // Only names beginning with "Clip" or "Missing" count, so other files in the folder do not
        // affect the checks.
        for (String name : downloads.list()) if (name.startsWith("Clip") || name.startsWith("Missing")) names.add(name);
        return names;
    }

    File temp(String name) {
        // The file the app writes while a download is still going on.
        return new File(downloads, name + ".temp");
    }

    AppDatabase db() {
        return App.getInstance().getAppDatabase();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int progress(View screen) {
        return ((ProgressBar) screen.findViewById(R.id.progress_bar_download)).getProgress();
    }

    static ProcessingFilesViewHolder row(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_download_queue);
        // A row that has not been laid out gives null here, so the assert fails at once instead of
        // a later NullPointerException.
        ProcessingFilesViewHolder row = (ProcessingFilesViewHolder) list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        return row;
    }

    static byte[] bytes(int length, long seed) {
        byte[] bytes = new byte[length];
        // Seeding Random makes the same seed give the same bytes on every call.
        new Random(seed).nextBytes(bytes);
        return bytes;
    }
}
