// Stand-in for PRDownloader (not served by the registry): why a transfer failed (HTTP status or I/O failure).
package com.prdownloader;

public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error: " + message;
    }
}
