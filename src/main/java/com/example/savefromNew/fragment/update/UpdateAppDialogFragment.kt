/*
 * Downloads an update APK from App.updateUrl into the app's internal files folder, shows the
 * percentage done, and on success closes the dialog and opens the system package installer.
 * onViewCreated starts the download and stores its id in downloadId, so onDestroyView can pause
 * it. Each download callback first checks isAdded, because callbacks can arrive after the fragment
 * has detached. onStart gives the window a fixed width and a transparent background.
 */
package com.example.savefromNew.fragment.update

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment

import com.example.savefromNew.App
import com.example.savefromNew.R
import com.prdownloader.Error
import com.prdownloader.OnDownloadListener
import com.prdownloader.OnProgressListener
import com.prdownloader.PRDownloader
import com.prdownloader.Progress

import java.io.File

class UpdateAppDialogFragment : DialogFragment() {

    private val apkName = "downloadHelper.apk"
    /**
     * Id returned by PRDownloader's start call, and later passed to pause. It stays 0 until
     * onViewCreated has run.
     */
    private var downloadId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_update_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The app's own files folder, which no other app can write to.
        downloadId = PRDownloader.download(
            App.updateUrl,
            requireContext().filesDir.toString(),
            apkName
        )
            .build()
            .setOnProgressListener(object : OnProgressListener {
                override fun onProgress(progress: Progress?) {
                    if (!isAdded) return
                    // The percentage is computed in Long arithmetic, multiplying before dividing
                    // so precision is kept. For example, 3,000,000 of 12,000,000 bytes gives
                    // 300,000,000 / 12,000,000 = 25.
                    view.findViewById<ProgressBar>(R.id.downloadingProgress).progress =
                        ((progress?.currentBytes?.times(100))?.div(progress.totalBytes))?.toInt()!!
                    // The label shows the value just stored on the bar, formatted through
                    // downloading_without_scopes.
                    view.findViewById<TextView>(R.id.progressText).text =
                        getString(R.string.downloading_without_scopes, view.findViewById<ProgressBar>(R.id.downloadingProgress).progress)
                }
            })
            .start(object : OnDownloadListener {

                override fun onDownloadComplete() {
                    if (!isAdded) return
                    dismiss()

                    val file = File(requireContext().filesDir, apkName)
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(requireContext(), "com.example.savefromNew.provider", file)
                    } else {
                        // the installer reads the file itself; only this app can write it
                        file.setReadable(true, false)
                        Uri.fromFile(file)
                    }

                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                    intent.setDataAndType(uri, "application/vnd.android.package-archive")
                    // Assigning flags replaces every earlier flag, so the read grant must be added
                    // after this line and not before it.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)
                }

                // A failed download only closes the dialog, with no retry and no message.
                override fun onError(error: Error?) {
                    if (isAdded) dismiss()
                }
            })
    }

    override fun onDestroyView() {
        // The transfer is paused, not cancelled, when the view goes away.
        PRDownloader.pause(downloadId)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The width comes from the payment_dialog_width dimension and the height wraps the
            // content. This runs in onStart, when the dialog's window exists.
            dialog.window?.setLayout(resources.getDimensionPixelOffset(R.dimen.payment_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
