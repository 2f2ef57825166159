// Stand-in for Cloud Firestore's DocumentReference (firebase-firestore is not served): set() writes the
// document's fields as one JSON object to its local file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DocumentReference {

    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    /** Replaces the whole document with {@code data}. */
    public Task<Void> set(Map<String, Object> data) {
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return Tasks.forException(new IOException("Cannot create " + folder));
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new JSONObject(data).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }
}
