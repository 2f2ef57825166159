/*
 * Shows a PDF with the PDFView library and records how it was opened. onCreate takes the document
 * either from another app's typed intent, as a stream or data Uri titled through getName, or from
 * a FILE_PATH extra titled by FILE_NAME. It then registers a reminder for the title, loads the
 * view and sends analytics. The sender string from SENDER_TAB, which defaults to "other_app", sets
 * the analytics category for every event, and path stays empty when the file came from a Uri.
 */
@file:JvmName("PdfViewerActivityKt")

package com.example.savefromNew.activity

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.OpenableColumns
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toFile
import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.extensions.getStringWithBoolets
import com.example.savefromNew.helper.AnalyticHelper
import com.example.savefromNew.helper.FileLocalNotificationsHelper
import com.example.savefromNew.model.Constants
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.material.snackbar.Snackbar
import java.io.File

/**
 * Intent extra keys that onCreate reads.
 */
const val FILE_NAME = "fileName"
const val FILE_PATH = "fileKey"
const val SENDER_TAB = "senderTab"

class PdfViewerActivity : AppCompatActivity() {

    private var path = ""
    private var editClicked = false

    private lateinit var sender: String
    private lateinit var analyticHelper: AnalyticHelper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)

        analyticHelper = AnalyticHelper(this@PdfViewerActivity)
        sender = intent.getStringExtra(SENDER_TAB) ?: "other_app"
        // A typed intent counts as opened from another app, on creation and recreation alike.
        // Every other case needs the FILE_PATH extra, or the !! throws.
        val configurator = if (intent.type != null) {
            // With an action other than SEND or VIEW the uri is null, so getName gives an empty
            // title. SEND needs EXTRA_STREAM and VIEW needs data, or the non-null cast throws.
            val uri: Uri? = when (intent.action) {
                Intent.ACTION_SEND -> {
                    intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
                }
                Intent.ACTION_VIEW -> {
                    intent.data as Uri
                }
                else -> {
                    null
                }
            }
            findViewById<TextView>(R.id.pdfTitle).text = getName(uri)
            findViewById<PDFView>(R.id.pdfView).fromUri(uri)

        } else {
            path = intent.getStringExtra(FILE_PATH)!!
            findViewById<TextView>(R.id.pdfTitle).text = intent.getStringExtra(FILE_NAME)
            findViewById<PDFView>(R.id.pdfView).fromFile(File(path))
        }
        // The title is read back from the view so that both branches use the same name for the
        // reminder.
        createDocLocalNotification(findViewById<TextView>(R.id.pdfTitle).text.toString())
        configurator
            .onPageChange { page, _ ->
                // The library counts pages from 0; the reader sees them counted from 1.
                findViewById<TextView>(R.id.page).text = "${page + 1}"
            }
            .load()

        findViewById<ImageView>(R.id.arrowBack).setOnClickListener {
            onBackPressed()
        }
        // This event fires only for "other_app", and sendAnalyticsEvents only for the three tab
        // names, so any other sender value sends neither.
        sendOtherAppAnalyticsEvent()
        findViewById<ImageView>(R.id.edit).setOnClickListener {
            sendEditEvent()
            showBuyDialog()
        }

        sendAnalyticsEvents()
    }

    private fun sendAnalyticsEvents() {
        when (sender) {
            "downloads" -> {
                sendAnalyticsEvent("tab_downloads", "play")
                // "browser_play" is sent on top of "play". For example, sender "documents" with a
                // path containing VideoDownloaderPro logs tab_doc/play and then
                // tab_doc/browser_play. A Uri-opened file has an empty path, so this check fails.
                if (path.contains("VideoDownloaderPro")) {
                    sendAnalyticsEvent("tab_downloads", "browser_play")
                }
            }
            "documents" -> {
                sendAnalyticsEvent("tab_doc", "play")
                if (path.contains("VideoDownloaderPro")) {
                    sendAnalyticsEvent("tab_doc", "browser_play")
                }
            }
            "all_files" -> {
                sendAnalyticsEvent("tab_files", "play")
                if (path.contains("VideoDownloaderPro")) {
                    sendAnalyticsEvent("tab_files", "browser_play")
                }
            }
        }
    }

    private fun sendAnalyticsEvent(category: String, label: String) {
        AnalyticHelper(this).sendDataAnalytics(category, "pdf", label, category, label, "pdf", null, 0)
    }

    private fun createDocLocalNotification(name: String){
        val app = App.getInstance()
        // A reminder is saved and its alarm started only when no entry with this name exists, so
        // reopening a document with the same title schedules nothing new.
        if(app.getAppDatabase().docLocalNotificationDao().getByName(name) == null)
            FileLocalNotificationsHelper(this).saveLocalNotifInDatabaseAndStartAlarm(name, Constants.NOTIF_STATE_CONTINUE_WORKING_WITH_DOCUMENT, 1)
    }

    private fun sendOtherAppAnalyticsEvent() {
        if (sender == "other_app") {
            AnalyticHelper(this).sendDataAnalytics(
                "undefined_tab", "pdf",
                "oa_play",
                "undefined_tab",
                "oa_play",
                "pdf",
                null,
                0
            )
        }
    }

    private fun getName(uri: Uri?): String {
        // A null uri gives an empty title.
        if (uri == null) return ""
        var result = ""
        // Content Uris take the provider's display name from the first row. Any other scheme goes
        // through androidx toFile, which accepts only file Uris and uses the last path segment.
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            val cursor =
                this.contentResolver.query(uri, null, null, null, null)
            cursor?.moveToFirst()
            if (cursor != null) {
                val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                result = cursor.getString(columnIndex)
            }
            cursor?.close()
        } else {
            result = uri.toFile().name
        }
        return result
    }


    private fun showBuyDialog() {
        AlertDialog.Builder(this).setTitle(R.string.pdf_edit_title)
            .setMessage(getString(R.string.pdf_edit_desc).getStringWithBoolets(this))
            .setPositiveButton(R.string.buy) { _, _ ->
                Snackbar.make(findViewById<ImageView>(R.id.edit), R.string.coming_soon, Snackbar.LENGTH_LONG)
                    .show()
                analyticHelper.sendDataAnalytics(
                    sender,
                    "pdf",
                    "buy",
                    sender,
                    "buy",
                    "pdf",
                    null,
                    0
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .create().show()
    }

    private fun sendEditEvent() {
        // This is logged before the dialog opens, so every tap on edit is counted, including taps
        // where the dialog is then cancelled.
        analyticHelper.sendDataAnalytics(
            sender,
            "pdf",
            "edit",
            sender,
            "edit",
            "pdf",
            null,
            0
        )
    }

}
