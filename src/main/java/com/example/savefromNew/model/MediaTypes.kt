/*
 * Enumerates six media categories, including downloads and all files.
 */
package com.example.savefromNew.model

enum class MediaTypes {
    VIDEO, AUDIO, IMAGES, DOWNLOADS, DOCUMENTS, ALL_FILES
}
