/*
 * Operations on stored document notification records: add one, remove one or all, list them, and
 * look one up by file name.
 */
package com.example.savefromNew.room;

import com.example.savefromNew.model.DocLocalNotification;

import java.util.List;

public interface DocLocalNotificationDao {
    void insert(DocLocalNotification notification);

    void delete(DocLocalNotification notification);

    void deleteAll();

    List<DocLocalNotification> getAll();

    DocLocalNotification getByName(String fileName);

}
