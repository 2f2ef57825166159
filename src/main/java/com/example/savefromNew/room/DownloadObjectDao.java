/*
 * Operations on stored download records: add one, remove one, list them all, and look one up by
 * name.
 */
package com.example.savefromNew.room;

import com.example.savefromNew.model.DownloadObject;

import java.util.List;

public interface DownloadObjectDao {
    void insert(DownloadObject downloadObject);

    void delete(DownloadObject downloadObject);

    List<DownloadObject> getAll();

    DownloadObject getByName(String name);

}
