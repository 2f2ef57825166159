/*
 * Immutable pair of a file name and an int count. Both are set once in the constructor and read
 * back through getters, and the class has no setters.
 */
package com.example.savefromNew.event;

public class OnWorkerStoppedEvent {
    private String donwloadFilename;
    private int lenght;

    public OnWorkerStoppedEvent(String donwloadFilename, int lenght) {
        this.donwloadFilename = donwloadFilename;
        this.lenght = lenght;
    }

    public String getDonwloadFilename() {
        return donwloadFilename;
    }

    public int getLenght() {
        return lenght;
    }
}
