/*
 * Turns each line of a string into a bulleted line for display, keeping the line breaks between
 * them.
 */
package com.example.savefromNew.extensions

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.BulletSpan

fun String.getStringWithBoolets(context: Context): SpannableStringBuilder {
    val list = split("\n")
    // Lead margin is 10 dp in pixels, e.g. 20 at density 2.0.
    val leadMargin = context.resources.displayMetrics.density * 10
    val formattedString = SpannableStringBuilder()
    for ((index, item) in list.withIndex()) {
        val spannable: Spannable = SpannableString(item)
        spannable.setSpan(BulletSpan(leadMargin.toInt()), 0, item.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        formattedString.append(spannable)
        // Adds a break only between items, so "a\nb" yields two bullets with no trailing newline.
        if (index + 1 < list.size)
            formattedString.append("\n")
    }
    return formattedString
}
