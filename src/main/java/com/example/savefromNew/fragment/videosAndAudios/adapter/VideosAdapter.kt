/*
 * Shows video and audio files as rows of up to two items each, with one optional first row holding
 * a horizontal strip of in-progress downloads. Setting mediaModel rebinds every row. getItemCount,
 * getItemViewType and getRealPosition all shift media indexes by one while downloads is non-empty,
 * so these three must stay in step. Each media row loads its thumbnails through Glide, groups rows
 * under date headers, and sends taps, menu actions and tooltip checks to VideoAdapterListener. A
 * single DownloadsAdapter is shared by the header row and is refreshed through updateProgress.
 */
package com.example.savefromNew.fragment.videosAndAudios.adapter

import android.app.Activity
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
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.helper.AnalyticHelper
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.model.Constants
import com.example.savefromNew.model.FileManagerItem
import com.example.savefromNew.model.GalleryItem
import com.example.savefromNew.model.MediaAdapterModel
import com.example.savefromNew.model.VideoAndAudioAdapterSections
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.popup_gallery.view.*
import kotlinx.android.synthetic.main.recycler_item_downloading.view.*
import kotlinx.android.synthetic.main.recycler_item_gallery_videos.view.*

class VideosAdapter(
    val context: Context,
    val activity: Activity,
    val downloadAdapterListener: DownloadsAdapter.DownloadAdapterListener,
    val itemHeight: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // While null, menus still open but clicks and menu actions reach no one, because every forward
    // goes through a safe call.
    var listener: VideoAdapterListener? = null
    // The setter calls notifyDataSetChanged, so every row rebinds. The downloads header appears or
    // disappears depending on whether downloads is empty.
    var mediaModel: MediaAdapterModel = MediaAdapterModel(emptyList(), ArrayList())
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    // Name of a file whose downloaded overlay should fade out. The first bound row whose first or
    // second item has this name plays the fade and clears the value, so the fade plays only once.
    var newTitleForAnimation : String = ""

    private val format = "dd, MMM yyyy"
    // today and yesterday are formatted once, when the adapter is created. Item dates are compared
    // with them as exact strings to choose the localized header word. yesterday is the current
    // time minus Constants.KEY_24_HOURS, in the same pattern.
    private val today = SimpleDateFormat(format, Locale.getDefault()).format(Date())
    private val yesterday = SimpleDateFormat(format, Locale.getDefault())
        .format(Date(System.currentTimeMillis() - Constants.KEY_24_HOURS))
    // One instance serves every bind of the downloads header, so updateProgress reaches whichever
    // RecyclerView currently shows it.
    private val downloadsAdapter = DownloadsAdapter(
        context,
        activity,
        Glide.with(context),
    )


    // View types are VideoAndAudioAdapterSections ordinals. DOWNLOADS inflates the downloads
    // strip, and any other type inflates a two-item media row.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VideoAndAudioAdapterSections.DOWNLOADS.ordinal) {
            DownloadsViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.recycler_item_downloading, parent, false)
            )
        } else {
            ViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.recycler_item_gallery_videos, parent, false)
            )
        }

    // Each GalleryItem fills one row, and downloads add one header row. Example: 5 items and 2
    // downloads give 6 rows; 5 items and no downloads give 5.
    override fun getItemCount(): Int = if (mediaModel.downloads.isEmpty()) {
        mediaModel.mediaFiles.size
    } else {
        mediaModel.mediaFiles.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VideoAndAudioAdapterSections.DOWNLOADS.ordinal) {
            (holder as DownloadsViewHolder).bind()
        } else {
            (holder as ViewHolder).bind()
        }
    }

    // Only position 0 can be the downloads row, and only while downloads is non-empty. This
    // matches the extra row counted in getItemCount.
    override fun getItemViewType(position: Int): Int =
        if (mediaModel.downloads.isNotEmpty() && position == 0) {
            VideoAndAudioAdapterSections.DOWNLOADS.ordinal
        } else {
            VideoAndAudioAdapterSections.MEDIA.ordinal
        }

    // When downloads exist, the listener's tooltipShown is called first. Progress is then passed
    // to the shared DownloadsAdapter whether or not downloads exist.
    fun updateProgress(){
        if(mediaModel.downloads.isNotEmpty()) {
            listener?.tooltipShown()
        }
        downloadsAdapter.updateProgress()
    }

    inner class DownloadsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each bind gives the shared adapter the current downloads and listener, and attaches a
         * new horizontal LinearLayoutManager before setting the adapter.
         */
        fun bind() {
            downloadsAdapter.listener = downloadAdapterListener
            downloadsAdapter.downloads = mediaModel.downloads
            view.downloadsRecycler.layoutManager = LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false,
            )
            view.downloadsRecycler.adapter = downloadsAdapter
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These listeners are set once per holder and read the position when tapped, so they stay
         * correct after the holder is recycled. The empty listeners on leftBg and rightBg make the
         * overlays clickable, so a tap on an overlay stops there instead of reaching the item
         * under it.
         */
        init {
            view.leftBg.setOnClickListener {  }
            view.rightBg.setOnClickListener {  }

            view.firstImage.setOnClickListener {
                videoClicked(mediaModel.mediaFiles[getRealPosition()].first)
            }
            view.firstTitle.setOnClickListener {
                videoClicked(mediaModel.mediaFiles[getRealPosition()].first)
            }

            view.secondImage.setOnClickListener {
                // second!! relies on bind hiding the second image and title whenever second is
                // null.
                videoClicked(mediaModel.mediaFiles[getRealPosition()].second!!)
            }
            view.secondTitle.setOnClickListener {
                videoClicked(mediaModel.mediaFiles[getRealPosition()].second!!)
            }

            // Closing either guide reports it through App.authentication.tooltipClosed, drops any
            // attached animation and hides that guide.
            view.closeLeftGuide.setOnClickListener {
                App.authentication.tooltipClosed()
                view.watchVideoGuideLeft.animation = null
                view.watchVideoGuideLeft.visibility = View.GONE
            }
            view.closeRightGuide.setOnClickListener {
                App.authentication.tooltipClosed()
                view.watchVideoGuideRight.animation = null
                view.watchVideoGuideRight.visibility = View.GONE
            }
        }

        // The downloads row takes position 0 when there are downloads.
        private fun getRealPosition(): Int = if (mediaModel.downloads.isEmpty()) {
            // Example: with downloads present, adapterPosition 3 reads mediaFiles[2]; without
            // downloads it reads mediaFiles[3].
            adapterPosition
        } else {
            adapterPosition - 1
        }

        fun bind() {
            // This uses the raw adapter position. With downloads present, position 0 is the
            // downloads row, so no media row gets the banner. A rebound or recycled holder drops
            // the banner it had.
            view.bannerContainer.removeAllViews()
            if (adapterPosition == 0) {
                val adView = AdView(
                    context,
                    "YOUR_PLACEMENT_ID",
                    AdSize.BANNER_HEIGHT_50
                )
                view.bannerContainer.addView(adView)
                adView.loadAd()
            }
            // With the highlighted guide on, rightBg covers the right item on every media row and
            // leftBg covers the left item on all but the first media row. This leaves the first
            // row's left item uncovered.
            if (App.authentication.canShowHighlightedGuide()) {
                view.rightBg.visibility = View.VISIBLE
                view.leftBg.visibility = if (getRealPosition() != 0) View.VISIBLE else View.GONE
            } else {
                view.leftBg.visibility = View.GONE
                view.rightBg.visibility = View.GONE
            }

            // On every row bind, the total file count of the whole list is written under
            // tab_video_files, not this row's count.
            val mediaData = mediaModel.mediaFiles[getRealPosition()]
            context
                .getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE)
                .edit()
                .putInt("tab_video_files", getNumberOfFiles(mediaModel.mediaFiles))
                .apply()

            // Both overlays are reset first, so a recycled holder shows an overlay only if the
            // name check below matches.
            view.rightDownloadedBg.visibility = View.GONE
            view.leftDownloadedBg.visibility  = View.GONE

            // The left side is checked first. Clearing newTitleForAnimation stops later binds from
            // replaying the fade.
            if (mediaData.first.name.equals(newTitleForAnimation)){
                newTitleForAnimation = ""
                hideViewWithAnimation(view.leftDownloadedBg)
            }else if (mediaData.second?.name.equals(newTitleForAnimation)) {
                newTitleForAnimation = ""
                hideViewWithAnimation(view.rightDownloadedBg)
            }

            setData(view.firstImage, view.firstTitle, mediaData.first)
            view.watchVideoGuideLeft.visibility = View.GONE
            view.watchVideoGuideRight.visibility = View.GONE

            // A null second item means a one-file row. Its right-side image, title and menu are
            // hidden so they cannot be tapped.
            if (mediaData.second != null) {
                setSecondViewVisibility(View.VISIBLE)
                setData(view.secondImage, view.secondTitle, mediaData.second!!)
            } else {
                setSecondViewVisibility(View.GONE)
            }

            // The header is hidden when the previous row has the same date or the date is empty.
            // On the first media row it stays visible but blank instead. Example: dates A, A, B
            // show headers on rows 0 and 2 only.
            if ((getRealPosition() != 0 &&
                        mediaModel.mediaFiles[getRealPosition() - 1].date == mediaData.date) ||
                mediaData.date.isEmpty()
            ) {
                if(getRealPosition() != 0) {
                    view.date.visibility = View.GONE
                }else{
                    view.date.visibility = View.VISIBLE
                    view.date.text = ""
                }
            } else {
                view.date.visibility = View.VISIBLE
                // Only exact matches with today's or yesterday's formatted string are replaced.
                // Any other date is shown as stored.
                view.date.text = when (mediaData.date) {
                    today -> context.getString(R.string.today)
                    yesterday -> context.getString(R.string.yesterday)
                    else -> mediaData.date
                }
            }

            // Both image slots get the constructor's itemHeight, even when the second slot is
            // hidden.
            setHeight(view.firstImage)
            setHeight(view.secondImage)

            // Menu icons open the menu on click; images and titles open it on long press. Both
            // paths open it only when no tooltip is showing.
            view.firstMenu.setOnClickListener {
                showMenuIfNeededWithoutReturn(it)
            }

            view.secondMenu.setOnClickListener {
                showMenuIfNeededWithoutReturn(it)
            }

            // Long press always returns true, so the event counts as consumed even when the menu
            // stays closed.
            view.firstImage.setOnLongClickListener {
                showMenuIfNeeded(it)
            }
            view.firstTitle.setOnLongClickListener {
                showMenuIfNeeded(it)
            }
            view.secondImage.setOnLongClickListener {
                showMenuIfNeeded(it)
            }
            view.secondTitle.setOnLongClickListener {
                showMenuIfNeeded(it)
            }
        }

        /**
         * A one-file item counts 1 and a pair counts 2. Example: two pairs and one single give 2 +
         * 2 + 1 = 5.
         */
        private fun getNumberOfFiles(mediaFiles: List<GalleryItem>): Int {
            var count = 0
            mediaFiles.forEach {
                if (it.second == null) {
                    count += 1
                } else {
                    count += 2
                }
            }
            return count
        }

        /**
         * Shows the overlay fully opaque, waits 3 s, then fades it over 1 s. onAnimationEnd sets
         * it to GONE, because the alpha animation alone does not change visibility.
         */
        private fun hideViewWithAnimation(view: View){
            view.visibility = View.VISIBLE
            AlphaAnimation(1f, 0f).apply {
                startOffset = 3000
                duration = 1000L
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        view.visibility = View.GONE
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }

                })
                view.startAnimation(this)
            }
        }


        /**
         * The item reaches mediaClicked only through a non-null listener, and only while
         * tooltipShown is false or the row is the first media row.
         */
        fun videoClicked(item: FileManagerItem) {
            if (listener == null || !listener!!.tooltipShown() || getRealPosition() == 0) {
                listener?.mediaClicked(item)
            }
        }

        private fun showMenuIfNeededWithoutReturn(view: View) {
            if (listener == null || !listener!!.tooltipShown()) {
                showMenu(view)
            }
        }

        /**
         * Returns true in every case so the long press is consumed.
         */
        private fun showMenuIfNeeded(view: View): Boolean {
            if (listener == null || !listener!!.tooltipShown()) {
                showMenu(view)
            }
            return true
        }

        private fun setSecondViewVisibility(visibility: Int) {
            view.secondMenu.visibility = visibility
            view.secondImage.visibility = visibility
            view.secondTitle.visibility = visibility
        }

        private fun setHeight(view: View) {
            view.layoutParams.height = itemHeight
        }

        /**
         * Which file an action applies to depends on the anchor view. The first-side menu, image
         * or title selects media.first, and any other anchor selects media.second. Share and
         * rename pass isVideo as true.
         */
        private fun showMenu(view: View) {
            val media = mediaModel.mediaFiles[getRealPosition()]
            val itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT
            // This local itemHeight hides the adapter's row height. It is the popup height read
            // from resources.
            val itemHeight = context.resources.getDimensionPixelOffset(R.dimen.gallery_popup_height)
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val menuPopup = layoutInflater.inflate(R.layout.popup_gallery, null)
            val popup = PopupWindow(menuPopup, itemWidth, itemHeight)
            popup.isFocusable = true
            // Elevation is set only on Lollipop and later, where PopupWindow supports it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popup.elevation = 10f
            }

            // The chosen file is used here only to get the extension for the analytics event.
            val file =
                if (view == this.view.firstMenu || view == this.view.firstImage || view == this.view.firstTitle) {
                    media.first
                } else {
                    media.second!!
                }
            val extension = file.extension

            // Each action listener forwards the file and then dismisses the popup.
            popup.showAsDropDown(view)
            menuPopup.share.setOnClickListener {
                listener?.share(
                    if (view == this.view.firstMenu || view == this.view.firstImage || view == this.view.firstTitle) {
                        media.first
                    } else {
                        media.second!!
                    },
                    true,
                )
                popup.dismiss()
            }

            menuPopup.delete.setOnClickListener {
                listener?.remove(
                    if (view == this.view.firstMenu || view == this.view.firstImage || view == this.view.firstTitle) {
                        media.first
                    } else {
                        media.second!!
                    },
                )
                popup.dismiss()
            }

            menuPopup.edit.setOnClickListener {
                listener?.rename(
                    if (view == this.view.firstMenu || view == this.view.firstImage || view == this.view.firstTitle) {
                        media.first
                    } else {
                        media.second!!
                    },
                    true,
                )
                popup.dismiss()
            }

            // One context event is sent each time the menu opens, whatever action is then chosen.
            sendAnalyticsEvent("context", extension)
        }

        private fun sendAnalyticsEvent(action: String, extension: String) {
            AnalyticHelper(context).sendDataAnalytics(
                "tab_video",
                extension,
                action,
                "tab_video",
                action,
                extension,
                null,
                0
            )
        }

        private fun setData(
            image: ImageView,
            title: TextView,
            media: FileManagerItem,
        ) {
            val transformation = MultiTransformation<Bitmap>(
                CenterCrop(),
                RoundedCornersTransformation(
                    context.resources.getDimensionPixelOffset(R.dimen.gallery_corner),
                    0
                )
            )
            title.text = media.name
            if (FileManagerItemHelper().getType(media) == "audio/*") {
                val uri = getArtUriFromMusicFile(File(media.path))
                if (uri != Uri.EMPTY) {
                    Glide.with(context)
                        .load(uri)
                        .placeholder(R.drawable.audi_default)
                        .apply(RequestOptions.bitmapTransform(transformation))
                        .into(image)
                }
                // The default artwork is loaded when no album art URI was found, or when the image
                // view has no drawable at this point.
                if (image.drawable == null || uri == Uri.EMPTY) {
                    Glide.with(context)
                        .load(R.drawable.audi_default)
                        .apply(RequestOptions.bitmapTransform(transformation))
                        .into(image)
                }
            } else {
                Glide.with(context)
                    .load(media.path)
                    .placeholder(R.drawable.video_default)
                    .apply(RequestOptions.bitmapTransform(transformation))
                    .into(image)
            }
        }

        /**
         * Looks up the album id of the MediaStore music row whose DATA column equals the file's
         * absolute path, then appends that id to the albumart content URI. Example: album id 42
         * gives albumart/42. No cursor, no match or a SQLiteException returns Uri.EMPTY.
         */
        private fun getArtUriFromMusicFile(file: File): Uri {
            try {
                val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                val  projection = arrayOf(MediaStore.Audio.Media.ALBUM_ID)
                val selection =
                    MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND " + MediaStore.Audio.Media.DATA + " = ?"
                val cursor = context.contentResolver.query(
                    uri,
                    projection,
                    selection,
                    arrayOf(file.absolutePath),
                    null
                )
                // Only the first matching row is read. The cursor is closed on both the match path
                // and the no-match path.
                if ((cursor != null) && (cursor.count > 0)) {
                    cursor.moveToFirst()

                    val albumId = cursor.getLong(
                        cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)
                    )
                    val sArtworkUri = Uri.parse("content://media/external/audio/albumart")
                    val albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId)
                    cursor.close()
                    return albumArtUri
                }
                cursor?.close()
            } catch (exception: SQLiteException) {
                return Uri.EMPTY
            }
            return Uri.EMPTY
        }
    }

    // tooltipShown is queried before clicks and menus, and a true result blocks them except on the
    // first media row for clicks.
    interface VideoAdapterListener {
        fun mediaClicked(file: FileManagerItem)

        fun share(
            file: FileManagerItem,
            isVideo: Boolean,
        )

        fun rename(
            file: FileManagerItem,
            isVideo: Boolean,
        )

        fun remove(file: FileManagerItem)

        fun tooltipShown() : Boolean
    }
}
