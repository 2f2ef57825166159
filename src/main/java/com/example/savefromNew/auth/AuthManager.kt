/*
 * Persists user flags, counters, bookmark URLs, the sort choice and per-category dates in one
 * private SharedPreferences file named by DATA_KEY. Every write goes through edit() and apply(),
 * so the disk write is queued asynchronously while a read right after already sees the new
 * in-memory value. The bookmark getters pick a regional key through isRus() and fall back to the
 * URL carried by their BookmarkUrls argument when nothing is stored. Three is...() checks both
 * read and set their flag, so only their first call returns false.
 */
@file:JvmName("AuthManagerKt")

package com.example.savefromNew.auth

import android.content.Context
import android.content.SharedPreferences
import com.example.savefromNew.model.BookmarkUrls
import com.example.savefromNew.model.SortType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Calendar
import java.util.Locale

/**
 * Evaluated once, when this file's class is initialised, so a locale change during the process
 * lifetime is not seen. Only the language code is compared, so a locale with language "kk" gives
 * true whatever its country, while "en" gives false.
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

/**
 * Returns the cached flag; the regional bookmark getters below branch on it.
 */
fun isRus() : Boolean {
    return isRus
}

/**
 * Implements Authentication on the SharedPreferences file obtained from the given Context. Every
 * instance reads and writes the same entries.
 */
class AuthManager(val context: Context) : Authentication {

    private val prefs =
        context.getSharedPreferences(AuthKeys.DATA_KEY.key, Context.MODE_PRIVATE)
    /**
     * Taken once at construction, it keeps today's month, day and clock time but sets the year to
     * 1970, so the date default is an old instant rather than the epoch itself.
     */
    private val dateDefault = Calendar.getInstance().apply { this.set(Calendar.YEAR, 1970) }

    override fun countOfClosedTooltips(): Int =
        prefs.getInt(AuthKeys.CLOSED_TOOLTIPS_COUNT.key, 0)

    /**
     * An absent counter reads as 0, so the first call stores 1 and countOfClosedTooltips then
     * returns 1.
     */
    override fun tooltipClosed() =
        with(prefs.edit()) {
            putInt(AuthKeys.CLOSED_TOOLTIPS_COUNT.key, prefs.getInt(AuthKeys.CLOSED_TOOLTIPS_COUNT.key, 0) + 1)
            apply()
        }

    /**
     * Increments the count read back by openedFilesCount, starting from 0 when the key is absent.
     */
    override fun fileOpened() =
        with(prefs.edit()) {
            putInt(AuthKeys.FILE_OPENED.key, prefs.getInt(AuthKeys.FILE_OPENED.key, 0) + 1)
            apply()
        }

    override fun openedFilesCount(): Int = prefs.getInt(AuthKeys.FILE_OPENED.key, 0)

    override fun isVideoGuideClosed(): Boolean = prefs.getBoolean(AuthKeys.VIDEO_GUIDE.key, false)

    override fun videoGuideClosed() =
        with(prefs.edit()) {
            putBoolean(AuthKeys.VIDEO_GUIDE.key, true)
            apply()
        }

    override fun isOnboardingShown(): Boolean = prefs.getBoolean(AuthKeys.ONBOARDING_IS_SHOWN.key, false)

    override fun setOnboardingShown() =
        with(prefs.edit()) {
            putBoolean(AuthKeys.ONBOARDING_IS_SHOWN.key, true)
            apply()
        }

    /**
     * Stores false under a key whose getter defaults to true, so canShowHighlightedGuide returns
     * true until this has run once and false afterwards.
     */
    override fun highlightedGuideShown() =
        with(prefs.edit()) {
            putBoolean(AuthKeys.HIGHLIGHTED_GUIDE.key, false)
            apply()
        }

    override fun canShowHighlightedGuide(): Boolean = prefs.getBoolean(AuthKeys.HIGHLIGHTED_GUIDE.key, true)

    /**
     * Check-and-set: the first call returns false and records true, and each later call returns
     * true.
     */
    override fun isPdfCreated(): Boolean {
        val pdfCreated = prefs.getBoolean(AuthKeys.PDF_CREATED.key, false)
        if (!pdfCreated) {
            with(prefs.edit()) {
                putBoolean(AuthKeys.PDF_CREATED.key, true)
                apply()
            }
        }
        return pdfCreated
    }

