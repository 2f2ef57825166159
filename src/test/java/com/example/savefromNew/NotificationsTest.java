/*
 * Exercises the app's scheduled and pushed notifications from firing to the screen a tap opens:
 * each test launches the app through Launcher, lets it schedule alarms, fires a chosen alarm by
 * sending its pending intent, reads the notification posted and taps it to follow the activities
 * opened. Alarms are picked from the AlarmManager shadow by receiver class name and action and
 * sorted by trigger time, so index 0 is the earliest. Files written under the storage folder
 * before launch decide what the rediscover and WhatsApp alarms find. The push test serves an image
 * from a local HTTP server and hands a RemoteMessage straight to FCMService.
 */
package com.example.savefromNew;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.activity.PdfViewerActivity;
import com.example.savefromNew.fragment.ProcessingFilesFragment;
import com.example.savefromNew.fragment.categories.CategoriesFragment;
import com.example.savefromNew.model.DownloadObject;
import com.example.savefromNew.service.FCMService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarms MainActivity sets and the push service, each fired as Android would, the notification they
 * post, and the screen its tap opens. External storage is a folder shaped like a device's (storage/emulated/0).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NotificationsTest {

    /**
     * JUnit makes a new folder for each test, so every test gets its own storage tree and its own
     * remote config file.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every notification check reads this manager's shadow; fire cancels all first, so what is
     * left afterwards was posted by the fired alarm.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Drives the app's screens: current is the activity on top after launch, open or follow, and
     * screens holds the simple names of the activities follow walked through, as the assertions
     * compare them.
     */
    private Launcher host;
    /**
     * Root of the fake device storage; every path the tests build (Download, DCIM, WhatsApp,
     * VideoDownloaderPro) sits below it.
     */
    private File storage;

    @Before
    public void storage() throws Exception {
        // A new Launcher per test keeps current and screens from carrying over between tests.
        host = new Launcher();
        storage = new File(tmp.getRoot(), "storage/emulated/0");
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    @Test
    public void retentionAlarmPostsConfiguredTextAndItsTapClearsFileRemindersAndShowsCategories() throws Exception {
        // The finished download must leave exactly one file reminder in the database, which the
        // later tap has to remove.
        host.launch();
        finishedDownload("clip.mp4");
        assertEquals(1, reminders());

        // Three retention alarms are expected, timed from the install time saved in the
        // preferences: the first one day after it, the last 28 days after it.
        List<ScheduledAlarm> retention = alarms("LocalNotificationBroadcastReceiver", "retention");
        assertEquals(3, retention.size());
        // The preference name and key are read as the app spells them; 0 is only the fallback if
        // the app never stored them.
        long install = app.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE).getLong("app_instaleed_time", 0);
        assertEquals(install + AlarmManager.INTERVAL_DAY, retention.get(0).triggerAtTime);
        assertEquals(install + AlarmManager.INTERVAL_DAY * 28, retention.get(2).triggerAtTime);

        Notification shown = fire(retention.get(0));
        assertEquals("Find something new to watch today and save it in one tap", text(shown));

        // The tap opens MainActivity alone, which shows the categories, deletes the file reminder
        // and cancels its alarm.
        assertEquals(asList("MainActivity"), tap(shown));
        assertTrue(shownFragment() instanceof CategoriesFragment);
        assertEquals(0, reminders());
        // A null action selects the action-less reminder alarms, so an empty list shows the tap
        // cancelled them.
        assertTrue(alarms("LocalNotificationBroadcastReceiver", null).isEmpty());
    }

    @Test
    @Config(qualifiers = "ru-w360dp-h640dp")
    public void retentionTextFollowsTheLanguageAndTheFetchedRemoteValue() throws Exception {
        // The app is expected to read the file named by this system property during launch;
        // clearing it in finally keeps later tests in the same JVM from seeing it.
        File remote = tmp.newFile("remote.properties");
        Files.write(remote.toPath(), "notification_message_24_hours_ru=Удалённый текст".getBytes("UTF-8"));
        System.setProperty("remote.config.file", remote.getPath());
        try {
            host.launch();
        } finally {
            System.clearProperty("remote.config.file");
        }
        List<ScheduledAlarm> retention = alarms("LocalNotificationBroadcastReceiver", "retention");
        // The first alarm takes the remote value for the Russian key, while the second, with no
        // remote value in the file, uses the app's own Russian text.
        assertEquals("Удалённый текст", text(fire(retention.get(0))));
        assertEquals("Прошла неделя! Вас ждут новые видео", text(fire(retention.get(1))));
    }

    @Test
    public void documentReminderFiresAndItsTapOpensTheDocumentAgain() throws Exception {
        host.launch();
        File pdf = new File(storage, "Download/report.pdf");
        pdf.getParentFile().mkdirs();
        // PDFBox writes a real one-page PDF so the viewer has a readable document to open.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        host.open(new Intent(app, PdfViewerActivity.class).putExtra("fileKey", pdf.getPath())
                .putExtra("fileName", pdf.getName()).putExtra("senderTab", "tab_doc"));

        // Opening the document is expected to schedule exactly one action-less reminder that
        // repeats every day.
        List<ScheduledAlarm> reminder = alarms("LocalNotificationBroadcastReceiver", null);
        assertEquals(1, reminder.size());
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.get(0).interval);
        Notification shown = fire(reminder.get(0));
        assertEquals("Continue reading report.pdf", text(shown));

        // The tap goes through MainActivity on to the viewer, which gets the same path back in
        // fileKey, and the reminder row is removed.
        assertEquals(asList("MainActivity", "PdfViewerActivity"), tap(shown));
        assertEquals(pdf.getPath(), host.current.getIntent().getStringExtra("fileKey"));
        assertEquals(0, reminders());

        // Once its document is deleted, a reminder's tap opens the app alone.
        File draft = new File(storage, "Download/draft.pdf");
        // The draft is a copy, so the second reminder is scheduled for a file that exists when the
        // viewer opens it.
        Files.copy(pdf.toPath(), draft.toPath());
        host.open(new Intent(app, PdfViewerActivity.class).putExtra("fileKey", draft.getPath())
                .putExtra("fileName", draft.getName()).putExtra("senderTab", "tab_doc"));
        // The first reminder was cleared by the earlier tap, so the only action-less alarm left
        // belongs to the draft.
        shown = fire(alarms("LocalNotificationBroadcastReceiver", null).get(0));
        // Deleting after the notification is posted but before the tap shows that the tap itself
        // checks whether the file still exists.
        draft.delete();
        assertEquals(asList("MainActivity"), tap(shown));
        assertEquals(0, reminders());
    }

    @Test
    public void canceledDownloadReminderRestartsTheDownload() throws Exception {
        host.launch();
        DownloadObject canceled = new DownloadObject("http://127.0.0.1:9/song", "", "MP4", "720", false,
                "song.mp4", "", 10, "", true);
        ((MainActivity) host.current).onDownloadFileIsCanceled(canceled);

        Notification shown = fire(alarms("LocalNotificationBroadcastReceiver", null).get(0));
        assertEquals("Your download of song.mp4 was interrupted. Tap to resume", text(shown));
        // MainActivity is already running here, so the tap is delivered through onNewIntent and
        // must end on the processing files list.
        tapInRunningApp(shown);
        assertTrue(shownFragment() instanceof ProcessingFilesFragment);

        // The restart must reach DownloadService with the start action and a copy of the object
        // that is no longer marked canceled.
        Intent started = startedService("com.example.savefromNew.service.DownloadService");
        assertEquals("service_start_action", started.getAction());
        DownloadObject restarted = started.getParcelableExtra("current_download_object");
        assertEquals("song.mp4", restarted.getTitle());
        assertEquals(false, restarted.isCanceled());
        // Both the stored download and its reminder are expected to be gone once the download is
        // restarted.
        assertEquals(0, App.getInstance().getAppDatabase().downloadObjectDao().getAll().size());
        assertEquals(0, reminders());
    }

    @Test
    public void rediscoverPostsForPhotosOfThisDayAYearAgoAndOpensThemWithAPhotoViewer() throws Exception {
        // Three JPEGs dated one calendar year back are written before launch, so the app's scan
        // can already see them.
        for (int i = 0; i < 3; i++) photo("DCIM/Camera/IMG_" + i + ".jpg", yearsAgo(1));
        host.launch();

        Notification shown = fire(alarms("RediscoverDayBroadcastReceiver", "rediscover").get(0));
        assertEquals("Rediscover this day 1 year ago", text(shown));

        assertEquals(asList("MainActivity", "RediscoverDayActivity"), tap(shown));
        // The screen dates "a year ago" as one average Gregorian year (365.2425 days) before now.
        String date = new SimpleDateFormat("dd MMM yyyy").format(new Date(System.currentTimeMillis() - 31_556_952_000L));
        assertEquals(date, ((TextView) host.current.findViewById(R.id.text_view_date)).getText().toString());
        RecyclerView grid = host.current.findViewById(R.id.recycler_view_images);
        assertEquals(3, grid.getAdapter().getItemCount());

        host.current.findViewById(R.id.constraint_layout_share).performClick();
        // The started intent is a wrapper; the actual share intent is unwrapped from its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(host.current).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> shared = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, shared.size());
        // A content scheme shows the photos are shared as content URIs, not as raw file paths.
        assertEquals("content", shared.get(0).getScheme());

        // Tapping the third photo must open ImagesActivity with all three URIs and position 2, the
        // index that was tapped.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_view_photo).performClick();
        Intent viewer = shadowOf(host.current).getNextStartedActivity();
        assertEquals("com.example.savefromNew.activity.ImagesActivity", viewer.getComponent().getClassName());
        assertEquals(3, viewer.getStringArrayExtra("list_uris").length);
        assertEquals(2, viewer.getIntExtra("position", -1));
    }

    @Test
    public void whatsAppAlarmPostsTheNewImagesAndOpensThemInTheViewer() throws Exception {
        // Modified 600_000 ms, ten minutes, before now, which the test expects to count as new.
        File image = photo("WhatsApp/Media/WhatsApp Images/IMG-20250101-WA0001.jpg", System.currentTimeMillis() - 600_000);
        host.launch();

        Notification shown = fire(alarms("WhatsAppBroadcastReceiver", "whats_app").get(0));
        assertEquals("New images from WhatsApp", text(shown));

        assertEquals(asList("MainActivity", "ImagesActivity"), tap(shown));
        // The viewer receives the image's file path itself in list_uris.
        assertEquals(asList(image.getPath()), asList(host.current.getIntent().getStringArrayExtra("list_uris")));
    }

    @Test
    public void withoutMatchingFilesRediscoverAndWhatsAppPostNothing() throws Exception {
        // Only two photos are one year old, c.jpg is two years back, d.txt has a .txt extension
        // although it holds JPEG bytes, and the WhatsApp image is two hours old; with nothing
        // posted, two matches are too few for rediscover (three were enough above) and two hours
        // is too old for WhatsApp (ten minutes was new enough).
        photo("DCIM/Camera/a.jpg", yearsAgo(1));
        photo("DCIM/Camera/b.jpg", yearsAgo(1));
        photo("DCIM/Camera/c.jpg", yearsAgo(2));
        photo("DCIM/Camera/d.txt", yearsAgo(1));
        photo("WhatsApp/Media/WhatsApp Images/old.jpg", System.currentTimeMillis() - 2 * 3_600_000);
        host.launch();

        // fire returns null exactly when the alarm posted no notification.
        assertNull(fire(alarms("RediscoverDayBroadcastReceiver", "rediscover").get(0)));
        assertNull(fire(alarms("WhatsAppBroadcastReceiver", "whats_app").get(0)));
    }

    @Test
    public void pushMessageBecomesANotificationWithItsImage() throws Exception {
        // Port 0 lets the system choose a free port, which the image URL then reads back from the
        // server address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with a 48x48 blue PNG, giving the service a real image to decode.
        server.createContext("/news.png", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The declared length equals the PNG's byte count, so the client reads the body to its
            // end.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Bundle payload = new Bundle();
            payload.putString("gcm.n.e", "1");
            payload.putString("gcm.n.title", "New in the app");
            payload.putString("gcm.n.body", "Download stories in one tap");
            payload.putString("gcm.n.image", "http://127.0.0.1:" + server.getAddress().getPort() + "/news.png");
            Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
            // Checks that the manifest routes the messaging event to FCMService, since the service
            // is then built and called directly instead of being started by that event.
            assertEquals(FCMService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
            Robolectric.buildService(FCMService.class, event).create().get().onMessageReceived(new RemoteMessage(payload));
        } finally {
            // Stopped in finally with no delay, so the server closes even when the service call
            // throws.
            server.stop(0);
        }
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("com.inc_3205.vdpfilemanager", shown.getChannelId());
        assertEquals("New in the app", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Download stories in one tap", text(shown));
        // A bitmap large icon shows the image was downloaded and attached to the notification.
        assertEquals(Icon.TYPE_BITMAP, shown.getLargeIcon().getType());
    }

    // ---- the host's part

    /** The alarms the app set for the receiver, with the action (null: none), in the order they fire. */
    private List<ScheduledAlarm> alarms(String receiver, String action) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // The shadow keeps the intent the pending intent was made from, which holds the
            // receiver and action.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Matching on "." plus the name accepts the receiver in any package but not a class
            // whose name merely ends with the same letters.
            if (intent.getComponent().getClassName().endsWith("." + receiver)
                    && Objects.equals(action, intent.getAction())) found.add(alarm);
        }
        // Sorting by trigger time puts alarms in firing order, so for retention index 0 is the
        // one-day alarm and index 2 the 28-day one.
        found.sort((a, b) -> Long.compare(a.triggerAtTime, b.triggerAtTime));
        return found;
    }

    /** Android fires the alarm: its pending intent is sent; returns the notification posted, or null. */
    private Notification fire(ScheduledAlarm alarm) throws Exception {
        // Without this, a notification left from an earlier step could be the one read at index 0.
        notifications.cancelAll();
        alarm.operation.send();
        // Idling a second gives the receiver and any background work time to post the
        // notification.
        Launcher.idle(Duration.ofSeconds(1));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    /** The user taps the notification, the app closed: the activity it starts is opened and followed. */
    private List<String> tap(Notification notification) throws Exception {
        // Sending records the activity start, which follow then opens.
        notification.contentIntent.send();
        // Cleared after sending so the returned list holds only the screens this tap opened.
        host.screens.clear();
        host.follow();
        return host.screens;
    }

    /** The user taps it while MainActivity (singleTask) runs: Android hands the intent to its onNewIntent. */
    private void tapInRunningApp(Notification notification) throws Exception {
        notification.contentIntent.send();
        // The shadow's next started activity is the intent the notification's pending intent just
        // started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Delivered to the running activity instead of creating a new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host.current, intent);
        host.follow();
    }

    private static String text(Notification notification) {
        // Throws if the notification has no text, which fails the test.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private Fragment shownFragment() {
        // Whatever fragment currently fills MainActivity's container.
        return ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment_container);
    }

    private int reminders() {
        // Number of file reminder rows stored in the app database.
        return App.getInstance().getAppDatabase().fileLocalNotificationDao().getAll().size();
    }

    private Intent startedService(String name) {
        // Takes started services off the queue until one matches, so services started earlier are
        // consumed; none matching fails the test.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(name)) return intent;
        }
        throw new AssertionError(name + " was not started");
    }

    /** What DownloadService broadcasts when a download is complete, for a file it wrote. */
    private void finishedDownload(String name) throws Exception {
        // An empty file is enough: the broadcast carries the download object, and the file only
        // has to exist on storage.
        File file = new File(storage, "VideoDownloaderPro/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        DownloadObject done = new DownloadObject("http://127.0.0.1:9/" + name, "", "MP4", "720", false, name, "", 1, "", false);
        app.sendBroadcast(new Intent("intent_filter_broadcast_download_finished").putExtra("download_object", done));
        // Lets the app's receiver handle the broadcast and store its reminder before the test
        // counts it.
        Launcher.idle(Duration.ofSeconds(1));
    }

    private static long yearsAgo(int years) {
        // Calendar subtracts whole calendar years, so the result falls on today's date in an
        // earlier year; for example 29 February would become 28 February a year back.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }

    private File photo(String path, long modified) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        // A real 40x30 red JPEG, so image decoding in the app has data to read.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after writing, because writing the file would otherwise leave the modification time
        // at now.
        file.setLastModified(modified);
        return file;
    }
}
