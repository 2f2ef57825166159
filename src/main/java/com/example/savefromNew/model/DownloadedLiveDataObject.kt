/*
 * Bundles progress, title, size and count with a replaceable download object.
 */
package com.example.savefromNew.model

data class DownloadedLiveDataObject(
    val progress: Int,
    val title: String,
    val size: Long,
    val count: Long,
    var currentDownloadObject: DownloadObject
)
