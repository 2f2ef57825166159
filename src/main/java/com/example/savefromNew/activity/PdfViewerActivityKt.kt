@file:JvmName("PdfViewerActivityKt")

package com.example.savefromNew.activity

/**
 * Intent extra keys read by PdfViewerActivity. Senders should use these constants.
 */
const val FILE_NAME = "fileName"
const val FILE_PATH = "fileKey"
const val SENDER_TAB = "senderTab"
