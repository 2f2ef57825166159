/*
 * Keeps the player screen's file list, video/audio flag and guide-closed flag across configuration
 * changes.
 */
package com.example.savefromNew.activity.videoPlayer

import androidx.lifecycle.ViewModel
import com.example.savefromNew.model.FileManagerItem

class VideoPlayerViewModel() : ViewModel() {

    var isVideo: Boolean = true

    var files: ArrayList<FileManagerItem>? = null

    var guideClosed: Boolean = false
}
