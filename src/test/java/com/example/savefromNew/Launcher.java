package com.example.savefromNew;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.example.savefromNew.service.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host. Robolectric starts the manifest's launcher activity in the real App, the
 * main looper runs as on a device, and each activity the app starts is followed: its name is printed and a
 * PNG of it is written to target/screens. The user's part is done here too: the storage permission is
 * granted when the app asks for it, and the onboarding is tapped through. The app is launched twice, as a
 * first and a second run.
 * <p>
 * Run with {@code mvn -B test -Dtest=Launcher}; the tests use the same steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    /** Screens reached, by activity name, in order. */
    public final List<String> screens = new ArrayList<>();
    public Activity current;
    /** The current activity's controller; tests drive its lifecycle, e.g. when a screen on top closes. */
    public ActivityController<? extends Activity> controller;
    /** Activities left open under the current one, the last opened first. */
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    private boolean screenshots;
    private int run;
    private ShadowActivity.PermissionsRequest handled;
    private final List<ActivityController<? extends Activity>> alive = new ArrayList<>();

    static {
        // As on a device, Retrofit hands its callbacks to the main thread: it does so where the VM is Dalvik.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public Launcher() throws IOException {
        // Each Launcher is a new process of the app: the local server a run left listening (a test that did not
        // end it) is gone.
        Server.getServer().stop();
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        screenshots = true;
        System.out.println("First run: " + String.join(" -> ", launch()));
        screens.clear();
        System.out.println("Second run: " + String.join(" -> ", launch()));
    }

    /** Starts the launcher activity and follows the app until it rests; returns the screens reached. */
    public List<String> launch() throws Exception {
        run++;
        end();
        // Each test gets a new storage folder, but FileProvider keeps the folders it read in a static cache.
        Field fileProviderPaths = FileProvider.class.getDeclaredField("sCache");
        fileProviderPaths.setAccessible(true);
        ((Map<?, ?>) fileProviderPaths.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // A device runs the app in a process named after its package when the manifest names none; the host
        // leaves the name unset, and WorkManager then takes this for a secondary process and runs no work.
        app.getApplicationInfo().processName = app.getPackageName();
        // The system creates the app's content providers (androidx.startup's among them) when its process
        // starts; the host creates them only on first use, so they are reached here.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        open(main);
        follow();
        return screens;
    }

    /** Ends the run as the end of the app's process would: its activities are closed (the browser stops its server). */
    public void end() {
        for (int i = alive.size() - 1; i >= 0; i--) alive.get(i).close();
        alive.clear();
        below.clear();
        controller = null;
    }

    /** Runs the main looper for a while and opens every activity the app started meanwhile. */
    public void follow() throws Exception {
        for (int i = 0; i < 20; i++) {
            idle(Duration.ofMillis(500));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                open(next);
            } else if (current.getClass().getSimpleName().equals("OnboardingActivity")) {
                click(current.getResources().getIdentifier("swipe", "id", current.getPackageName()));
            } else {
                grantAskedPermissions();
            }
        }
    }

    public void open(Intent intent) throws Exception {
        if (controller != null) {
            controller.pause().stop();
            if (current.isFinishing() && alive.remove(controller)) controller.destroy();
            else below.push(controller);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).setup();
        alive.add(controller);
        current = controller.get();
        screens.add(type.getSimpleName());
        idle(Duration.ofMillis(100));
        if (screenshots) screenshot(run + "-" + screens.size() + "-" + type.getSimpleName());
    }

    /** The current activity has finished (or is left with back): it is destroyed and the one under it comes back. */
    public void back() {
        controller.pause().stop().destroy();
        alive.remove(controller);
        controller = below.pop();
        controller.restart().resume();
        current = controller.get();
        screens.add(current.getClass().getSimpleName());
        idle(Duration.ofMillis(100));
    }

    /** The user allows what the app asked for. */
    public void grantAskedPermissions() throws IOException {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request == null || request == handled) return;
        handled = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(Duration.ofMillis(500));
        if (screenshots) screenshot(run + "-" + screens.size() + "-" + current.getClass().getSimpleName() + "-granted");
    }

    public void click(int id) {
        View view = current.findViewById(id);
        view.performClick();
        idle(Duration.ofMillis(300));
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets background threads work, idling the main looper meanwhile, until {@code done} or 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(Duration.ofMillis(100));
        }
    }

    public void screenshot(String name) throws IOException {
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
