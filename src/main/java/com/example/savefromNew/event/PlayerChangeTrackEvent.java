/*
 * Wraps one file name string, fixed at construction and exposed through a single getter.
 */
package com.example.savefromNew.event;

public class PlayerChangeTrackEvent {

    private String fileName;

    public PlayerChangeTrackEvent(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
