/*
 * Declares the Room operations on the FileLocalNotification table: insert, delete one entity,
 * clear the whole table, read every row, and look up the one row whose mFileName equals the given
 * name.
 */
package com.example.savefromNew.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.example.savefromNew.model.FileLocalNotification;

import java.util.List;

@Dao
public interface FileLocalNotificationDao {
    @Insert
    void insert(FileLocalNotification notification);

    @Delete
    void delete(FileLocalNotification notification);

    @Query("DELETE FROM FileLocalNotification")
    void deleteAll();

    @Query("SELECT * FROM FileLocalNotification")
    List<FileLocalNotification> getAll();

    @Query("SELECT * FROM FileLocalNotification WHERE mFileName = :fileName")
    FileLocalNotification getByName(String fileName);
}
