/*
 * Holds the download folder name, written with a leading slash.
 */
package com.example.savefromNew.service;

public class Utils {

    public static final String downloadDirectory = "/VideoDownloaderPro";

}
