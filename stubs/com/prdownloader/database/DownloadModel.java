// Stand-in for PRDownloader (not served by the registry): the stored record of an unfinished request.
package com.prdownloader.database;

public class DownloadModel {

    private final int id;
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final long downloadedBytes;

    public DownloadModel(int id, String url, String dirPath, String fileName, long downloadedBytes) {
        this.id = id;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.downloadedBytes = downloadedBytes;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }
}
