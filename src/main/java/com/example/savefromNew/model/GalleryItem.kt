/*
 * Groups one or two file items under a date, and second defaults to null.
 */
package com.example.savefromNew.model

data class GalleryItem(
    val date: String,
    val first: FileManagerItem,
    var second: FileManagerItem? = null
)
