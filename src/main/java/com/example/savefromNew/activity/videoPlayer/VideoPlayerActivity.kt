package com.example.savefromNew.activity.videoPlayer

/**
 * Extra keys used for values passed to the video player.
 */
const val VIDEOS = "files"

const val POSITION = "videoPosition"

const val START_TIME = "startTime"
