/*
 * Pulls the host part out of a URL string.
 */
package com.example.savefromNew.helper

import android.util.Patterns

class UrlHelper {

    fun getHost(url: String): String?{
        if (Patterns.WEB_URL.matcher(url).matches()){
            if (url.contains("://")) {
                val parts = url.split("//")
                return if (parts.isNotEmpty() && parts.size > 1) getHost(parts[1]) else null
            }
            if (url.contains("/")) return url.split("/")[0]
            return url
        }
        return null
    }
}
