/*
 * Combines gallery rows with downloads, and isEmpty is true only when both lists are empty.
 */
package com.example.savefromNew.model

data class MediaAdapterModel (
    var mediaFiles: List<GalleryItem>,
    var downloads: MutableList<DownloadedLiveDataObject>
){
    fun isEmpty() = mediaFiles.isEmpty() && downloads.isEmpty()
}
