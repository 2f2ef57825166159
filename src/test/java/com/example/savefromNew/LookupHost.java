package com.example.savefromNew;

import android.webkit.WebView;

import com.example.savefromNew.fragment.BrowserFragment;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hidden WebView's part in the media lookup, which Robolectric's WebView (it runs no JavaScript) can't play:
 * the bridge page's frame, savefrom_response.html from the app's service.Server, calls
 * parent.sf.videoResult.show(obj), and the bridge passes JSON.stringify(obj) to the "android" interface's getInfo.
 */
final class LookupHost {

    private static final String BRIDGE = "http://localhost:8080/android_asset/mobile_script.html";
    private static final Pattern SHOW = Pattern.compile("parent\\.sf\\.videoResult\\.show\\((.*)\\);", Pattern.DOTALL);

    /** Waits for the browser to load the bridge page, then does what its script does. */
    static void runBridge(WebView hidden) throws Exception {
        await(() -> BRIDGE.equals(shadowOf(hidden).getLastLoadedUrl()));
        URLConnection get = new URL("http://localhost:8080/android_asset/savefrom_response.html").openConnection();
        get.setReadTimeout(10000);
        String frame;
        try (InputStream in = get.getInputStream()) {
            frame = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher show = SHOW.matcher(frame);
        assertTrue(frame, show.find());
        String json = JsonParser.parseString(show.group(1)).toString();
        ((BrowserFragment.JSInterface) shadowOf(hidden).getJavascriptInterface("android")).getInfo(json);
        Launcher.idle(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds, while background threads do their work (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Launcher.idle(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
