/*
 * Bundles a list of FileManagerItem objects with an int position, both fixed at construction. The
 * list reference is stored as given, so later changes made by its owner show through getArrayList.
 */
package com.example.savefromNew.event;

import com.example.savefromNew.model.FileManagerItem;

import java.util.ArrayList;

public class PlayerStartedEvent {

    private ArrayList<FileManagerItem> arrayList;
    private int position;

    public PlayerStartedEvent(ArrayList<FileManagerItem> arrayList, int position) {
        this.arrayList = arrayList;
        this.position = position;
    }

    public ArrayList<FileManagerItem> getArrayList() {
        return arrayList;
    }

    public int getPosition() {
        return position;
    }
}