    /**
     * Same one-shot pattern as isPdfCreated, applied to the collapse guide flag.
     */
    override fun isCollapseGuideShown(): Boolean {
        val shown = prefs.getBoolean(AuthKeys.COLLAPSE_GUIDE.key, false)
        if (!shown) {
            with(prefs.edit()) {
                putBoolean(AuthKeys.COLLAPSE_GUIDE.key, true)
                apply()
            }
        }
        return shown
    }

    /**
     * Adds 1 to the counter that canShowRateUs compares with 2.
     */
    override fun rateUsShown() =
        with(prefs.edit()) {
            putInt(AuthKeys.RATE_US_SHOWN.key, prefs.getInt(AuthKeys.RATE_US_SHOWN.key, 0) + 1)
            apply()
        }

    /**
     * True until rateUsShown has run twice: an answered dialog counts twice, an ignored one once.
     */
    override fun canShowRateUs(): Boolean = prefs.getInt(AuthKeys.RATE_US_SHOWN.key, 0) < 2

    /**
     * Copies the bookmark URLs and one boolean flag from remote config into preferences, so the
     * getters below return the last stored values without needing remote config.
     */
    override fun setBookmarks(remoteConfig:FirebaseRemoteConfig) {
        with(prefs.edit()) {
            putString(AuthKeys.TWITTER.key, remoteConfig.getString("twitter")).apply()
            putString(AuthKeys.TIKTOK.key, remoteConfig.getString("tiktok")).apply()
            putString(AuthKeys.VIMEO.key, remoteConfig.getString("vimeo")).apply()
            putString(AuthKeys.SOUNDCLOUD.key, remoteConfig.getString("soundcloud")).apply()
            putString(AuthKeys.INSTAGRAM.key, remoteConfig.getString("instagram")).apply()
            putString(AuthKeys.FB.key, remoteConfig.getString("fb")).apply()
            putString(AuthKeys.OK.key, remoteConfig.getString("ok")).apply()
            // The VK key takes the "vk_cis" parameter, and getVK reads it regardless of region.
            putString(AuthKeys.VK.key, remoteConfig.getString("vk_cis")).apply()

            putString(AuthKeys.FB_CIS.key, remoteConfig.getString("fb_cis")).apply()
            putString(AuthKeys.INSTAGRAM_CIS.key, remoteConfig.getString("instagram_cis")).apply()
            putString(AuthKeys.VIMEO_CIS.key, remoteConfig.getString("vimeo_cis")).apply()
            putString(AuthKeys.SOUNDCLOUD_CIS.key, remoteConfig.getString("soundcloud_cis")).apply()

            putBoolean(AuthKeys.SMARTLOOK.key, remoteConfig.getBoolean("enable_smartlook")).apply()

            apply()
        }
    }

    /**
     * url.url serves both as the default when the key is absent and as the fallback if getString
     * yields null. Before any setBookmarks call, both branches return url.url.
     */
    override fun getVimeo(url: BookmarkUrls): String {
        return if (isRus()) {
            prefs.getString(AuthKeys.VIMEO_CIS.key, url.url) ?: url.url
        } else {
            prefs.getString(AuthKeys.VIMEO.key, url.url) ?: url.url
        }
    }

    override fun getFB(url: BookmarkUrls): String {
        return if (isRus()) {
            prefs.getString(AuthKeys.FB_CIS.key, url.url) ?: url.url
        } else {
            prefs.getString(AuthKeys.FB.key, url.url) ?: url.url
        }
    }

    override fun getInstagram(url: BookmarkUrls): String {
        return if (isRus()) {
            prefs.getString(AuthKeys.INSTAGRAM_CIS.key, url.url) ?: url.url
        } else {
            prefs.getString(AuthKeys.INSTAGRAM.key, url.url) ?: url.url
        }
    }

    override fun getSoundCloud(url: BookmarkUrls): String {
        return if (isRus()) {
            prefs.getString(AuthKeys.SOUNDCLOUD_CIS.key, url.url) ?: url.url
        } else {
            prefs.getString(AuthKeys.SOUNDCLOUD.key, url.url) ?: url.url
        }
    }

