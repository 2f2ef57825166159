/*
 * Declares the preference-backed operations the app uses for one-shot flags, counters, bookmark
 * URLs, sort order and per-category dates. AuthManager implements it with SharedPreferences.
 * Callers depend on this type, so a new stored setting needs a method here and an implementation
 * there.
 */
package com.example.savefromNew.auth

import com.example.savefromNew.model.BookmarkUrls
import com.example.savefromNew.model.SortType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

interface Authentication {

    fun rateUsShown()

    fun canShowRateUs() : Boolean

    fun setBookmarks(remoteConfig: FirebaseRemoteConfig)

    /**
     * Each bookmark getter takes a BookmarkUrls whose url is returned when no stored value exists.
     */
    fun getVimeo(url: BookmarkUrls): String

    fun getFB(url: BookmarkUrls): String

    fun getInstagram(url: BookmarkUrls): String

    fun getSoundCloud(url: BookmarkUrls): String

    fun getVK(url: BookmarkUrls): String

    fun getOk(url: BookmarkUrls): String

    fun getTikTok(url: BookmarkUrls): String

    fun getTwitter(url: BookmarkUrls): String

    fun getYoutube(url: BookmarkUrls): String

    fun activateUser()

    fun isUserActivated(): Boolean

    /**
     * In AuthManager this both reports and marks the notice as shown, so only the first call
     * answers false.
     */
    fun isNoYoutubeShown(): Boolean

    fun isSmartlookEnabled(): Boolean

    fun setSort(type: SortType)

    fun getSort(): SortType

    fun isNotFirtsRun(): Boolean

    fun setNotFirstRun()

    fun setDateOfVideos(date: Long)

    fun getDateVideos(): Long

    fun setDateOfAudios(date: Long)

    fun getDateAudios(): Long

    fun setDateOfImages(date: Long)

    fun getDateImages(): Long

    fun setDateOfDocs(date: Long)

    fun getDateDocs(): Long

    fun countOfClosedTooltips(): Int

    fun tooltipClosed()

    fun fileOpened()

    fun openedFilesCount(): Int

    fun isVideoGuideClosed(): Boolean

    fun videoGuideClosed()

    fun isOnboardingShown(): Boolean

    fun setOnboardingShown()

    fun highlightedGuideShown()

    fun canShowHighlightedGuide(): Boolean

    /**
     * In AuthManager these two are check-and-set: the first call returns false and records true.
     */
    fun isPdfCreated(): Boolean

    fun isCollapseGuideShown(): Boolean
}
