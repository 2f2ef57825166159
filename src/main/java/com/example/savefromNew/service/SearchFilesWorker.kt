package com.example.savefromNew.service

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.helper.GetDirectoryHelper
import com.example.savefromNew.model.FileManagerItem
import com.example.savefromNew.model.MediaTypes

/**
 * Runs one file search off the main thread and delivers every result through a single local
 * broadcast to this app.
 */
class SearchFilesWorker(private val mContext: Context, workerParams: WorkerParameters) : Worker(mContext, workerParams) {

    private var mediaType: MediaTypes? = null
    private var mAlFoundedFiles: ArrayList<FileManagerItem> = ArrayList()
    private var mSearchCombination: String? = null

    override fun doWork(): Result {
        mSearchCombination = inputData.getString("search_combination")
        val mediaTypeName = inputData.getString("file_name")
        // A missing "file_name", or one that names no MediaTypes constant, makes valueOf throw, so
        // no broadcast is sent.
        mediaType = MediaTypes.valueOf(mediaTypeName ?: "")

        val directoryHelper = GetDirectoryHelper(mSearchCombination)
        val alFiles : ArrayList<FileManagerItem>

        // Downloads use their own search and skip the type filter below.
        if (mediaType != MediaTypes.DOWNLOADS) {
            mAlFoundedFiles = directoryHelper.startSearchFiles(mSearchCombination)

            alFiles = when (mediaType) {
                MediaTypes.AUDIO -> {
                    ArrayList(mAlFoundedFiles.filter {
                        FileManagerItemHelper().getType(it) == "audio/*"
                    })
                }
                MediaTypes.VIDEO -> {
                    ArrayList(mAlFoundedFiles.filter {
                        FileManagerItemHelper().getType(it) == "video/*"
                    })
                }
                MediaTypes.IMAGES -> {
                    ArrayList(mAlFoundedFiles.filter {
                        FileManagerItemHelper().getType(it) == "image/*"
                    })
                }
                MediaTypes.DOCUMENTS -> {
                    ArrayList(mAlFoundedFiles.filter {
                        FileManagerItemHelper().isDocumentFile(it)
                    })
                }
                else -> {
                    // Any other media type gets the whole search result, unfiltered.
                    mAlFoundedFiles
                }
            }
        } else {
            alFiles = directoryHelper.startSearchFilesInDownloads(mSearchCombination)
        }

        sendBroadcastReceiverFoundedFiles(alFiles)
        // Success is reported even when nothing matched; receivers then get an empty list.
        return Result.success()
    }

    private fun sendBroadcastReceiverFoundedFiles(selectedFiles: ArrayList<FileManagerItem>){
        val broadcastIntent = Intent("intent_filter_broadcast_founded_files")
        // Setting the package limits delivery to receivers inside this app. The broadcast stays in
        // this process, so a long result list is not passed through the system. The search text
        // lets the receiver drop results of an earlier text.
        broadcastIntent.setPackage(mContext.packageName)
        broadcastIntent.putExtra("founded_files", selectedFiles)
        broadcastIntent.putExtra("search_combination", mSearchCombination)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent)
    }
}
