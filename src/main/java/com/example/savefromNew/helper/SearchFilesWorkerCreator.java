/*
 * Enqueues a one-time SearchFilesWorker job whose input Data holds the search text under
 * "search_combination" and the media type's enum name under "file_name", then returns the
 * request's UUID so callers can look up that work.
 */
package com.example.savefromNew.helper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.example.savefromNew.model.MediaTypes;
import com.example.savefromNew.service.SearchFilesWorker;

import java.util.UUID;

public class SearchFilesWorkerCreator {

    public UUID createWorker(String searchCombination, MediaTypes mediaTypes) {
        Data data = new Data.Builder()
                .putString("search_combination", searchCombination)
                .putString("file_name", mediaTypes.name())
                .build();
        OneTimeWorkRequest searchFilesWorkRequest = new OneTimeWorkRequest.Builder(SearchFilesWorker.class)
                .setInputData(data)
                .build();
        WorkManager.getInstance().enqueue(searchFilesWorkRequest);

        return searchFilesWorkRequest.getId();
    }
}
