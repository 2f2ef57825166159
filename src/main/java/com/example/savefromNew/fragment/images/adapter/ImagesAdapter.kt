/*
 * Shows image files as square, rounded thumbnails grouped under date headers, and opens the tapped
 * image in ImagesActivity. Assigning `images` redraws the list. Each bind loads the thumbnail with
 * Glide and shows a date label only when the date differs from the previous item's date. A click
 * notifies the OnImageClickListener, clears any alarm for that file, and passes ImagesActivity at
 * most 100 content URIs around the tapped item plus its index within them. Null entries are
 * allowed and render as blank cells.
 */
package com.example.savefromNew.fragment.images.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.example.savefromNew.R
import com.example.savefromNew.activity.ImagesActivity
import com.example.savefromNew.fragment.videosAndAudios.adapter.VideosAdapter
import com.example.savefromNew.helper.AnalyticHelper
import com.example.savefromNew.helper.FileLocalNotificationsHelper
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.model.Constants
import com.example.savefromNew.model.DocumentModel
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.material.snackbar.Snackbar

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.recycler_item_ad.view.*
import kotlinx.android.synthetic.main.recycler_item_image.view.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * `size` is the side length in pixels applied to every thumbnail, so the caller must compute it
 * from the grid width.
 */
class ImagesAdapter constructor(
    val context: Context,
    val analyticHelper: AnalyticHelper,
    val size: Int,
    val onImageClickListener: OnImageClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAB_IMAGES_FILES = "tab_images_files"

    var listener: VideosAdapter.VideoAdapterListener? = null

    /**
     * Center-crops first, then rounds the corners by the gallery_corner dimension with zero
     * margin, so the rounding fits the square crop.
     */
    private val transformation: MultiTransformation<Bitmap> = MultiTransformation<Bitmap>(
        CenterCrop(),
        RoundedCornersTransformation(context.resources.getDimensionPixelOffset(R.dimen.gallery_corner), 0)
    )
    /**
     * Both strings are formatted once when the adapter is built, in the same pattern as
     * DocumentModel.date is compared against; an adapter kept past midnight keeps the old labels.
     */
    private val today = SimpleDateFormat("dd, MMM yyyy", Locale.getDefault()).format(Date())
    private val yesterday = SimpleDateFormat("dd, MMM yyyy", Locale.getDefault()).format(Date(System.currentTimeMillis() - Constants.KEY_24_HOURS))

    /**
     * Null elements are kept as placeholders; they count toward getItemCount but not toward the
     * stored file count.
     */
    var images: List<DocumentModel?> = ArrayList<DocumentModel>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Read at click or bind time, so it reflects where the item sits in the adapter at that
         * moment.
         */
        val realPosition: Int
            get() = adapterPosition

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onImageClickListener.tooltipShown()
                    // Nothing after this runs when the item or its path is null, so null cells
                    // ignore taps apart from tooltipShown.
                    images[realPosition]?.document?.path?.let { path ->
                        sendEvent()
                        val file = File(path)
                        val intent = Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(context, "com.example.savefromNew.provider", file)).apply {
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        intent.setDataAndType(FileProvider.getUriForFile(context, "com.example.savefromNew.provider", file), FileManagerItemHelper().getType(images[realPosition]!!.document))
                        // Tapping a file cancels any local notification scheduled for it, matched
                        // by file name only.
                        FileLocalNotificationsHelper(context).checkFileInDatabaseAndRemoveAlarm(file.name)
                        onImageClickListener.onImageClick(images[realPosition]?.document!!.extension, images[realPosition]?.document!!.name)
                        // The viewer receives a slice rather than the whole list to keep the
                        // extras bounded to 100 entries.
                        val imageUris = createImageUriList(images, realPosition)
                        try {
                            val intent = Intent(context, ImagesActivity::class.java).apply {
                                putExtra("calling_tab_index", 3)
                                putExtra("list_uris", imageUris.imageList)
                                putExtra("position", imageUris.position)
                                putExtra("senderTab", "images")
                            }
                            context.startActivity(intent)

                        } catch (e: ActivityNotFoundException) {
                            // Shown only if ImagesActivity cannot be resolved; the click otherwise
                            // has no error path.
                            Snackbar.make(view, R.string.no_application, Snackbar.LENGTH_SHORT).show()
                        }
                    }
                }
            })
        }

        fun sendEvent() {

        }

        fun bind() {
            val model = images[realPosition]
            if (model == null) {
                view.image.setImageBitmap(null)
                view.date.text = ""
                return
            }
            // Rewritten on every bind with the count of non-null items, not only when the list
            // changes.
            context.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE).edit().putInt(TAB_IMAGES_FILES, getNumberOfFiles(images)).apply()


            // Labels the first item of each run of equal dates. An empty or null date never gets a
            // label.
            if ((realPosition == 0 || (realPosition > 0 && (images[realPosition - 1]?.date != images[realPosition]?.date))) && !images[realPosition]?.date.isNullOrEmpty()) {
                view.date.visibility = View.VISIBLE
                view.date.text = if (images[realPosition]?.date == today) context.getString(R.string.today) else if (images[realPosition]?.date == yesterday) context.getString(R.string.yesterday) else images[realPosition]?.date
            } else if (realPosition == 0) {
                view.date.visibility = View.VISIBLE
                view.date.text = ""
            } else {
                view.date.visibility = View.GONE
            }
            view.image.layoutParams.apply {
                height = size
                width = size
            }
            (view.image.layoutParams as LinearLayout.LayoutParams).bottomMargin = if (realPosition > (images.size / 3) * 3 - 1) context.resources.getDimensionPixelSize(R.dimen.images_horizontal_margin) else 0

            Glide.with(context).load(images[realPosition]?.document?.path).apply(RequestOptions.bitmapTransform(transformation)).into(view.image)

        }

        private fun getNumberOfFiles(images: List<DocumentModel?>): Int {
            var result = 0
            for (model in images) {
                if (model != null) {
                    result++
                }
            }
            return result
        }
    }

    inner class AdViewHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            // Each call adds a new banner view to the container and starts loading it.
            val adView = AdView(context, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
            view.banner_container.addView(adView)
            adView.loadAd()
        }
    }

    // Takes up to 100 images around the given position and maps the position into that slice
    internal fun createImageUriList(images: List<DocumentModel?>, position: Int): ImageModel {
        // Slice rules: under 100 items everything is kept; if position < 50 the first 100 are
        // taken and the index is unchanged. Near the end, size 300 and position 270 keep indices
        // 201..299 and the index becomes 270-201 = 69. Otherwise, position 200 keeps 151..249 and
        // the index becomes 49.
        var position = position
        val imagesList = mutableListOf<DocumentModel?>()
        if (images.size < 100) {
            for (model in images) {
                imagesList.add(model)
            }
        } else if (position < 50) {
            for ((i, model) in images.withIndex()) {
                if (i < 100) {
                    imagesList.add(model)
                }
            }
        } else if (images.size - position < 50) {
            for ((i, model) in images.withIndex()) {
                if (i > images.size - 100) {
                    imagesList.add(model)
                }
            }
            position -= images.size - 99
        } else {
            for ((i, model) in images.withIndex()) {
                if (i > position - 50 && i < position + 50) {
                    imagesList.add(model)
                }
            }
            position = 49
        }

        // Always 100 slots; slots past the slice and slots for null models stay null.
        val uris = arrayOfNulls<String>(100)
        imagesList.forEachIndexed { i, model ->
            if (model != null) {
                uris[i] = FileProvider.getUriForFile(context, "com.example.savefromNew.provider", File(model.document.path)).toString()
            }
        }
        return ImageModel(uris, position)
    }

    /**
     * `position` indexes into `imageList`, not into the adapter's list.
     */
    class ImageModel(var imageList: Array<String?>, var position: Int)

    /**
     * View type 1 inflates the image cell; any other type inflates the ad cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_image, parent, false)
                ViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_ad, parent, false)
                AdViewHolder(view)
            }
        }
    }

    /**
     * Every position reports type 1, so onCreateViewHolder takes the image branch and
     * onBindViewHolder's cast to ViewHolder holds.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind()
    }

    /**
     * tooltipShown is called at the start of every click and its result is ignored here;
     * onImageClick gets the extension and name of the tapped document.
     */
    interface OnImageClickListener {
        fun onImageClick(extension: String, fileName: String)

        fun tooltipShown(): Boolean
    }
}
