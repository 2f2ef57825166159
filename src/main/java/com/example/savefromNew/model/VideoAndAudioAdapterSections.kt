/*
 * Names two sections, DOWNLOADS and MEDIA, in declaration order.
 */
package com.example.savefromNew.model

enum class VideoAndAudioAdapterSections {
    DOWNLOADS, MEDIA
}
