/*
 * Pairs a date string with a file item whose reference may be replaced.
 */
package com.example.savefromNew.model

data class DocumentModel(val date: String, var document: FileManagerItem)
