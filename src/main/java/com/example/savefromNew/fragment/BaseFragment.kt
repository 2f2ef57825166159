/*
 * Base fragment with shared helpers: it buckets file sizes into labelled ranges, sends storage
 * analytics events, and clears a file's local-notification alarm once a matching zip notification
 * is found.
 */
package com.example.savefromNew.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.helper.AnalyticHelper
import com.example.savefromNew.helper.LocalNotificationsHelper
import com.example.savefromNew.model.FileManagerItem

open class BaseFragment : Fragment() {

    /**
     * Each range includes its lower bound and excludes its upper one: 0.5 MB is under 1, 10 MB
     * falls in 10 to 100, and 100 MB goes to the top bucket.
     */
    fun getSize(item: FileManagerItem): String {
        return when {
            item.sizeInMb < 1 -> getString(R.string.less_than_1)
            item.sizeInMb >= 1 && item.sizeInMb < 10 -> getString(R.string.from_1_to_10)
            item.sizeInMb >= 10 && item.sizeInMb < 100 -> getString(R.string.from_10_to_100)
            else -> getString(R.string.greater_than_100)
        }
    }

    /**
     * Category, extension and action each fill two slots of the analytics call.
     */
    protected fun sendStorageEvent(action: String, category: String, extension: String) {
        AnalyticHelper(activity).sendDataAnalytics(category, extension, action, category, action, extension, null, 0)
    }

    /**
     * Only when a zip notification with this name exists does it cancel the file notification's
     * alarm and delete that record; otherwise nothing changes.
     */
    protected fun checkUnzippedFileNameInDB(name: String, context: Context) {
        App.getInstance().apply {
            val appDataBase = appDatabase
            appDataBase.zipLocalNotificationDao().getByName(name)?.let {
                appDataBase.fileLocalNotificationDao().apply {
                    val fileLocalNotification = getByName(name)
                    fileLocalNotification?.let {
                        LocalNotificationsHelper(context, fileLocalNotification.id).removeAlarm()
                        delete(fileLocalNotification)
                    }
                }
            }
        }
    }
}
