/*
 * Resolves a bookmark entry to a string by passing it to the matching Authentication getter. The
 * helper keeps no state beyond that one dependency, so each call depends only on its argument and
 * that getter.
 */
package com.example.savefromNew.model

import com.example.savefromNew.auth.Authentication

class BookmarkUrlsHelper(
    private val authentication: Authentication
) {
    fun getUrl(url: BookmarkUrls) : String {
        // Because this when is used as an expression, it must cover every constant. A new
        // BookmarkUrls entry therefore fails to compile until a branch is added here.
        return when(url){
            BookmarkUrls.INSTAGRAM -> authentication.getInstagram(url)
            BookmarkUrls.FB -> authentication.getFB(url)
            BookmarkUrls.OK -> authentication.getOk(url)
            BookmarkUrls.VK -> authentication.getVK(url)
            BookmarkUrls.SOUNDCLOUD -> authentication.getSoundCloud(url)
            BookmarkUrls.VIMEO -> authentication.getVimeo(url)
            BookmarkUrls.TIKTOK -> authentication.getTikTok(url)
            BookmarkUrls.TWITTER -> authentication.getTwitter(url)
            BookmarkUrls.YOUTUBE -> authentication.getYoutube(url)
        }
    }
}
