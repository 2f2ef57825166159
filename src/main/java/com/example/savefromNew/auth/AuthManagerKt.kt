@file:JvmName("AuthManagerKt")

package com.example.savefromNew.auth

import java.util.Locale

/**
 * Evaluated once from the default locale; later locale changes are not seen.
 */
private val isRus = when (Locale.getDefault().language) {
    "ru",
    "az",
    "be",
    "et",
    "hy",
    "ka",
    "kk",
    "ky",
    "lv",
    "uk" -> true

    else -> false
}

fun isRus() : Boolean {
    return isRus
}
