/*
 * Lists the downloads folder and lets the user open its files. GetDirectoryHelper loads the folder
 * on every resume and on every App.mustReload signal, and hands the result back through setData.
 * setData posts its UI work to the main thread, hides the loading layout and switches between the
 * list and the empty state. Images open in ImagesActivity and media opens in VideoPlayerActivity,
 * except when FileManagerItemHelper reports the extension as lossless audio; those files go to an
 * external app through a FileProvider content URI.
 */
package com.example.savefromNew.fragment.documentsAndDownloads

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.activity.ImagesActivity
import com.example.savefromNew.activity.videoPlayer.VideoPlayerActivity
import com.example.savefromNew.fragment.documentsAndDownloads.adapter.DocumentsAdapter
import com.example.savefromNew.helper.FileLocalNotificationsHelper
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.helper.GetDirectoryHelper
import com.example.savefromNew.interfaceHelper.OnShowFileInDirectoryListener
import com.example.savefromNew.model.DocumentModel
import com.example.savefromNew.model.FileManagerItem

import java.io.File

class DownloadsFragment : DocumentsBaseFragment() {
    /**
     * Set by the host; while it is null, the download button does nothing.
     */
    var listener: DownloadsFragmentListener? = null
    /**
     * Told the "Download" folder and the file name when an unzipped file should be shown; skipped
     * while null.
     */
    var listenerShowFile: OnShowFileInDirectoryListener? = null

    interface DownloadsFragmentListener {
        fun showBrowser()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_downloads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.downloadSomething)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.showBrowser()
                }
            })
        // The downloads list is rebuilt on every reload signal while this view lives, as well as on
        // each resume.
        App.mustReload.observe(viewLifecycleOwner, object : Observer<Unit> {
            override fun onChanged(t: Unit) {
                GetDirectoryHelper().getDownloadsFolderData(this@DownloadsFragment)
            }

        })
        // The adapter is only built when a context is attached, and this fragment receives its
        // item callbacks.
        context?.let {
            adapter = DocumentsAdapter(it, true)
            adapter.listener = this
            val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
            recycler.adapter = adapter
        }
    }

    override fun onResume() {
        super.onResume()
        GetDirectoryHelper().getDownloadsFolderData(this)
    }

    companion object {
        @JvmStatic
        fun newInstance(): DownloadsFragment {
            return DownloadsFragment()
        }
    }


    /**
     * Callers may be on any thread, because the UI work is posted through runOnUiThread.
     */
    override fun setData(files: List<DocumentModel>) {
        activity?.let {
            it.runOnUiThread {
                // The adapter and loading indicator are only touched while the view exists and
                // holds the loading layout.
                if (view?.findViewById<LinearLayout?>(R.id.loading) != null) {
                    adapter.documents = files
                    requireView().findViewById<LinearLayout>(R.id.loading).visibility =
                        View.GONE
                    checkEmptyState()
                }
            }
        }
        // The file count is saved to preferences even when the UI update was dropped, and apply
        // writes it in the background.
        context?.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE)
            ?.edit()
            ?.putInt("tab_downloads_files", files.size)
            ?.apply()
    }

    /**
     * Needs a live view, which setData has already checked; an empty list hides the recycler and
     * shows the empty-state layout.
     */
    private fun checkEmptyState() {
        if (adapter.documents.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.emptyState).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.emptyState).visibility = View.GONE
        }
    }

    /**
     * Document taps are ignored in this tab.
     */
    override fun onDocumentClick(extension: String, filePath: String) {
    }

    override fun isDownloads(): Boolean {
        return true
    }

    override fun onShowUnzippedFile(fileName: String) {
        // An empty name means there is nothing to reveal, so the listener is not called.
        if (fileName != "") {
            listenerShowFile?.onShowFileInDirectory(
                "Download",
                fileName
            )
        }
    }

    override fun tooltipShown(): Boolean {
        return false
    }

    override fun openImage(fileManagerItem: FileManagerItem) {
        // The viewer gets a one-element array with position 0, so it opens on this file.
        val listOfUris = arrayOf(fileManagerItem.path)
        val intent = Intent(context, ImagesActivity::class.java)
        intent.putExtra("calling_tab_index", 5)
        intent.putExtra("list_uris", listOfUris)
        intent.putExtra("position", 0)
        context?.startActivity(intent)
    }

    override fun openMedia(fileManagerItem: FileManagerItem) {
        val intent = Intent(activity, VideoPlayerActivity::class.java)
        intent.putExtra("calling_tab_index", 5)
        val listOfFiles = java.util.ArrayList<FileManagerItem>()
        listOfFiles.add(fileManagerItem)
        intent.putParcelableArrayListExtra("files", listOfFiles)
        // The list holds only this item, so the start position is 0.
        intent.putExtra("videoPosition", listOfFiles.indexOf(fileManagerItem))
        intent.putExtra("senderTab", "downloads")
        val isNotLosslessAudio = FileManagerItemHelper().isNotLosslessAudio(fileManagerItem.extension)
        // Lossy or non-audio media plays in the in-app player, and the playing flag is cleared
        // before it starts.
        if (isNotLosslessAudio) {
            App.mediaPlayerIsPlaying = false
            startActivity(intent)
            activity?.overridePendingTransition(
                R.anim.slide_in_bottom,
                R.anim.slide_to_top
            )
        } else {
            openInAnotherPlayer(fileManagerItem)
        }
    }

    /**
     * The FileProvider authority must match the app's provider setup, or getUriForFile throws for
     * this file.
     */
    private fun openInAnotherPlayer(fileManagerItem: FileManagerItem) {
        val path = fileManagerItem.path
        val file = File(path)
        val activity = requireActivity()
        val uri = FileProvider.getUriForFile(
            requireActivity(),
            "com.example.savefromNew.provider",
            file
        )
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The read grant lets the receiving player open the content URI without file permissions.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // setDataAndType keeps the URI together with the audio MIME type, whereas setType alone
        // would clear the data.
        intent.setDataAndType(
            FileProvider.getUriForFile(
                activity,
                "com.example.savefromNew.provider",
                file
            ), "audio/*"
        )

        // cancel the alarm
        FileLocalNotificationsHelper(activity)
            .checkFileInDatabaseAndRemoveAlarm(file.name)
        startActivity(intent)
    }
}
