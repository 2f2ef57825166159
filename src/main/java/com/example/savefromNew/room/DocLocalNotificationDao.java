package com.example.savefromNew.room;

import com.example.savefromNew.model.DocLocalNotification;

import java.util.List;

/**
 * Document file names, at most one row per name.
 */
public interface DocLocalNotificationDao {
    void insert(DocLocalNotification fileName);

    void delete(DocLocalNotification fileName);

    void deleteAll();

    List<DocLocalNotification> getAll();

    /**
     * Returns null when the name is absent.
     */
    DocLocalNotification getByName(String fileName);

}
