/*
 * Shows a list of files, grouped under date headers, and sends each tap to the matching viewer
 * through DocumentAdapterListener. The host assigns documents; each row then reads its
 * DocumentModel by adapterPosition, both when it binds and when a click handler runs. A tap picks
 * a handler by file type: PDF, image, video or audio, MS Office, archive, or a system ACTION_VIEW
 * intent. The overflow area and a long press open a popup with share, delete and rename, which go
 * to the listener; the host then calls rename or remove here to update the row.
 */
package com.example.savefromNew.fragment.documentsAndDownloads.adapter

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.helper.AnalyticHelper
import com.example.savefromNew.helper.FileLocalNotificationsHelper
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.helper.GetDirectoryHelper
import com.example.savefromNew.helper.GetDirectoryMapHelper
import com.example.savefromNew.model.Constants
import com.example.savefromNew.model.DocumentModel
import com.example.savefromNew.model.FileManagerItem
import com.example.savefromNew.model.SortType
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

@SuppressLint("NotifyDataSetChanged")
class DocumentsAdapter(val context: Context, val isDownloads: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks to the screen that hosts the list; row clicks and popup actions go through these
     * instead of being handled here.
     */
    interface DocumentAdapterListener {
        fun onDocumentClick(extension: String, filePath: String)
        fun hideGuideBGParent()
        fun hideGuideBG()
        fun open(path: String, name: String)
        fun openImage(fileManagerItem: FileManagerItem)
        fun openMedia(fileManagerItem: FileManagerItem)
        fun openMsOffice(path: String)
        fun remove(fileManagerItem: FileManagerItem, position: Int)
        fun rename(fileManagerItem: FileManagerItem, position: Int)
        fun share(fileManagerItem: FileManagerItem)
        fun tooltipShown(): Boolean
        fun sendEvent()
        fun onShowUnzippedFile(fileName: String)
    }

    /**
     * While this is null, a click still opens generic files, unzips no archive, and the popup
     * actions do nothing.
     */
    var listener: DocumentAdapterListener? = null
    /**
     * Worked out once, when the adapter is built, in the same pattern as DocumentModel.date, so
     * bind can swap matching headers for the today and yesterday strings.
     */
    private val today =
        SimpleDateFormat("dd, MMM yyyy", Locale.getDefault()).format(Date())
    private val yesterday =
        SimpleDateFormat("dd, MMM yyyy", Locale.getDefault()).format(Date(System.currentTimeMillis() - Constants.KEY_24_HOURS))

    /**
     * Each new list redraws every row with notifyDataSetChanged, which is why the class suppresses
     * that lint warning.
     */
    var documents: List<DocumentModel> = ArrayList()
        set(documents) {
            field = documents
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_file_new, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return documents.size
    }

    /**
     * Only one view type exists and onCreateViewHolder always builds this ViewHolder, so the cast
     * holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind()
    }

    /**
     * Swaps in the renamed item in place and rebinds only that row; position must be within
     * documents.
     */
    fun rename(fileManagerItem: FileManagerItem, position: Int) {
        documents[position].document = fileManagerItem
        notifyItemChanged(position)
    }

    /**
     * The list assigned to documents must support removal; rows after the removed one move up by
     * one.
     */
    fun remove(position: Int) {
        (documents as MutableList).removeAt(position)
        notifyItemRemoved(position)
    }

    inner class ViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {

        init {

            // Every lookup reads documents at the current adapterPosition, so a row that moved
            // since binding still opens the right file.
            view.setOnClickListener { v ->
                // A row being removed has no position any more.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener?.hideGuideBGParent()
                listener?.hideGuideBG()
                val path = documents[adapterPosition].document.path
                if (path != null) {
                    listener?.tooltipShown()
                    listener?.sendEvent()
                    listener?.let { it.onDocumentClick(documents[adapterPosition].document.extension, documents[adapterPosition].document.path) }
                    // The branches are tried in order, so a PDF goes to open even if getType would
                    // report another type.
                    if (documents[adapterPosition].document.extension == "pdf") {
                        listener?.let { it.open(path, documents[adapterPosition].document.name) }

                    } else if (documents[adapterPosition].document.let {
                            FileManagerItemHelper().getType(it)
                        } == "image/*"
                    ) {
                        listener?.openImage(documents[adapterPosition].document)
                    } else if (documents[adapterPosition].document.let {
                            FileManagerItemHelper().getType(it)
                        } == "video/*" || documents[adapterPosition].document.let {
                            FileManagerItemHelper().getType(it)
                        } == "audio/*"
                    ) {
                        listener?.openMedia(documents[adapterPosition].document)
                    } else if (FileManagerItemHelper().isMsOfficeFile(documents[adapterPosition].document)) {
                        listener?.openMsOffice(path)
                    } else {
                        // Files not handled above go through FileProvider; the authority must
                        // match the provider declared for this app or getUriForFile throws.
                        val file = File(path)
                        val intentUri =
                            FileProvider.getUriForFile(context, "com.example.savefromNew.provider", file)

                        // The read grant lets the receiving app open the content URI without file
                        // permission.
                        val intent = Intent(Intent.ACTION_VIEW, intentUri).apply {
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // Sets the URI again together with the MIME type from getType, so apps
                            // are matched on both.
                            setDataAndType(
                                FileProvider.getUriForFile(
                                    context,
                                    "com.example.savefromNew.provider",
                                    file
                                ),
                                documents[adapterPosition].document.let {
                                    FileManagerItemHelper().getType(it)
                                }
                            )
                        }

                        // Runs for both archives and other files, clearing any reminder tied to
                        // this file name before it is opened.
                        FileLocalNotificationsHelper(context).checkFileInDatabaseAndRemoveAlarm(file.name)
                        // The extension is taken from the file URI string, not from DocumentModel,
                        // to decide whether the file is an archive.
                        val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString())
                        if (FileManagerItemHelper().isArchive(extension)) {
                            try {
                                listener?.let {
                                    // Extracts into the archive's own folder and reports the
                                    // resulting name; an IOException is only logged, so the row
                                    // stays as it was.
                                    val unzippedName = GetDirectoryHelper().unzip(file, file.parentFile, context)
                                    it.onShowUnzippedFile(unzippedName)
                                }
                                GetDirectoryMapHelper(context)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        } else {
                            try {
                                // If no installed app can show this type, a short Snackbar appears
                                // on the row instead of a crash.
                                context.startActivity(intent)
                            } catch (ex: ActivityNotFoundException) {
                                Snackbar.make(view, R.string.no_application, Snackbar.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    }
                }

            }
            // The menu button does nothing while the listener reports a tooltip on screen; the
            // long press below has no such check.
            view.findViewById<View>(R.id.viewClickAreaMenu).setOnClickListener {
                if (listener?.tooltipShown() == true)
                return@setOnClickListener
                showMenu(it)
            }
            view.setOnLongClickListener {
                showMenu(it)
                true
            }
        }

        /**
         * The date header is hidden for an empty date; otherwise it shows at position 0 and
         * wherever the date differs from the row before, so dates A, A, B put headers on rows 0
         * and 2.
         */
        fun bind() {

            // The date header is shown only on the first item of each date group
            if (adapterPosition != 0 && !(adapterPosition > 0 && documents[adapterPosition - 1].date != documents[adapterPosition].date) || !(documents[adapterPosition].date.isNotEmpty())) view.findViewById<TextView>(
                R.id.date
            ).visibility = GONE
            else {
                view.findViewById<TextView>(R.id.date).visibility = VISIBLE
                view.findViewById<TextView>(R.id.date).text = when {
                    documents[adapterPosition].date == today -> context.getString(R.string.today)
                    documents[adapterPosition].date == yesterday -> context.getString(R.string.yesterday)
                    else -> documents[adapterPosition].date
                }
            }

            val document = documents[adapterPosition].document
            view.findViewById<TextView>(R.id.textViewName).text = document.name
            view.findViewById<ImageView>(R.id.imageViewIcon)
                .setImageResource(FileManagerItemHelper().getIcon(document.extension))
            // The second line depends on the app-wide sort: modified date for date sorts, hidden
            // for name sorts, size for size sorts.
            view.findViewById<TextView>(R.id.textViewModifiedDate).text =
                when (App.authentication.getSort()) {
                    SortType.DATE, SortType.DATE_DESC -> {
                        view.findViewById<TextView>(R.id.textViewModifiedDate).visibility =
                            VISIBLE
                        context.getString(
                            R.string.modified,
                            FileManagerItemHelper().getDate(document.modifiedDate)
                        )
                    }
                    SortType.NAME, SortType.NAME_DESC -> {
                        view.findViewById<TextView>(R.id.textViewModifiedDate).visibility = GONE
                        ""
                    }
                    SortType.SIZE, SortType.SIZE_DESC -> {
                        view.findViewById<TextView>(R.id.textViewModifiedDate).visibility =
                            VISIBLE

                        // Above 1 MB the MB string is used; any size up to and including 1 MB is
                        // shown in kB, so 0.5 MB shows as its kB value.
                        if (document.sizeInMb > 1) {
                            context.getString(R.string.mb_size, document.sizeInMb)
                        } else {
                            context.getString(R.string.kb_size, document.sizeInKb)
                        }
                    }
                }
        }

        /**
         * documentModel is captured when the popup opens, but delete and rename read
         * adapterPosition again when tapped.
         */
        private fun showMenu(view: View) {
            val documentModel = documents[adapterPosition]
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = layoutInflater.inflate(R.layout.popup_gallery, null)
            val popupWindow = PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                context.resources.getDimensionPixelSize(R.dimen.gallery_popup_height)
            )
            // Focusable lets the popup take input focus while it is shown.
            popupWindow.isFocusable = true
            // PopupWindow elevation exists only from Lollipop on; older devices show the popup
            // flat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.elevation = 10f
            }
            popupWindow.showAsDropDown(view)
            popupView.findViewById<TextView>(R.id.share).setOnClickListener {
                listener?.share(documentModel.document)
                popupWindow.dismiss()
            }
            popupView.findViewById<TextView>(R.id.delete).setOnClickListener {
                listener?.remove(
                    documentModel.document,
                    adapterPosition
                )
                popupWindow.dismiss()
            }
            popupView.findViewById<TextView>(R.id.edit).setOnClickListener {
                listener?.rename(
                    documentModel.document,
                    adapterPosition
                )
                popupWindow.dismiss()
            }

            // Each time the menu opens, an analytics event with the file extension is sent, tagged
            // by whether this list is the downloads tab or the documents tab.
            if (isDownloads)
                AnalyticHelper(context).sendDataAnalytics("tab_downloads",
               documentModel.document.extension,
                "context",
                "tab_downloads",
                "context",
                documentModel.document.extension,
                null,
                0)
            else
                AnalyticHelper(context).sendDataAnalytics("tab_doc",
                   documentModel.document.extension,
                    "context",
                    "tab_doc",
                    "context",
                    documentModel.document.extension,
                    null,
                    0)

        }
    }

}
