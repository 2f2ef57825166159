/*
 * Lists fixed bookmark entries, each carrying its base address as a string for lookup elsewhere.
 */
package com.example.savefromNew.model

/**
 * Reordering these entries changes their ordinals and the order of values().
 */
enum class BookmarkUrls(val url: String) {
    INSTAGRAM("https://www.instagram.com"),
    FB("https://m.facebook.com"),
    OK("https://m.ok.ru"),
    VK("https://vk.com"),
    SOUNDCLOUD("https://soundcloud.com"),
    YOUTUBE("https://youtube.com"),
    VIMEO("https://vimeo.com"),
    TIKTOK("https://tiktok.com"),
    TWITTER("https://mobile.twitter.com")
}
