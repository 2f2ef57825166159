/*
 * Shows a list of downloads, each with a progress bar, percentage, remaining-time text, title and
 * thumbnail, plus a popup menu to cancel, delete or restart it. Assigning a new list to downloads
 * redraws every row. The holder bound at position 0 is cached in firstViewHolder so that the
 * adapter-level updateProgress can refresh just that row. When nothing is cached it falls back to
 * a full redraw. Menu actions are passed to a DownloadAdapterListener, and every row refreshes
 * after each action.
 */
package com.example.savefromNew.fragment.videosAndAudios.adapter

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.media.MediaMetadataRetriever
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.example.savefromNew.R
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.model.Constants
import com.example.savefromNew.model.DownloadObject
import com.example.savefromNew.model.DownloadedLiveDataObject
import java.util.HashMap
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlin.properties.Delegates

class DownloadsAdapter(val context: Context,
                       val activity: Activity?,
                       val requestManager: RequestManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the cancel, delete and restart actions from the popup menu; a null listener makes
     * those menu items only close the popup.
     */
    var listener: DownloadAdapterListener? = null

    /**
     * Row at position 0, refreshed by updateProgress. It is cleared when the list is empty or that
     * row reaches 100 percent, which makes the next update redraw every row.
     */
    var firstViewHolder: ViewHolder? = null

    /**
     * Any assignment, even of an equal list, calls notifyDataSetChanged.
     */
    var downloads: List<DownloadedLiveDataObject> by Delegates.observable(listOf()) { _, _, _ -> notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.recycler_item_gallery_dowloading_item, parent, false))

    /**
     * Also drops the cached first holder whenever the list is empty, so no stale row is updated
     * later.
     */
    override fun getItemCount(): Int {
        if (downloads.isEmpty()) this.firstViewHolder = null
        return downloads.size
    }

    /**
     * Each bind at position 0 replaces the cached first holder with the holder now showing that
     * row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) this.firstViewHolder = holder as ViewHolder
        (holder as ViewHolder).bind()
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            setMargins()
            setProgressBg()
            // Layout and tint are set before reading the item, so recycled views get the margins
            // for their new position.
            val download = downloads[adapterPosition]
            // A cancelled download shows the cancelled text with an empty time and zero progress
            // instead of live values.
            if (download.currentDownloadObject.isCanceled) {
                view.findViewById<TextView>(R.id.percentage).text = context.getString(R.string.canceled)
                view.findViewById<TextView>(R.id.timeToLeft).text = ""
                view.findViewById<ProgressBar>(R.id.progress).progress = 0
            } else {
                this.updateProgress()
                // count is the remaining time in milliseconds, unless it equals the calculating
                // marker.
                when {
                    download.count == Constants.CALCULATING_MARKER -> view.findViewById<TextView>(R.id.timeToLeft).text = context.getString(R.string.calculate_the_time)
                    download.count <= 60_000 -> when {
                        // A negative count of -1000 or below would give negative seconds, so it
                        // shows 0 instead.
                        download.count / 1000 < 0 -> view.findViewById<TextView>(R.id.timeToLeft).text = context.getString(R.string.time_in_seconds, 0.toString())
                        else -> view.findViewById<TextView>(R.id.timeToLeft).text = context.getString(R.string.time_in_seconds, (download.count / 1000).toString())
                    }
                    // Example: count 125000 gives min 2 and sec (125000 - 120000) / 1000 = 5.
                    download.count > 60_001 -> {
                        val min = (download.count / 60_000).toInt()
                        val sec = (download.count - (60_000 * min)) / 1000
                        view.findViewById<TextView>(R.id.timeToLeft).text = context.getString(R.string.time_in_minutes, min.toString(), sec.toString())
                    }
                }
            }

            // When the title already matches, the image and click listeners from an earlier bind
            // are kept. Only the text is set again, so progress updates do not reload the
            // thumbnail.
            if (view.findViewById<TextView>(R.id.title).text == download.title) {
                view.findViewById<TextView>(R.id.title).text = download.title
            } else {
                view.findViewById<TextView>(R.id.title).text = download.title
                // Thumbnails are center-cropped, then rounded by the gallery_corner radius.
                val transformations = MultiTransformation(
                        CenterCrop(),
                        RoundedCornersTransformation(context.resources.getDimensionPixelSize(R.dimen.gallery_corner), 0))
                // Audio rows keep the static placeholder. Video rows show the placeholder until a
                // frame has been read.
                if (FileManagerItemHelper().isAudio(download.currentDownloadObject)) {
                    setDefaultImage(R.drawable.audi_default, transformations)
                } else {
                    setDefaultImage(R.drawable.video_default, transformations)
                    setImage(transformations)
                }
                // The menu opens either from the menu icon or from a long press on the row
                // content.
                view.findViewById<ImageView>(R.id.menu).setOnClickListener { showMenu(it) }
                view.findViewById<LinearLayout>(R.id.content).setOnLongClickListener {
                    showMenu(it)
                    true
                }
            }
        }

        /**
         * Updates only the bar and percentage, not the time text. It is called directly on the
         * cached first holder.
         */
        fun updateProgress() {
            // A holder with no position (adapterPosition below 0) is skipped, so the list is never
            // indexed with -1.
            if (adapterPosition >= 0) {
                val download = downloads[adapterPosition]
                // Reaching 100 clears the cache, so the next adapter update redraws every row.
                if (download.progress == 100) this@DownloadsAdapter.firstViewHolder = null
                view.findViewById<ProgressBar>(R.id.progress).progress = download.progress
                view.findViewById<TextView>(R.id.percentage).text = "${download.progress} %"
            }
        }

        @Suppress("DEPRECATION")
        private fun setProgressBg() {
            // Before Lollipop the drawable is mutated, so the green filter changes only this bar
            // and not others sharing the same drawable state.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                view.findViewById<ProgressBar>(R.id.progress).progressDrawable.mutate().also {
                    it.setColorFilter(ContextCompat.getColor(context, R.color.greenProgress), PorterDuff.Mode.SRC_IN)
                }.let {
                    view.findViewById<ProgressBar>(R.id.progress).progressDrawable = it
                }
            } else {
                view.findViewById<ProgressBar>(R.id.progress).progressTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.greenProgress))
            }
        }

        /**
         * Loads a drawable resource into the thumbnail with the same crop and corner
         * transformations.
         */
        private fun setDefaultImage(defaultImage: Int, transformations: MultiTransformation<Bitmap>) {
            requestManager
                    .load(defaultImage)
                    .apply(RequestOptions.bitmapTransform(transformations))
                    .into(view.findViewById<ImageView>(R.id.image))
        }

        // Loads a video frame off the main thread and shows it once ready
        private fun setImage(transformations: MultiTransformation<Bitmap>) {
            // The frame is read on a new thread because MediaMetadataRetriever can block on the
            // download URL. Glide is then called on the UI thread through activity. With a null
            // activity the frame is read but never shown.
            object : Thread() {
                override fun run() {
                    val metadataRetriever = MediaMetadataRetriever()
                    try {
                        metadataRetriever.setDataSource(downloads[adapterPosition].currentDownloadObject.url, HashMap())
                        // Takes the sync frame closest to 10,000,000 microseconds, which is 10
                        // seconds into the video.
                        val bitmap = metadataRetriever.getFrameAtTime(10_000_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        activity?.runOnUiThread {
                            Glide.with(context)
                                    .load(bitmap)
                                    .apply(RequestOptions.bitmapTransform(transformations))
                                    .into(view.findViewById<ImageView>(R.id.image))
                        }
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } finally {
                        // The retriever is released whether or not the frame was read.
                        metadataRetriever.release()
                    }
                }
            }.start()
        }

        /**
         * Builds a focusable popup under the clicked view; focusable lets a touch outside it close
         * it.
         */
        fun showMenu(v: View) {
            @Suppress("DEPRECATION")
            val popupView = (context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.popup_downloads, null)
            val popupWindow = PopupWindow(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            popupWindow.isFocusable = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.elevation = 10f
            }
            popupWindow.showAsDropDown(v)
            val restart = popupView.findViewById<TextView>(R.id.restart)
            val cancel = popupView.findViewById<TextView>(R.id.cancel)
            // Restart appears only for cancelled downloads. Delete is always shown.
            if (downloads[adapterPosition].currentDownloadObject.isCanceled) {
                restart.visibility = View.VISIBLE
                cancel.visibility = View.GONE
            } else {
                restart.visibility = View.GONE
                // Cancel is offered only for the row at position 0.
                if (adapterPosition == 0) cancel.visibility = View.VISIBLE else cancel.visibility = View.GONE
            }

            popupView.findViewById<TextView>(R.id.cancel).setOnClickListener {
                // The row may have been removed while the popup was open, so a holder without a
                // position ignores the click.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener?.cancel(downloads[adapterPosition].currentDownloadObject)
                dismiss(popupWindow)
            }
            popupView.findViewById<TextView>(R.id.delete).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // isLast is true when this is the only download in the list.
                listener?.delete(downloads[adapterPosition].currentDownloadObject, downloads.size == 1)
                dismiss(popupWindow)
            }
            popupView.findViewById<TextView>(R.id.restart).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Passes the index before this row, or 0 for the first row, so index 3 gives 2.
                listener?.restart(downloads[adapterPosition].currentDownloadObject, if (adapterPosition == 0) 0 else adapterPosition - 1)
                dismiss(popupWindow)
            }
        }

        /**
         * The popup closes and then every row is redrawn, so all rows show the listener's changes.
         */
        private fun dismiss(popupWindow: PopupWindow) {
            popupWindow.dismiss()
            this@DownloadsAdapter.notifyDataSetChanged()
        }

        /**
         * The first row gets the larger start margin. Later rows get the smaller gap, and the last
         * row also gets the larger end margin. With one item, position 0 matches the first case,
         * so it has no end margin.
         */
        private fun setMargins() {
            (view.findViewById<View>(R.id.content).layoutParams as LinearLayout.LayoutParams).also { layoutParams ->
                when (adapterPosition) {
                    0 -> {
                        layoutParams.marginStart = context.resources.getDimensionPixelOffset(R.dimen.gallery_downloaded_start_margin)
                        layoutParams.marginEnd = 0
                    }
                    itemCount - 1 -> {
                        layoutParams.marginStart = context.resources.getDimensionPixelOffset(R.dimen.gallery_downloaded_margin)
                        layoutParams.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.gallery_downloaded_start_margin)
                    }
                    else -> {
                        layoutParams.marginStart = context.resources.getDimensionPixelOffset(R.dimen.gallery_downloaded_margin)
                        layoutParams.marginEnd = 0
                    }
                }
            }
        }
    }

    /**
     * The Elvis fallback runs only when no first holder is cached, so every row is redrawn.
     */
    fun updateProgress() = firstViewHolder?.updateProgress() ?: notifyDataSetChanged()

    /**
     * Implemented by the owner of the adapter. Each callback receives the DownloadObject of the
     * row whose menu item was tapped.
     */
    interface DownloadAdapterListener {
        fun cancel(downloadObject: DownloadObject)
        fun delete(downloadObject: DownloadObject, isLast: Boolean = false)
        fun restart(downloadObject: DownloadObject, position: Int)
    }
}
