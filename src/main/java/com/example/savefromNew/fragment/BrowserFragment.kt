package com.example.savefromNew.fragment

/**
 * Private to this file; FILE_NAME below is visible across the package.
 */
private const val GOOGLE_URL = "https://www.google.com/"
const val FILE_NAME = "VDP - Private Office Documents Pro File Manager HD - Sample video to download.mp4"
