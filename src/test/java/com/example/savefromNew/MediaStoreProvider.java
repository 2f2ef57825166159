package com.example.savefromNew;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;

/**
 * The host's media provider (authority "media"): on a device the system answers the app's MediaStore
 * queries from the files on storage; here the files under Environment.getExternalStorageDirectory() are
 * walked on every query. content://media/external/{video,audio,images}/media lists the files whose MIME
 * type (from the extension) has that top-level type, content://media/external/file every file, and an id
 * appended picks one file (a file's id is taken from its path). The only selection the app passes is
 * "... _data = ?", so selection arguments pick the row with that path. Columns it cannot know (duration,
 * album) are null.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Makes a device-like storage, <temp>/storage/emulated/0, the external storage and its public folders,
     * and registers this provider. Call before the app starts.
     */
    public static File install() throws Exception {
        Path root = RuntimeEnvironment.getTempDirectory().create("storage").resolve("emulated/0");
        root.toFile().mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        // A new process starts with FileProvider's cache of storage roots empty; here one JVM runs every test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return root.toFile();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String type = uri.getPathSegments().get(1).replace("images", "image");
        Long id = uri.getLastPathSegment().matches("\\d+") ? Long.valueOf(uri.getLastPathSegment()) : null;
        MatrixCursor cursor = new MatrixCursor(projection);
        add(cursor, Environment.getExternalStorageDirectory(), type, id, projection, selectionArgs);
        return cursor;
    }

    private void add(MatrixCursor cursor, File folder, String type, Long id, String[] projection, String[] selectionArgs) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                add(cursor, file, type, id, projection, selectionArgs);
                continue;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (!type.equals("file") && (mime == null || !mime.startsWith(type + "/"))) continue;
            if (selectionArgs != null && !file.getPath().equals(selectionArgs[0])) continue;
            if (id != null && id != idOf(file)) continue;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns._ID: row[i] = idOf(file); break;
                    case MediaStore.MediaColumns.DATA: row[i] = file.getPath(); break;
                    case MediaStore.MediaColumns.SIZE: row[i] = file.length(); break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = mime; break;
                    case MediaStore.MediaColumns.DATE_MODIFIED: row[i] = file.lastModified() / 1000; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = file.getName(); break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
    }

    private static long idOf(File file) {
        return file.getPath().hashCode() & 0xffffffffL;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
