/*
 * Shows a list of audio files in a RecyclerView, optionally preceded by one row holding a
 * horizontal list of downloads driven by a nested DownloadsAdapter. Assigning mediaModel rebinds
 * everything; item count and view type depend on whether downloads is empty, and the audio
 * ViewHolder shifts positions by one when that row exists. Each audio row shows name, album art or
 * an icon, duration and a date header where the date changes, and opens a popup whose share,
 * delete and rename actions go to AudioAdapterListener. A row whose name matches
 * newTitleForAnimation shows a fading highlight.
 */
package com.example.savefromNew.fragment.videosAndAudios.adapter

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.example.savefromNew.R
import com.example.savefromNew.helper.AnalyticHelper
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.model.Constants
import com.example.savefromNew.model.FileManagerItem
import com.example.savefromNew.model.MediaAdapterModel
import com.example.savefromNew.model.VideoAndAudioAdapterSections
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * downloadAdapterListener is handed to the nested downloads adapter on every bind of the downloads
 * row.
 */
class AudiosAdapter(
    val context: Context,
    val activity: Activity,
    val downloadAdapterListener: DownloadsAdapter.DownloadAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once and reused by every DownloadsViewHolder bind; updateProgress forwards to it as
     * well.
     */
    private val downloadsAdapter = DownloadsAdapter(context, activity, Glide.with(context))
    var listener: AudioAdapterListener? = null
    /**
     * Computed once at construction with the same pattern as the item date strings, so bind can
     * match them by plain string equality; an item whose date text equals this shows the "today"
     * string.
     */
    private val today =
        SimpleDateFormat("dd, MMM yyyy", Locale.getDefault()).format(Date())
    /**
     * Formats the moment one Constants.KEY_24_HOURS span before construction, so an item carrying
     * that date text is labelled as yesterday.
     */
    private val yesterday =
        SimpleDateFormat("dd, MMM yyyy", Locale.getDefault()).format(Date(System.currentTimeMillis() - Constants.KEY_24_HOURS))


    /**
     * Each element exposes the file as first and a date string as date; the setter rebinds every
     * row, including the downloads row.
     */
    var mediaModel = MediaAdapterModel(listOf(), arrayListOf())
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Cleared by the first bind whose item name matches, so the highlight fades only once per
     * assignment.
     */
    var newTitleForAnimation = ""

    /**
     * Callbacks for row actions; the isVideo argument is always passed as false from this adapter.
     */
    interface AudioAdapterListener {
        fun mediaClicked(fileManagerItem: FileManagerItem)

        fun remove(fileManagerItem: FileManagerItem)
        fun rename(fileManagerItem: FileManagerItem, isVideo: Boolean)

        fun share(fileManagerItem: FileManagerItem, isVideo: Boolean)

        /**
         * A result of true blocks the row menu from opening.
         */
        fun tooltipShown(): Boolean
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Set once per holder; the item is looked up at click time through getRealPosition, so
            // it follows the row the holder is bound to now.
            view.findViewById<View>(R.id.viewClickAreaItem)
                .setOnClickListener {
                    // The result is ignored here, and mediaClicked is invoked regardless of it.
                    listener?.tooltipShown()
                    listener?.mediaClicked(mediaModel.mediaFiles[getRealPosition()].first)
                }
        }

        // The downloads row takes position 0 when there are downloads.
        private fun getRealPosition(): Int =
            if (mediaModel.downloads.isEmpty()) adapterPosition else adapterPosition - 1

        fun bind() {
            // The first item also hosts the banner ad; a rebound or recycled holder drops the one
            // it had.
            view.findViewById<LinearLayout>(R.id.bannerContainer).removeAllViews()
            // Adapter position 0 is an audio row only when downloads is empty, since otherwise it
            // is the downloads row, so the ad appears only in that case; a new AdView is created
            // and loaded on each such bind.
            if (adapterPosition == 0) {
                val adView = AdView(
                    context,
                    "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50
                )

                view.findViewById<LinearLayout>(R.id.bannerContainer).addView(adView)
                adView.loadAd()
            }
            val item = mediaModel.mediaFiles[getRealPosition()]
            // Written on every bind, always with the current list size, so the stored value
            // changes only when mediaModel does.
            context.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE).edit()
                .putInt("tab_audio_files", mediaModel.mediaFiles.size)
                .apply()

            if (item.first.name == newTitleForAnimation) {
                newTitleForAnimation = ""
                view.findViewById<View>(R.id.newFileLayer).hideViewWithAnimation()
            } else {
                // A recycled holder may still show the layer from a previous item, so it is hidden
                // explicitly.
                view.findViewById<View>(R.id.newFileLayer).visibility = View.GONE
            }

            val image = view.findViewById<ImageView>(R.id.imageViewIcon)
            val text = view.findViewById<TextView>(R.id.text_view_name)
            setData(image, text, item.first)

            // Date header is shown only where the date changes from the previous item
            if ((getRealPosition() == 0 || mediaModel.mediaFiles[getRealPosition() - 1].date != item.date) && item.date.isNotEmpty()) {
                // For example, dates A, A, B show a header on the first and third rows only.
                view.findViewById<TextView>(R.id.date).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.date).text = when (item.date) {
                    today -> context.getString(R.string.today)
                    yesterday -> context.getString(R.string.yesterday)
                    else -> item.date
                }
            } else {
                // Reached at position 0 only when the first item's date is empty; the header stays
                // VISIBLE with blank text instead of GONE.
                if (getRealPosition() == 0) {
                    view.findViewById<TextView>(R.id.date).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.date).text = ""
                } else view.findViewById<TextView>(R.id.date).visibility = View.GONE
            }
            // Duration is read as milliseconds.
            view.findViewById<TextView>(R.id.text_view_duration).text =
                getStringTime(mediaModel.mediaFiles[getRealPosition()].first.duration)
            // Reassigned on each bind; the popup opens when there is no listener or the tooltip
            // check returns false.
            view.findViewById<View>(R.id.viewClickAreaMenu).setOnClickListener {
                if (listener == null || listener?.tooltipShown() == false) {
                    showMenu(it)
                }
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            view.findViewById<View>(R.id.viewClickAreaItem).setOnLongClickListener {
                if (listener == null || listener?.tooltipShown() == false) {
                    showMenu(it)
                }
                return@setOnLongClickListener true
            }
        }

        /**
         * Makes the view visible, keeps it fully opaque for 3000 ms through startOffset, fades it
         * out over 1000 ms, then sets it GONE when the animation ends.
         */
        private fun View.hideViewWithAnimation() {
            visibility = View.VISIBLE
            val animation = AlphaAnimation(1.0f, 0.0f).apply {
                startOffset = 3000
                duration = 1000

            }.also {
                it.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
            }
            startAnimation(animation)
        }

        /**
         * Minutes are not capped at 59: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
         * "2:05"; 3725000 ms gives "62:05".
         */
        private fun getStringTime(duration: Long): CharSequence {
            return String.format(
                "%d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(duration)
                )
            )
        }


        /**
         * The item is captured when the menu opens, so each action applies to the row that was
         * tapped, and an analytics event is sent every time the menu is shown.
         */
        fun showMenu(v: View) {
            val item = mediaModel.mediaFiles[getRealPosition()]
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent, so the popup size comes from the PopupWindow arguments
            // below, not from the layout's root params.
            val popupView = layoutInflater.inflate(R.layout.popup_gallery, null)
            val popup = PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                context.resources.getDimensionPixelOffset(R.dimen.gallery_popup_height)
            )
            // Lets the popup take focus and receive key events such as Back.
            popup.isFocusable = true
            // View elevation exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popup.elevation = 10f
            }
            popup.showAsDropDown(v)
            popupView.findViewById<TextView>(R.id.share).setOnClickListener {
                listener?.share(item.first, false)
                popup.dismiss()
            }
            popupView.findViewById<TextView>(R.id.delete).setOnClickListener {
                listener?.remove(item.first)
                popup.dismiss()
            }
            popupView.findViewById<TextView>(R.id.edit).setOnClickListener {
                listener?.rename(item.first, false)
                popup.dismiss()
            }
            AnalyticHelper(context).sendDataAnalytics(
                "tab_audio",
                item.first.extension,
                "context",
                "tab_audio",
                "context",
                item.first.extension, null, 0
            )
        }

        /**
         * Every image load uses the same center crop plus rounded corners, with the radius taken
         * from the gallery_corner dimension.
         */
        private fun setData(image: ImageView, text: TextView, item: FileManagerItem) {

            val mgr = Glide.with(context)
            val corner = context.resources.getDimensionPixelOffset(R.dimen.gallery_corner)

            val transformation = MultiTransformation<Bitmap>(
                CenterCrop(),
                RoundedCornersTransformation(corner, 0)
            )

            text.text = item.name
            // Audio types go through a MediaStore album-art lookup; any other type is loaded
            // straight from its file path.
            if (FileManagerItemHelper().getType(
                    item
                ) == "audio/*"
            ) {
                val uri: Uri = getArtUriFromMusicFile(File(item.path))
                if (uri != Uri.EMPTY) {
                    mgr.load(uri)
                        .placeholder(R.drawable.ic_audio)
                        .apply(
                            RequestOptions.bitmapTransform(transformation)
                        )
                        .into(image);
                }

                // Falls back to the plain icon when no art URI was found, or when the view holds
                // no drawable at this point.
                if (image.drawable == null || uri == Uri.EMPTY)
                    mgr.load(R.drawable.ic_audio)
                        .apply(
                            RequestOptions.bitmapTransform(transformation)
                        )
                        .into(image)
            } else {
                mgr.load(item.path)
                    .placeholder(R.drawable.ic_audio)
                    .apply(
                        RequestOptions.bitmapTransform(transformation)
                    )
                    .into(image)
            }
        }

        /**
         * Queries MediaStore for a music row whose DATA column equals the file's absolute path,
         * takes its album id and appends it as the last segment of the album-art content URI. It
         * returns Uri.EMPTY when the cursor is null or empty, or when the query throws
         * SQLiteException.
         */
        private fun getArtUriFromMusicFile(file: File): Uri {
            return try {
                val resolver: ContentResolver = context.contentResolver
                val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                val selection = MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND " + MediaStore.Audio.Media.DATA + " = ?"
                val projection = arrayOf(MediaStore.Audio.Media.ALBUM_ID)
                val cursor = resolver.query(uri, projection, selection, arrayOf(file.absolutePath), null)
                var albumId: Long
                if (cursor != null && cursor.count > 0) {
                    // When several rows match, only the first album id is used.
                    cursor.moveToFirst()
                    albumId =
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))
                    val sArtworkUri = Uri.parse("content://media/external/audio/albumart")
                    val albumArtUri: Uri = ContentUris.withAppendedId(sArtworkUri, albumId)
                    cursor.close()
                    albumArtUri
                } else {
                    Uri.EMPTY
                }
            } catch (e: SQLiteException) {
                Uri.EMPTY
            }
        }
    }

    /**
     * Each bind re-assigns the listener and the downloads list on the shared nested adapter, and
     * gives the inner RecyclerView a new horizontal layout manager.
     */
    inner class DownloadsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            downloadsAdapter.listener = downloadAdapterListener
            downloadsAdapter.downloads = mediaModel.downloads
            view.findViewById<RecyclerView>(R.id.downloadsRecycler).apply {
                layoutManager =
                    LinearLayoutManager(this@AudiosAdapter.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = downloadsAdapter
            }
        }
    }

    /**
     * Any view type other than DOWNLOADS gets an audio row holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VideoAndAudioAdapterSections.DOWNLOADS.ordinal -> {
                DownloadsViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.recycler_item_downloading,
                            parent,
                            false
                        )
                )
            }
            else -> {
                ViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.recycler_item_gallery_audios,
                            parent,
                            false
                        )
                )
            }
        }
    }

    /**
     * The downloads row adds one slot: 5 files with downloads present gives 6 rows, and without
     * downloads gives 5.
     */
    override fun getItemCount(): Int {
        return when {
            mediaModel.downloads.isEmpty() -> mediaModel.mediaFiles.size
            else -> mediaModel.mediaFiles.size + 1
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast matches the holder that onCreateViewHolder built for the same view type.
        if (getItemViewType(position) == VideoAndAudioAdapterSections.DOWNLOADS.ordinal) {
            (holder as DownloadsViewHolder).bind()
        } else {
            (holder as ViewHolder).bind()
        }
    }

    /**
     * DOWNLOADS is returned only for position 0, and only while downloads is non-empty.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            mediaModel.downloads.isEmpty() -> {
                VideoAndAudioAdapterSections.MEDIA.ordinal
            }
            position == 0 -> {
                VideoAndAudioAdapterSections.DOWNLOADS.ordinal
            }
            else -> {
                VideoAndAudioAdapterSections.MEDIA.ordinal
            }
        }
    }


    /**
     * tooltipShown is called only while downloads exist and its result is ignored; progress is
     * forwarded to the nested adapter in every case.
     */
    fun updateProgress() {
        if (mediaModel.downloads.isNotEmpty())
            listener?.tooltipShown()
        downloadsAdapter.updateProgress()
    }

}
