/*
 * Writes to and reads back from each DAO of the Room database held by the App singleton: browser
 * history, document, zip and file local notifications, and download objects. Each step inserts
 * through a DAO and checks the lookup by name or URL, plus deletion where the DAO offers it.
 */
package com.example.savefromNew;

import com.example.savefromNew.model.BrowserHistoryModel;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.DocLocalNotification;
import com.example.savefromNew.model.DownloadObject;
import com.example.savefromNew.model.FileLocalNotification;
import com.example.savefromNew.model.ZipLocalNotification;
import com.example.savefromNew.room.AppDatabase;
import com.example.savefromNew.room.BrowserHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void everyTableOfTheAppDatabaseKeepsAndFindsItsRows() {
        AppDatabase database = App.getInstance().getAppDatabase();

        BrowserHistoryDao history = database.browserHistoryDao();
        history.insert(new BrowserHistoryModel("First", "http://a.localhost/"));
        // A history row with a null name is accepted.
        history.insert(new BrowserHistoryModel(null, "http://b.localhost/"));
        assertEquals("First", history.getByUrl("http://a.localhost/").getName());
        // The row with this URL is removed although its name differs, so deletion goes by the URL,
        // not by the name.
        history.delete(new BrowserHistoryModel("other name", "http://a.localhost/"));
        assertNull(history.getByUrl("http://a.localhost/"));
        // After the deletion the remaining history row is the first one returned by getAll.
        assertEquals("http://b.localhost/", history.getAll().get(0).getUrl());

        database.docLocalNotificationDao().insert(new DocLocalNotification("a.pdf"));
        assertEquals("a.pdf", database.docLocalNotificationDao().getByName("a.pdf").getFileName());
        database.zipLocalNotificationDao().insert(new ZipLocalNotification("a.txt"));
        assertEquals("a.txt", database.zipLocalNotificationDao().getByName("a.txt").getFileName());
        // "a.pdf" was inserted only into the document table, so the zip table does not find it;
        // the two tables are kept apart.
        assertNull(database.zipLocalNotificationDao().getByName("a.pdf"));

        // The last argument, 1500 ms, is the stop time read back on the next line.
        database.fileLocalNotificationDao().insert(new FileLocalNotification("v.mp4", Constants.NOTIF_STATE_VIEWING_NOT_FINISHED, 1, 1500L));
        assertEquals(1500L, database.fileLocalNotificationDao().getByName("v.mp4").getStopTimeInMillis());
        database.fileLocalNotificationDao().deleteAll();
        assertEquals(0, database.fileLocalNotificationDao().getAll().size());

        DownloadObject download = new DownloadObject("http://127.0.0.1/v.mp4", "http://vimeo.localhost/", "MP4", "720p",
                false, "Clip", "", 3000L, "", true);
        // The id is set before the insert and is kept as given, so the lookup by name returns 7.
        download.setId(7);
        database.downloadObjectDao().insert(download);
        assertEquals(7, database.downloadObjectDao().getByName("Clip").getId());
    }
}