    /**
     * These region-independent getters each read one key and use the same url.url fallback.
     */
    override fun getVK(url: BookmarkUrls): String =
        prefs.getString(AuthKeys.VK.key, url.url) ?: url.url

    override fun getOk(url: BookmarkUrls): String =
        prefs.getString(AuthKeys.OK.key, url.url) ?: url.url

    override fun getTikTok(url: BookmarkUrls): String =
        prefs.getString(AuthKeys.TIKTOK.key, url.url) ?: url.url

    override fun getTwitter(url: BookmarkUrls): String =
        prefs.getString(AuthKeys.TWITTER.key, url.url) ?: url.url

    override fun getYoutube(url: BookmarkUrls): String =
        prefs.getString(AuthKeys.YOUTUBE.key, url.url) ?: url.url

    override fun activateUser() =
        with(prefs.edit()) {
            putBoolean(AuthKeys.ACTIVATED_USER.key, true)
            apply()
        }

    override fun isUserActivated(): Boolean = prefs.getBoolean(AuthKeys.ACTIVATED_USER.key, false)

    /**
     * Unlike isPdfCreated, this writes true on every call, but the value it returns is still false
     * only on the first call.
     */
    override fun isNoYoutubeShown(): Boolean {
        val isShown = prefs.getBoolean(AuthKeys.NO_YOUTUBE.key, false)
        with(prefs.edit()) {
            putBoolean(AuthKeys.NO_YOUTUBE.key, true)
            apply()
        }
        return isShown
    }

    override fun isSmartlookEnabled(): Boolean = prefs.getBoolean(AuthKeys.SMARTLOOK.key, false)

    override fun setSort(type: SortType) =
        with(prefs.edit()) {
            putString(AuthKeys.SORTING.key, type.name)
            apply()
        }

    /**
     * The sort type is stored as the enum's name and parsed back with valueOf, so renaming a
     * SortType constant makes a previously saved name throw IllegalArgumentException. When nothing
     * is stored it defaults to DATE.
     */
    override fun getSort(): SortType =
        SortType.valueOf(
            prefs.getString(AuthKeys.SORTING.key, SortType.DATE.name) ?: throw NullPointerException()
        )

    /**
     * Defaults to false, so a fresh install reports a first run until setNotFirstRun stores true.
     */
    override fun isNotFirtsRun(): Boolean = prefs.getBoolean(AuthKeys.FIRST_RUN.key, false)

    override fun setNotFirstRun() =
        with(prefs.edit()) {
            putBoolean(AuthKeys.FIRST_RUN.key, true)
            apply()
        }

    /**
     * The four date setter and getter pairs store raw Long values per category. Each getter falls
     * back to dateDefault.timeInMillis, so an unset category reads as an instant in 1970.
     */
    override fun setDateOfVideos(date: Long) =
        with(prefs.edit()) {
            putLong(AuthKeys.VIDEOS_DATE.key, date)
            apply()
        }

    override fun getDateVideos(): Long =
        prefs.getLong(AuthKeys.VIDEOS_DATE.key, dateDefault.timeInMillis)

    override fun setDateOfAudios(date: Long) =
        with(prefs.edit()) {
            putLong(AuthKeys.AUDIOS_DATE.key, date)
            apply()
        }

    override fun getDateAudios(): Long =
        prefs.getLong(AuthKeys.AUDIOS_DATE.key, dateDefault.timeInMillis)

    override fun setDateOfImages(date: Long) =
        with(prefs.edit()) {
            putLong(AuthKeys.IMAGES_DATE.key, date)
            apply()
        }

    override fun getDateImages(): Long =
        prefs.getLong(AuthKeys.IMAGES_DATE.key, dateDefault.timeInMillis)

    override fun setDateOfDocs(date: Long) =
        with(prefs.edit()) {
            putLong(AuthKeys.DOCS_DATE.key, date)
            apply()
        }

    override fun getDateDocs(): Long =
        prefs.getLong(AuthKeys.DOCS_DATE.key, dateDefault.timeInMillis)
}
