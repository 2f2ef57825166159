/*
 * Opens images, a PDF and a Word document from the all-files tab. Images and the PDF are checked
 * by drawing views into bitmaps under native graphics and by feeding synthetic swipes. The Word
 * file is checked by the intent the app starts for another app, by reading the file back through
 * the content URI, and by the reminder row saved in the database. started() takes the next
 * activity intent from the application.
 */
package com.example.savefromNew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.savefromNew.model.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import static com.example.savefromNew.AllFiles.text;
import static com.example.savefromNew.AllFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ViewersTest {

    /** The image tapped in the all-files tab opens full screen, and a swipe shows the other one. */
    @Test
    public void twoImagesOpenFromTheFilesTabAndSwipe() throws Exception {
        AllFiles.put("Red Photo.png");
        AllFiles.put("Green Photo.png"); // the newest, so it comes before the red one: a swipe back shows it
        Launcher host = new Launcher();
        host.launch();
        AllFiles.open(host.current);
        AllFiles.tap(host.current, "Red Photo.png");
        host.open(started());
        // The centre pixel has to turn strongly red, so the wait ends only once the tapped image
        // has been drawn.
        waitFor(() -> Color.red(centre(host.current.getWindow().getDecorView())) > 200);
        View pager = host.current.findViewById(R.id.view_pager_images);
        // A left-to-right swipe at mid height goes back to the previous page, which is Green Photo
        // because it sorts first.
        swipe(pager, 40, pager.getWidth() - 40, pager.getHeight() / 2, pager.getHeight() / 2);
        waitFor(() -> Color.green(centre(host.current.getWindow().getDecorView())) > 100);
    }

    /** The two-page welcome PDF opens from the all-files tab with its title, and its page number follows a swipe. */
    @Test
    public void pdfOpensFromTheFilesTabWithTitleAndPageNumber() throws Exception {
        Launcher host = new Launcher();
        host.launch();
        AllFiles.open(host.current);
        // No file is put in this test, and the folder and PDF are expected to exist after launch.
        // Tapping the folder opens it before the file is tapped.
        AllFiles.tap(host.current, "VideoDownloaderPro");
        AllFiles.tap(host.current, "Welcome to VDP.pdf");
        host.open(started());
        assertEquals("Welcome to VDP.pdf", text(host.current, R.id.pdfTitle));
        assertEquals("1", text(host.current, R.id.page));
        View pdf = host.current.findViewById(R.id.pdfView);
        Bitmap first = draw(pdf);
        // An upward swipe from three quarters to one quarter of the height scrolls to page 2, and
        // the redrawn view must differ from the first bitmap.
        swipe(pdf, pdf.getWidth() / 2, pdf.getWidth() / 2, pdf.getHeight() * 3 / 4, pdf.getHeight() / 4);
        assertEquals("2", text(host.current, R.id.page));
        assertFalse(first.sameAs(draw(pdf)));
        // Viewing the PDF leaves a reminder in the continue-working-with-document state.
        assertEquals(Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_DOCUMENT, App.getInstance().getAppDatabase().fileLocalNotificationDao().getByName("Welcome to VDP.pdf").getState());
    }

    /** A Word document tapped in the all-files tab goes to an app that can show it, and leaves a reminder. */
    @Test
    public void wordDocumentOpensInAnotherAppAndLeavesAReminder() throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), "Notes.docx").toPath(), "notes".getBytes());
        Launcher host = new Launcher();
        host.launch();
        AllFiles.open(host.current);
        AllFiles.tap(host.current, "Notes.docx");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.getType());
        // The bitwise check only requires the read grant to be present among the flags.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the URI leads back to the five bytes written
        // at the start.
        try (InputStream in = host.current.getContentResolver().openInputStream(view.getData())) {
            assertEquals("notes", new String(in.readAllBytes()));
        }
        assertEquals(Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_DOCUMENT, App.getInstance().getAppDatabase().fileLocalNotificationDao().getByName("Notes.docx").getState());
    }

    /**
     * Each call takes the intent off the queue, so two calls never return the same start.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A finger drawn across the view, quickly, from (fromX, fromY) to (toX, toY). */
    private static void swipe(View view, float fromX, float toX, float fromY, float toY) {
        // Ten moves at 10 ms steps take the finger across in 100 ms. For example, from x 40 to 320
        // each step adds 28 px, which counts as a fast swipe.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        // An idle second lets the fling or page settle before the caller checks.
        Launcher.idle(Duration.ofSeconds(1));
    }

    private static Bitmap draw(View view) {
        // The bitmap matches the view's laid-out size, so the view must already be measured, or a
        // zero size makes createBitmap fail.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centre(View view) {
        // Draws the view and returns the pixel at its middle.
        return draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
