/*
 * Operations on stored browser history entries: add one, remove one or all, list them, and look
 * one up by URL.
 */
package com.example.savefromNew.room;

import com.example.savefromNew.model.BrowserHistoryModel;

import java.util.List;

public interface BrowserHistoryDao {
    void insert(BrowserHistoryModel historyItem);

    void delete(BrowserHistoryModel historyItem);

    void deleteAll();

    List<BrowserHistoryModel> getAll();

    BrowserHistoryModel getByUrl(String url);

}
