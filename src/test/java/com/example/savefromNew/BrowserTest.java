/*
 * Runs the browser tab from app launch against a LookupService that serves a temporary folder.
 * Setup writes two HTML pages and two MP4 files and points the lookup endpoint and remote-config
 * file at them through system properties. Teardown closes the app, stops the server and clears the
 * properties so the next test starts from defaults. Tests type addresses as a user would, play the
 * WebView engine's part by hand, let LookupHost run the lookup, then press Download and read the
 * object handed to DownloadService. JsonParseHelper is also called directly, without the app.
 */
package com.example.savefromNew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.fragment.BrowserFragment;
import com.example.savefromNew.helper.JsonParseHelper;
import com.example.savefromNew.model.DownloadObject;
import com.example.savefromNew.service.DownloadService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lookupservice.LookupService;

import static com.example.savefromNew.fragment.BrowserFragmentKt.FILE_NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The browser and the media lookup, from the app's start with the lookup service's stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * JUnit creates and deletes the folder around each test, so every test gets fresh pages and
     * files.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private LookupService lookup;
    private String site;
    private Launcher host;
    private BrowserFragment browser;

    @Before
    public void startLookupService() throws IOException {
        // One embedded and one linked file, so the lookup finds two sizes: small.mp4 at 1000 bytes
        // and large.mp4 at 5000. The quality setting decides which one is queued.
        write("clips.html", "<html><head><title>Two clips</title></head><body>"
                + "<video src=\"small.mp4\"></video><a href=\"large.mp4\">HD</a></body></html>");
        // A page with no media, used by the no-button and shared-link tests.
        write("text.html", "<html><head><title>Text only</title></head><body>No media</body></html>");
        Files.write(new File(folder.getRoot(), "small.mp4").toPath(), new byte[1000]);
        Files.write(new File(folder.getRoot(), "large.mp4").toPath(), new byte[5000]);
        // Given 0 as its port; the port actually in use is read back through port().
        lookup = new LookupService(0, folder.getRoot());
        // Ends in a slash so page names can be appended directly; for port 5000 this gives
        // vimeo.localhost:5000/clips.html.
        site = "vimeo.localhost:" + lookup.port() + "/";
        // Set here, before any test launches the app, so the app's lookups go to this server.
        System.setProperty("lookup.service.url", "http://127.0.0.1:" + lookup.port() + "/");
        // Maps the bookmark key to clips.html, which is the page the bookmark test expects its
        // button to load.
        write("remote.properties", "vimeo=http://" + site + "clips.html\n");
        System.setProperty("remote.config.file", new File(folder.getRoot(), "remote.properties").getPath());
    }

    @After
    public void stopLookupService() {
        // host stays null if a test fails before it launches anything.
        if (host != null) host.end();
        lookup.stop();
        System.clearProperty("lookup.service.url");
        // Cleared so that one test's server address cannot leak into the next test.
        System.clearProperty("remote.config.file");
    }

    @Test
    public void typedAddressOpensThePageWordsSearchBackReturnsAndHomeListsHistory() throws Exception {
        openBrowser();
        type(home().findViewById(R.id.url), site + "clips.html");
        assertEquals("http://" + site + "clips.html", shadowOf(web()).getLastLoadedUrl());
        assertEquals(View.GONE, home().getVisibility());
        // The title reported here is the name the history list shows at the end.
        engineLoads("Two clips");

        EditText bar = view(R.id.browserScreen).findViewById(R.id.url);
        // The comma makes the text not an address, so it goes to search as typed, unencoded.
        type(bar, "vimeo,localhost/clips.html");
        assertEquals("https://www.google.com//search?q=vimeo,localhost/clips.html", shadowOf(web()).getLastLoadedUrl());
        engineLoads("Search");

        // The first back returns to the page and restores its URL in the bar; the second leaves
        // the page for the home view.
        host.current.onBackPressed();
        assertEquals("http://" + site + "clips.html", bar.getText().toString());
        host.current.onBackPressed();
        assertEquals(View.VISIBLE, home().getVisibility());
        RecyclerView history = view(R.id.recycler_view_history);
        history.measure(0, 0); // the list's full length, beyond the small default screen
        history.layout(0, 0, 720, 1000);
        // Newest first: the search page was loaded after "Two clips".
        assertEquals("Search", name(history, 0));
        assertEquals("Two clips", name(history, 1));
    }

    @Test
    public void bookmarkFromRemoteConfigOpensItsPage() throws Exception {
        openBrowser();
        home().findViewById(R.id.vimeo).performClick();
        assertEquals("http://" + site + "clips.html", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void pageWithTwoMediaFilesGetsDownloadButtonThatQueuesTheSmallerFile() throws Exception {
        openBrowser();
        type(home().findViewById(R.id.url), site + "clips.html");
        // The lookup runs in the fragment's separate webViewForDownloading, which runBridge is
        // given.
        LookupHost.runBridge(view(R.id.webViewForDownloading));
        TextView download = view(R.id.download);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals("Download", download.getText().toString());
        // At the default quality the 1000-byte small.mp4 is the file queued.
        assertEquals("http://127.0.0.1:" + lookup.port() + "/small.mp4", pressDownload().getUrl());
    }

    @Test
    public void maxQualityQueuesTheLargerFile() throws Exception {
        openBrowser();
        home().findViewById(R.id.settings).performClick();
        Launcher.idle(Duration.ofMillis(300));
        // The quality dialog is a child fragment of the browser, found by its tag.
        DialogFragment quality = (DialogFragment) browser.getChildFragmentManager().findFragmentByTag("QualityDialogFragment");
        quality.requireView().findViewById(R.id.maxQuality).performClick();
        quality.requireView().findViewById(R.id.apply).performClick();
        // Max quality is stored as 0. The -1 default makes a missing key fail instead of passing.
        assertEquals(0, prefs().getInt("shared_prefs_quality", -1));

        type(home().findViewById(R.id.url), site + "clips.html");
        LookupHost.runBridge(view(R.id.webViewForDownloading));
        // At max quality the 5000-byte large.mp4 is queued instead.
        assertEquals("http://127.0.0.1:" + lookup.port() + "/large.mp4", pressDownload().getUrl());
    }

    @Test
    public void titleWithQuotesReachesTheDownloadAsWritten() throws Exception {
        write("quoted.html", "<html><head><title>Say \"hi\"</title></head><body><video src=\"small.mp4\"></video></body></html>");
        openBrowser();
        type(home().findViewById(R.id.url), site + "quoted.html");
        LookupHost.runBridge(view(R.id.webViewForDownloading));
        // Quotes in the page title must reach the download title unescaped.
        assertEquals("Say \"hi\"", pressDownload().getTitle());
    }

    @Test
    public void eachLookupOnOneParserGetsItsOwnPlaylistAndNonObjectEntriesAreSkipped() {
        List<ArrayList<ArrayList<DownloadObject>>> results = new ArrayList<>();
        // Each parseJSON call hands the callback a list of playlists; results collects them in
        // order.
        JsonParseHelper parser = new JsonParseHelper(results::add);
        parser.parseJSON(answer("One", "\"url\":[" + item("a.mp4") + "]"), "vimeo.localhost");
        parser.parseJSON(answer("Two", "\"url\":[" + item("b.mp4") + "]"), "vimeo.localhost");
        // The second result still has the first call's playlist at index 0 and the new one last,
        // so one parser keeps adding lookups rather than replacing them.
        ArrayList<ArrayList<DownloadObject>> second = results.get(1);
        assertEquals(Arrays.asList("One"), titles(second.get(0)));
        assertEquals(Arrays.asList("Two"), titles(second.get(second.size() - 1)));

        results.clear();
        // An answer wrapped in an array. The plain string "c" in the url list is not an object and
        // gives no item, so the playlist holds just one entry titled "Post".
        new JsonParseHelper(results::add).parseJSON("[" + answer("Post", "\"url\":[" + item("c.mp4") + ",\"c\"]") + "]", "instagram.com");
        assertEquals(Arrays.asList("Post"), titles(results.get(0).get(0)));
    }

    @Test
    public void pageWithoutMediaShowsNoDownloadButton() throws Exception {
        openBrowser();
        type(home().findViewById(R.id.url), site + "text.html");
        LookupHost.runBridge(view(R.id.webViewForDownloading));
        // When no media is found the button is GONE, not merely disabled.
        assertEquals(View.GONE, view(R.id.download).getVisibility());
    }

    @Test
    public void refusedSiteIsExplainedOnceByDialogThenByToast() throws Exception {
        // A server on any free port whose every answer is the page that holds the refusal text.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "<p>VideoDownloaderPro does not support downloading from this website</p>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        refusing.start();
        // Lookups go to the refusing server; stopLookupService clears the property after the test.
        System.setProperty("lookup.service.url", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        try {
            openBrowser();
            type(home().findViewById(R.id.url), "youtube.localhost/watch");
            // The first refusal shows the dialog fragment, and tapping its got-it area returns to
            // the home view.
            LookupHost.await(() -> noYoutube() != null);
            noYoutube().getDialog().findViewById(R.id.constraint_layout_got_it).performClick();
            Launcher.idle(Duration.ofMillis(300));
            assertEquals(View.VISIBLE, home().getVisibility());

            type(home().findViewById(R.id.url), "youtube.localhost/other");
            // A second refusal in the same run is reported by a toast, and no dialog is added.
            LookupHost.await(() -> "Downloading from this website is not supported".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(noYoutube());
        } finally {
            // stop(0) closes the server at once without waiting for open exchanges.
            refusing.stop(0);
        }
    }

    @Test
    public void sharedTextOpensTheBrowserOnItsLink() throws Exception {
        host = new Launcher();
        // Shared text that has words before the link; the browser must load just the link.
        host.open(share("Two clips http://" + site + "clips.html"));
        host.follow();
        findBrowser();
        assertEquals("http://" + site + "clips.html", shadowOf(web()).getLastLoadedUrl());
        LookupHost.runBridge(view(R.id.webViewForDownloading));
        assertEquals(View.VISIBLE, view(R.id.download).getVisibility());
    }

    @Test
    public void linkSharedWhileTheFilesTabIsShownOpensTheBrowserOnIt() throws Exception {
        openBrowser();
        ((BottomNavigationView) host.current.findViewById(R.id.bottom_navigation_bar)).setSelectedItemId(R.id.action_finished);
        Launcher.idle(Duration.ofSeconds(1));
        // onNewIntent is protected, so the test calls it through reflection on the running
        // activity.
        ReflectionHelpers.callInstanceMethod(Activity.class, host.current, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, share("http://" + site + "text.html")));
        Launcher.idle(Duration.ofSeconds(1));
        findBrowser();
        assertEquals("http://" + site + "text.html", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void tutorialCopiesTheSampleVideoAndGuidesThroughTheDownload() throws Exception {
        openBrowser();
        home().findViewById(R.id.showGuide).performClick();
        // Waits past the delay before TutorialRunnable clears downloadObject and enables the
        // button, which also brings up the button guide.
        Launcher.idle(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, view(R.id.download).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.buttonGuide).getVisibility());

        view(R.id.download).performClick();
        Launcher.idle(Duration.ofMillis(1500));
        File sample = new File(Environment.getExternalStorageDirectory(), "VideoDownloaderPro/" + FILE_NAME);
        // Only the byte count of the copied file is compared with the asset.
        assertEquals(host.current.getAssets().open(FILE_NAME).readAllBytes().length, sample.length());
        assertEquals(View.VISIBLE, view(R.id.downloadedGuide).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.snakeBar).getVisibility());
        assertEquals("Downloaded: " + FILE_NAME, ((TextView) view(R.id.snakeBarText)).getText().toString());
        Launcher.idle(Duration.ofSeconds(2));
        // By now DownloadEndedRunnable has hidden the bar again.
        assertEquals(View.GONE, view(R.id.snakeBar).getVisibility());
    }

    private void openBrowser() throws Exception {
        host = new Launcher();
        host.launch();
        findBrowser();
        // The home view being visible shows that the browser opened on its start page.
        assertEquals(View.VISIBLE, home().getVisibility());
    }

    private void findBrowser() {
        // The browser is the fragment in the main container; the cast throws if some other
        // fragment is there.
        browser = (BrowserFragment) ((MainActivity) host.current).getSupportFragmentManager()
                .findFragmentById(R.id.frame_layout_fragment_container);
    }

    /** The intent another app sends to share text, resolved as the system does. */
    private static Intent share(String text) {
        Context app = RuntimeEnvironment.getApplication();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .setPackage(app.getPackageName());
        // resolveActivity finds the app's activity for ACTION_SEND with text/plain. Setting that
        // component makes the intent explicit, so the share reaches that screen directly.
        return share.setComponent(app.getPackageManager().resolveActivity(share, 0).activityInfo.getComponentName());
    }

    /** The user presses Download and allows the storage the app asks for; returns what went to the download. */
    private DownloadObject pressDownload() throws IOException {
        view(R.id.download).performClick();
        // Download first asks for storage with request code 1, and the download only starts once
        // the permission is granted.
        ShadowActivity.PermissionsRequest request = shadowOf(host.current).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        host.grantAskedPermissions();
        // Takes started services in order and skips the others until DownloadService, whose object
        // travels under current_download_object.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(DownloadService.class.getName())) {
                return started.getParcelableExtra("current_download_object");
            }
        }
        throw new AssertionError("no download started");
    }

    /** The field cleared, the text typed key by key, then the keyboard's Done. */
    private static void type(EditText field, String text) {
        field.setText("");
        // Appending one character at a time fires the text watchers once per key, as real typing
        // does.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
        // The Done action submits the field's text as if the user had pressed the key.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Launcher.idle(Duration.ofMillis(300));
    }

    /**
     * Robolectric's WebView loads nothing; the engine's part in a page load: the page enters the back list, its
     * title is reported, and progress reaches 100% twice (the app keeps a page in its history on the second).
     */
    private void engineLoads(String title) {
        shadowOf(web()).pushEntryToHistory(shadowOf(web()).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(web()).getWebChromeClient();
        chrome.onReceivedTitle(web(), title);
        chrome.onProgressChanged(web(), 100);
        // The second 100% is the one after which the app keeps the page in its history.
        chrome.onProgressChanged(web(), 100);
    }

    private static String answer(String title, String urls) {
        // JSON for one lookup answer: meta with a title and an empty duration, an empty thumb,
        // then the url field the caller passes in.
        return "{\"meta\":{\"title\":\"" + title + "\",\"duration\":\"\"},\"thumb\":\"\"," + urls + "}";
    }

    private static String item(String file) {
        // One 1000-byte MP4 entry. The host is fixed because these answers are only parsed, never
        // fetched.
        return "{\"url\":\"http://127.0.0.1/" + file + "\",\"name\":\"MP4\",\"filesize\":1000}";
    }

    private static List<String> titles(List<DownloadObject> playlist) {
        List<String> titles = new ArrayList<>();
        for (DownloadObject item : playlist) titles.add(item.getTitle());
        return titles;
    }

    private static String name(RecyclerView list, int row) {
        // Reads a child view of the list, so the row must already be laid out; the history test
        // lays out the list first for that reason.
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_view_name)).getText().toString();
    }

    private DialogFragment noYoutube() {
        // The no-support dialog is shown on the browser's parent fragment manager, not its child
        // one.
        return (DialogFragment) browser.getParentFragmentManager().findFragmentByTag("dialog_fragment_tag_no_youtube");
    }

    private SharedPreferences prefs() {
        return host.current.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE);
    }

    private View home() {
        return view(R.id.browserHome);
    }

    private WebView web() {
        return view(R.id.webView);
    }

    private <T extends View> T view(int id) {
        // Searches only inside the browser fragment's own view, so ids that other screens also use
        // resolve to the browser's views.
        return browser.requireView().findViewById(id);
    }

    private void write(String name, String text) throws IOException {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
