/*
 * Pairs a mutable count of new files with the date of the last item.
 */
package com.example.savefromNew.model

data class BadgeCount(var countOfNewFiles: Int, val lastItemDate: Long)
