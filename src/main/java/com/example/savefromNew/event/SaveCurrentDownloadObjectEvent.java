/*
 * Immutable record of two strings, a boolean and an int, taken by the constructor in that order.
 * Because title and name share a type, swapping them at a call site still compiles.
 */
package com.example.savefromNew.event;

public class SaveCurrentDownloadObjectEvent {
    private String title;
    private String name;
    private boolean isNoAudio;
    private int lenght;

    public SaveCurrentDownloadObjectEvent(String title, String name, boolean isNoAudio, int lenght) {
        this.title = title;
        this.name = name;
        this.isNoAudio = isNoAudio;
        this.lenght = lenght;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public boolean isNoAudio() {
        return isNoAudio;
    }

    public int getLenght() {
        return lenght;
    }
}
