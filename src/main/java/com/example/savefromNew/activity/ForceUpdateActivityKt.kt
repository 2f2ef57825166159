@file:JvmName("ForceUpdateActivityKt")

package com.example.savefromNew.activity

/**
 * Matched in onRequestPermissionsResult to pick out the write-storage request.
 */
internal const val WRITE_PERMISSION_CODE = 69
