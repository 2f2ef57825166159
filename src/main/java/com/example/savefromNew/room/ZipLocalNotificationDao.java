/*
 * Declares the Room operations on the ZipLocalNotification table: insert, delete one entity, clear
 * all rows, list every row, and find one row by an exact mFileName match.
 */
package com.example.savefromNew.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.example.savefromNew.model.ZipLocalNotification;

import java.util.List;

@Dao
public interface ZipLocalNotificationDao {
    @Insert
    void insert(ZipLocalNotification notification);

    @Delete
    void delete(ZipLocalNotification notification);

    @Query("DELETE FROM ZipLocalNotification")
    void deleteAll();

    @Query("SELECT * FROM ZipLocalNotification")
    List<ZipLocalNotification> getAll();

    @Query("SELECT * FROM ZipLocalNotification WHERE mFileName = :fileName")
    ZipLocalNotification getByName(String fileName);
}
