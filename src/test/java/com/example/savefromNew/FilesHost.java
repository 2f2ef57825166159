package com.example.savefromNew;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.savefromNew.activity.MainActivity;
import com.example.savefromNew.service.Server;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The user's side of the Files screens in the tests: a filled storage, taps on rows, menus and dialogs. */
final class FilesHost {

    private FilesHost() {
    }

    /** Writes a file of the given size whose modification time lies the given minutes in the past. */
    static File file(File root, String path, int size, int minutesAgo) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
        return file;
    }

    /** Lets the app's background threads (Rx io, directory listings, WorkManager) finish and the main looper run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Launcher.idle(Duration.ofMillis(100));
        }
    }

    /** Starts the app from its launcher and opens the Files item; the first-run guide is dismissed with Back. */
    static MainActivity openFiles(Launcher host) throws Exception {
        // A new process has no browser server yet; one left listening by an earlier test in this JVM would make
        // the browser's onDestroy wait for it for ever.
        Field server = Server.class.getDeclaredField("server");
        server.setAccessible(true);
        server.set(null, null);
        host.launch();
        MainActivity main = (MainActivity) host.current;
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_bar)).setSelectedItemId(R.id.action_finished);
        settle();
        main.onBackPressed();
        settle();
        return main;
    }

    /** The shown fragment of that type, searched through every fragment manager below the activity's. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return (T) fragment;
            T inner = shown(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    static <T extends Fragment> View page(MainActivity main, Class<T> type) {
        return shown(main.getSupportFragmentManager(), type).getView();
    }

    /** The texts shown in a view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The file names shown in a view, in order. */
    static List<String> names(View view) {
        List<String> names = new ArrayList<>();
        for (String text : texts(view)) if (text.matches("[\\w-]+\\.[a-z0-9]+")) names.add(text);
        return names;
    }

    /** The list row that shows the text. */
    static View row(View page, String text) {
        View view = find(page, text);
        if (view == null) throw new AssertionError("no row " + text + " in " + texts(page));
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks an item of the popup menu shown last. */
    static void menu(int item) throws InterruptedException {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        settle();
    }

    /** Types into the field of the dialog shown last, if given, and taps its button. */
    static void dialog(int field, String text, int button) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
        settle();
    }
}
