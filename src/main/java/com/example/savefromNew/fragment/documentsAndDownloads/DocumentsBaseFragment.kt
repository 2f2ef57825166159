/*
 * Abstract base for a fragment that lists documents or downloads and handles actions on each row.
 * Scanned files arrive in foundedFiles, are sorted by the stored sort setting, get a label each,
 * and go to the subclass through setData. Share, remove, rename and open show dialogs or start
 * activities, tagging analytics and dialogs with the tab chosen by isDownloads. Confirmed deletes
 * and renames come back through onFileDeleteConfirm and onNewFileNameCreate, which change the file
 * on disk, broadcast media scans and update the adapter row at the same position, so adapter must
 * be set before either callback arrives.
 */
package com.example.savefromNew.fragment.documentsAndDownloads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.activity.PdfViewerActivity
import com.example.savefromNew.fragment.BaseFragment
import com.example.savefromNew.fragment.ConfirmDeleteDialogFragment
import com.example.savefromNew.fragment.RenameFileDialogFragment
import com.example.savefromNew.fragment.SharingConfirmationDialogFragment
import com.example.savefromNew.fragment.documentsAndDownloads.adapter.DocumentsAdapter
import com.example.savefromNew.helper.AnalyticHelper
import com.example.savefromNew.helper.FileLocalNotificationsHelper
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.helper.GetDirectoryHelper
import com.example.savefromNew.helper.MsDocumentOpenHelper
import com.example.savefromNew.model.Constants
import com.example.savefromNew.model.DocumentModel
import com.example.savefromNew.model.FileManagerItem
import com.example.savefromNew.model.SortType

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class DocumentsBaseFragment : BaseFragment(), GetDirectoryHelper.OnGetGalleryFilesListener,
        DocumentsAdapter.DocumentAdapterListener, RenameFileDialogFragment.OnNewFileNameCreateListener,
        ConfirmDeleteDialogFragment.OnFileDeleteConfirmListener {
    /**
     * Created in onCreate and disposed in onDetach.
     */
    private lateinit var disposable: CompositeDisposable
    /**
     * Assigned only in rename; onNewFileNameCreate reads it, so a rename callback before rename
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var renameFileDialogFragment: RenameFileDialogFragment
    /**
     * Read by the delete and rename callbacks and the duplicate-name check; positions passed to
     * them index adapter.documents.
     */
    protected lateinit var adapter: DocumentsAdapter
    protected lateinit var analyticHelper: AnalyticHelper

    /**
     * Receives the sorted, labelled list built in foundedFiles; a null scan result arrives as an
     * empty list.
     */
    abstract fun setData(files: List<DocumentModel>)

    /**
     * True selects the "tab_downloads" tag, false "tab_doc", for analytics events, dialogs and the
     * viewer's senderTab extra.
     */
    abstract fun isDownloads(): Boolean

    override fun sendEvent() {
    }

    override fun hideGuideBG() {
    }

    override fun hideGuideBGParent() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposable = CompositeDisposable()
        analyticHelper = AnalyticHelper(activity)
    }

    override fun onDetach() {
        super.onDetach()
        disposable.dispose()
    }

    override fun foundedFiles(mAlFileManagerItems: ArrayList<FileManagerItem>?) {
        // A detached fragment drops the result without calling setData.
        if (context == null) {
            return
        }
        // Sorts the caller's list in place: DATE, SIZE and NAME put the largest value first, the
        // _DESC types put the smallest first, and any other type keeps scan order.
        when (App.authentication.getSort()) {
            SortType.DATE -> mAlFileManagerItems?.sortByDescending { it.modifiedDate }
            SortType.DATE_DESC -> mAlFileManagerItems?.sortBy { it.modifiedDate }
            SortType.SIZE -> mAlFileManagerItems?.sortByDescending { it.size }
            SortType.SIZE_DESC -> mAlFileManagerItems?.sortBy { it.size }
            SortType.NAME -> mAlFileManagerItems?.sortByDescending { it.name }
            SortType.NAME_DESC -> mAlFileManagerItems?.sortBy { it.name }
            else -> {
            }
        }
        val list: MutableList<DocumentModel> = mutableListOf()
        // Day, abbreviated month name and four-digit year, in the device's default locale.
        val simpleDateFormat = SimpleDateFormat("dd, MMM yyyy", Locale.getDefault())
        mAlFileManagerItems?.apply {
            forEach {
                // Date sorts label rows with the modified date and name sorts use an empty label;
                // size sorts and any other type use getSize.
                val label: String = when (App.authentication.getSort()) {
                    SortType.DATE, SortType.DATE_DESC -> {
                        simpleDateFormat.format(Date(it.modifiedDate))
                    }
                    SortType.NAME, SortType.NAME_DESC -> {
                        ""
                    }
                    else -> {
                        getSize(it)
                    }
                }
                list.add(DocumentModel(label, it))
            }
        }
        setData(list)
    }

    override fun share(fileManagerItem: FileManagerItem) {
        val mimeType = FileManagerItemHelper().getType(fileManagerItem)
        val file = File(fileManagerItem.path)
        // The pdf check comes before the MIME checks, so PDFs always use DOCUMENT. Without a
        // fragment manager, every type falls through to the plain chooser.
        if (fragmentManager != null && fileManagerItem.extension == "pdf") {
            showShareDialog(Constants.DOCUMENT, fileManagerItem)
        } else if (fragmentManager != null && mimeType == "image/*") {
            showShareDialog(Constants.IMAGE, fileManagerItem)
        } else if (fragmentManager != null && mimeType == "video/*") {
            showShareDialog(Constants.VIDEO, fileManagerItem)
        } else if (fragmentManager != null && mimeType == "audio/*") {
            showShareDialog(Constants.AUDIO, fileManagerItem)
        } else {
            // Reached for every non-PDF, non-image, non-video, non-audio file, or whenever
            // fragmentManager is null; a detached fragment shares nothing.
            context?.let { context ->
                val intent = Intent(Intent.ACTION_SEND, FileProvider.getUriForFile(context, "com.example.savefromNew.provider", file))
                intent.apply {
                    putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.example.savefromNew.provider", file))
                    putExtra(Intent.EXTRA_SUBJECT, FileProvider.getUriForFile(context, "com.example.savefromNew.provider", file))
                    // The read grant lets the chosen app open the content URI built from the
                    // FileProvider authority.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    type = FileManagerItemHelper().getMimeType(Uri.fromFile(file), context)
                }
                context.startActivity(Intent.createChooser(intent, context.resources.getString(R.string.share)))
            }
        }
    }

    /**
     * Called only from share after a fragmentManager null check, which the !! below relies on.
     */
    private fun showShareDialog(fileType: Int, fileManagerItem: FileManagerItem) {
        val dialog = SharingConfirmationDialogFragment.instance(fileType, context, File(fileManagerItem.path), fileManagerItem, if (isDownloads()) {
            "tab_downloads"
        } else {
            "tab_doc"
        })
        dialog.show(fragmentManager!!, "dialog_fragment_tag_confirm_sharing")
        if (isDownloads()) {
            sendStorageEvent("share", "tab_downloads", fileManagerItem.extension)
        } else {
            sendStorageEvent("share", "tab_doc", fileManagerItem.extension)
        }
    }

    /**
     * The event is logged when the dialog opens, not when deletion is confirmed; deletion happens
     * later in onFileDeleteConfirm with the same position.
     */
    override fun remove(fileManagerItem: FileManagerItem, position: Int) {
        val fragment = ConfirmDeleteDialogFragment(this, position, fileManagerItem.name,
                context, if (isDownloads()) {
                    "tab_downloads"
                } else {
                    "tab_doc"
                }, fileManagerItem.extension)
        fragment.show(childFragmentManager, "dialog_fragment_tag_confirm_delete")
        if (isDownloads()) {
            sendStorageEvent("delete", "tab_downloads", fileManagerItem.extension)
        } else {
            sendStorageEvent("delete", "tab_doc", fileManagerItem.extension)
        }
    }

    /**
     * The chosen name comes back through onNewFileNameCreate, since this fragment registers as the
     * listener.
     */
    override fun rename(fileManagerItem: FileManagerItem, position: Int) {
        renameFileDialogFragment = RenameFileDialogFragment.init(fileManagerItem.name,
                childFragmentManager, fileManagerItem, position)
        renameFileDialogFragment.setOnNewFileNameCreateListener(this)
        if (isDownloads()) {
            sendStorageEvent("rename", "tab_downloads", fileManagerItem.extension)
        } else {
            sendStorageEvent("rename", "tab_doc", fileManagerItem.extension)
        }
    }

    override fun onFileDeleteConfirm(position: Int) {
        // A null path becomes an empty path, so nothing on disk is deleted, yet the row is still
        // removed below.
        val file = File(adapter.documents[position].document.path ?: "")
        FileLocalNotificationsHelper(activity).checkFileInDatabaseAndRemoveAlarm(file.name)
        file.delete()
        // Fallbacks run only while the file still exists: first the canonical path, then
        // Context.deleteFile, which removes only a file with that name in the app's private files
        // directory; no result is checked.
        if (file.exists()) {
            try {
                file.canonicalFile.delete()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (file.exists()) {
                context?.applicationContext?.deleteFile(file.name)
            }
        }
        // Reads the path before adapter.remove, because removing the row first would shift the
        // position to a different document.
        scanMedia(adapter.documents[position].document.path)
        adapter.remove(position)
    }

    override fun onNewFileNameCreate(fileName: String, fileManagerItem: FileManagerItem, position: Int) {
        // Compares against names of rows in the adapter only, with exact, case-sensitive equality.
        if (checkNewNameForRepeat(fileName)) {
            val oldPath = fileManagerItem.path
            val file = File(oldPath)
            // Parent directory of the old path followed by the new name
            val newPath = StringBuilder().append(fileManagerItem.path.substring(0, fileManagerItem.path.length - fileManagerItem.name.length)).append(fileName).toString()
            val newFile = File(newPath)
            // A failed rename (e.g. the name is taken on disk) leaves the file and its row as
            // they were.
            if (!file.renameTo(newFile)) return
            // Scanning both paths lets the media store add the new entry and drop the old one.
            scanMedia(newFile.path)
            scanMedia(oldPath)
            // The item is changed in place before the adapter redraws that row.
            fileManagerItem.apply {
                name = fileName
                path = newFile.path
            }
            adapter.rename(fileManagerItem, position)
            // Dismissed only on success; a failed renameTo returns above with the dialog still
            // open.
            renameFileDialogFragment.dismiss()
        } else {
            // A duplicate name leaves the dialog open and shows a toast, posted to the UI thread
            // through the dialog's activity.
            if (renameFileDialogFragment.activity != null) {
                renameFileDialogFragment.activity!!.runOnUiThread {
                    Toast.makeText(context, renameFileDialogFragment.activity!!.resources.getString(R.string.such_file_name_already_exists), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * checkUnzippedFileNameInDB runs only while attached; the viewer is then started with the
     * path, name and tab tag as extras.
     */
    override fun open(path: String, name: String) {
        activity?.run {
            checkUnzippedFileNameInDB(name, this)
        }
        startActivity(Intent(activity, PdfViewerActivity::class.java)
                .putExtra("fileKey", path)
                .putExtra("fileName", name)
                .putExtra("senderTab", if (isDownloads()) {
                    "tab_downloads"
                } else {
                    "tab_doc"
                }))
    }

    /**
     * Passes a file: URI built from the raw path; nothing happens when detached.
     */
    override fun openMsOffice(path: String) {
        context?.let {
            val file = File(path)
            val uri = Uri.fromFile(file)
            MsDocumentOpenHelper(it, uri, file.name)
        }
    }

    private fun checkNewNameForRepeat(newFileName: String): Boolean {
        // True only when no listed document already has this name.
        return adapter.documents.none {
            it.document.name == newFileName
        }
    }

    /**
     * The URI comes from plain string concatenation, so the path is not percent-encoded; the
     * broadcast is skipped when detached.
     */
    private fun scanMedia(path: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.parse("file://$path")
        activity?.sendBroadcast(intent)
    }
}
