/*
 * Shared base for the video and audio tabs: it turns a list of FileManagerItem into rows for
 * VideosAdapter or AudiosAdapter, chosen by isVideoFragment(), and handles row actions such as
 * play, share, rename, delete and download control. File rows come from updateList, which sorts by
 * the stored SortType and groups items into GalleryItem rows. Download rows come from
 * updateDownloadsLogic, which watches App.downloadedLiveData and zips the current download with
 * the queue. Both paths rebuild MediaAdapterModel while keeping the other half, so files and
 * downloads change on their own. mediaFiles is the flat sorted list that dialog positions index
 * into.
 */
package com.example.savefromNew.fragment.videosAndAudios

import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer

import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.activity.videoPlayer.VideoPlayerActivity
import com.example.savefromNew.fragment.BaseFragment
import com.example.savefromNew.fragment.ConfirmDeleteDialogFragment
import com.example.savefromNew.fragment.RenameFileDialogFragment
import com.example.savefromNew.fragment.SharingConfirmationDialogFragment
import com.example.savefromNew.fragment.videosAndAudios.adapter.AudiosAdapter
import com.example.savefromNew.fragment.videosAndAudios.adapter.DownloadsAdapter
import com.example.savefromNew.fragment.videosAndAudios.adapter.VideosAdapter
import com.example.savefromNew.helper.AnalyticHelper
import com.example.savefromNew.helper.FileLocalNotificationsHelper
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.interfaceHelper.OnDownloadFileIsCanceledListener
import com.example.savefromNew.interfaceHelper.OnDownloadFileIsDeletedListener
import com.example.savefromNew.interfaceHelper.OnFileInQueueRestartedListener
import com.example.savefromNew.model.Constants
import com.example.savefromNew.model.DownloadObject
import com.example.savefromNew.model.DownloadedLiveDataObject
import com.example.savefromNew.model.FileManagerItem
import com.example.savefromNew.model.GalleryItem
import com.example.savefromNew.model.MediaAdapterModel
import com.example.savefromNew.model.SortType
import com.prdownloader.PRDownloader

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Subclasses supply the abstract hooks and must initialize the adapter that matches
 * isVideoFragment() before updateList or updateDownloadsLogic run.
 */
abstract class BaseMediaFragment : BaseFragment(),
    VideosAdapter.VideoAdapterListener,
    AudiosAdapter.AudioAdapterListener,
    DownloadsAdapter.DownloadAdapterListener,
    RenameFileDialogFragment.OnNewFileNameCreateListener,
    ConfirmDeleteDialogFragment.OnFileDeleteConfirmListener {

    /**
     * Set by the host and cleared in onDetach; every call goes through ?., so a null listener just
     * skips tab changes, guide hiding and rate-us prompts.
     */
    var listener: MediaFragmentListener? = null
    /**
     * Assigned in rename(); onNewFileNameCreate dismisses it or reads its activity, so a rename()
     * call must come first.
     */
    private lateinit var renameFileDialogFragment: RenameFileDialogFragment

    /**
     * Carries each download whose title differs from lastDownloadedName; zip pairs each item
     * one-to-one with a queue snapshot from downloadQueueSubject.
     */
    private var downloadSubject = PublishSubject.create<DownloadedLiveDataObject>()
    /**
     * A queue snapshot is emitted right after each downloadSubject item, so the nth download and
     * nth snapshot are zipped together.
     */
    private var downloadQueueSubject = PublishSubject.create<ArrayList<DownloadObject>>()
    /**
     * Title of the download shown in row 0; while empty, finished or deleted updates are ignored
     * because no download is tracked yet.
     */
    private var lastDownloadedName = ""

    /**
     * True routes every branch to adapter and video grouping; false routes it to audiosAdapter and
     * one item per row.
     */
    abstract fun isVideoFragment(): Boolean
    abstract fun getFilesAfterDownloading()
    abstract fun getFiles()
    abstract fun checkEmptyState()
    /**
     * Decides which download rows this tab shows, applied after duplicates are removed.
     */
    abstract fun getFilter(downloadObject: DownloadObject): Boolean
    abstract fun hideGuideBG()

    protected lateinit var adapter: VideosAdapter
    protected lateinit var audiosAdapter: AudiosAdapter

    /**
     * When true, the next media click hides the guide background and records the guide as shown.
     */
    protected var guideShown = false
    /**
     * Holds the zipped download subscription; recreated in onViewCreated and disposed in onDetach.
     */
    protected var disposable = CompositeDisposable()
    /**
     * Flat, sorted copy of the shown files; positions handed to the delete and rename dialogs are
     * indexes into this list.
     */
    private var mediaFiles: MutableList<FileManagerItem> = mutableListOf()
    private lateinit var analyticHelper: AnalyticHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Files reload whenever App.mustReload changes, for as long as this fragment's view is
        // active.
        App.mustReload.observe(viewLifecycleOwner, Observer {
            getFiles()
        })
        // A fresh container is needed because RxJava disposes anything added to an already
        // disposed CompositeDisposable at once, which would drop the download subscription after a
        // view is recreated.
        disposable = CompositeDisposable()
        // sendEvent reads this lateinit field, so analytics calls before onViewCreated would
        // throw.
        analyticHelper = AnalyticHelper(activity)
    }

    override fun onDetach() {
        super.onDetach()
        // Stops the zip subscription; the LiveData observers end on their own with
        // viewLifecycleOwner.
        disposable.dispose()
        listener = null
    }

    /**
     * Uses viewLifecycleOwner, so it must be called after the view exists. Each LiveData update
     * either refreshes row 0 in place, when its title matches the tracked one, or counts as a new
     * download and is pushed to both subjects, whose zipped output rebuilds the download rows.
     */
    fun updateDownloadsLogic() {
        App.downloadedLiveData.observe(viewLifecycleOwner, Observer { downloadedLive ->
            if (isVideoFragment()) {
                // Skips a finished or deleted update when nothing is tracked, such as the last
                // LiveData value handed to a new observer.
                if (((downloadedLive.progress == 100 || downloadedLive.currentDownloadObject.isDeleted) && lastDownloadedName.isEmpty())) return@Observer

                // Same download as before and rows exist: only row 0 is replaced and redrawn, with
                // no list rebuild.
                if (downloadedLive.title == lastDownloadedName && adapter.mediaModel.downloads.isNotEmpty()) {
                    adapter.mediaModel.downloads[0] = downloadedLive
                    if (downloadedLive.progress == 100) {
                        // `value?.isNullOrEmpty() != false` is true when the queue is null (null
                        // != false) or empty, so the download rows are cleared and only file rows
                        // remain.
                        if (App.downloadedQueue.value?.isNullOrEmpty() != false) {
                            adapter.mediaModel = MediaAdapterModel(
                                adapter.mediaModel.mediaFiles,
                                mutableListOf()
                            )
                            checkEmptyState()
                        }

                        if (isVideoFragment()) {
                            // The finished title is handed to the adapter so the reloaded file
                            // list can animate that item.
                            adapter.newTitleForAnimation = lastDownloadedName
                        } else
                            audiosAdapter.newTitleForAnimation = lastDownloadedName
                        getFilesAfterDownloading()
                    }
                    adapter.updateProgress()
                } else {
                    // New title: it becomes the tracked one, and both subjects emit so the zip
                    // below yields a fresh row set.
                    lastDownloadedName = downloadedLive.title
                    downloadSubject.onNext(downloadedLive)
                    downloadQueueSubject.onNext(App.downloadedQueue.value ?: arrayListOf())
                }
            } else {
                if (((downloadedLive.progress == 100 || downloadedLive.currentDownloadObject.isDeleted) && lastDownloadedName.isEmpty())) return@Observer

                if (downloadedLive.title == lastDownloadedName && audiosAdapter.mediaModel.downloads.isNotEmpty()) {
                    audiosAdapter.mediaModel.downloads[0] = downloadedLive
                    if (downloadedLive.progress == 100) {
                        // Unlike the video path, the audio tab reloads through getFiles() as soon
                        // as the download finishes.
                        getFiles()
                        if (App.downloadedQueue.value?.isNullOrEmpty() != false) {
                            audiosAdapter.mediaModel = MediaAdapterModel(
                                audiosAdapter.mediaModel.mediaFiles,
                                mutableListOf()
                            )
                            checkEmptyState()
                        }
                    }
                    audiosAdapter.updateProgress()
                } else {
                    lastDownloadedName = downloadedLive.title
                    downloadSubject.onNext(downloadedLive)
                    downloadQueueSubject.onNext(App.downloadedQueue.value ?: arrayListOf())
                }
            }
        })


        // Each queued DownloadObject is wrapped into a DownloadedLiveDataObject carrying its title
        // and the object itself, with zeroed numeric fields.
        val downloadsQueueObs = downloadQueueSubject.subscribeOn(Schedulers.io())
            .map { queue ->
                queue.map {
                    DownloadedLiveDataObject(
                        0, it.title, 0, 0, it
                    )
                }
            }

        // Row 0 is the current download, followed by the queued ones: download A with queue [B, C]
        // gives [A, B, C]. throttleLatest passes at most one list per 200 ms and keeps the newest.
        Observables.zip(downloadSubject, downloadsQueueObs) { download: DownloadedLiveDataObject, queue: List<DownloadedLiveDataObject> ->
            val rows = queue.map { it }.toMutableList()
            rows.add(0, download)
            return@zip rows
        }.throttleLatest(200L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Throttled emissions arrive on an RxJava scheduler thread, so the adapter is only
                // touched on the UI thread.
                activity?.runOnUiThread {
                    // distinctBy keeps the first row per title, so the current download wins over
                    // a queued copy: [A, B, A] becomes [A, B]. getFilter then drops rows for the
                    // other tab.
                    val downloads = it.distinctBy { it.title }.filter { getFilter(it.currentDownloadObject) }.toMutableList()
                    if (isVideoFragment())
                    adapter.mediaModel = MediaAdapterModel(
                        adapter.mediaModel.mediaFiles,
                        downloads
                    )
                    else
                        audiosAdapter.mediaModel = MediaAdapterModel(
                            audiosAdapter.mediaModel.mediaFiles,
                            downloads
                        )
                    checkEmptyState()
                }
            }.addTo(disposable)
    }

    /**create list of media*/
    fun updateList(videos: MutableList<FileManagerItem>) {
        // Without a context the fragment is detached, and nothing is sorted or shown.
        if (context == null)
            return

        // Sorts the caller's list in place: DATE and SIZE put the largest value first, DATE_DESC
        // and SIZE_DESC the smallest, NAME sorts names descending and NAME_DESC ascending.
        when (App.authentication.getSort()) {
            SortType.DATE -> {
                if (videos.size > 1)
                    videos.sortByDescending { it.modifiedDate }
            }
            SortType.DATE_DESC -> {
                if (videos.size > 1)
                    videos.sortBy { it.modifiedDate }
            }
            SortType.SIZE -> {
                if (videos.size > 1)
                    videos.sortByDescending { it.size }
            }
            SortType.SIZE_DESC -> {
                if (videos.size > 1)
                    videos.sortBy { it.size }
            }
            SortType.NAME -> {
                if (videos.size > 1)
                    videos.sortByDescending { it.name }
            }
            SortType.NAME_DESC -> {
                if (videos.size > 1)
                    videos.sortBy { it.name }
            }
        }
        // Callers such as onFileDeleteConfirm pass mediaFiles itself; clearing it then would also
        // empty videos before addAll, so the copy only happens when the contents differ.
        if (mediaFiles != videos) {
            mediaFiles.clear()
            mediaFiles.addAll(videos)
        }

        // Video rows pair two items for the grid: by name with no label, or by date or size when
        // both share a label. Audio rows hold one item each, with a date or size label or none.
        if (videos.isNotEmpty()) {
            val list = if (isVideoFragment()) {
                when (App.authentication.getSort()) {
                    SortType.NAME_DESC, SortType.NAME -> sortByName(videos)
                    SortType.DATE_DESC, SortType.DATE -> sortByDate(videos)
                    else -> sortBySize(videos, true)
                }
            } else {
                when (App.authentication.getSort()) {
                    SortType.NAME_DESC, SortType.NAME -> videos.mapTo(ArrayList()) { GalleryItem("", it) }
                    SortType.DATE_DESC, SortType.DATE -> sortByDate(videos)
                    else -> sortBySize(videos, false)
                }
            }

            if (isVideoFragment()) {
                adapter.mediaModel =
                    MediaAdapterModel(list, adapter.mediaModel.downloads)
            } else {
                audiosAdapter.mediaModel =
                    MediaAdapterModel(list, audiosAdapter.mediaModel.downloads)
            }
            // Marks that files have been shown, so a later empty list no longer switches tabs.
            App.authentication.setNotFirstRun()
        } else {
            // An empty list on the first run asks the host to change tab; after that, file rows
            // are cleared and download rows are kept.
            if (!App.authentication.isNotFirtsRun())
                listener?.changeTab()
            else
                if (isVideoFragment()) {
                    adapter.mediaModel =
                        MediaAdapterModel(ArrayList(), adapter.mediaModel.downloads)
                } else {
                    audiosAdapter.mediaModel =
                        MediaAdapterModel(ArrayList(), audiosAdapter.mediaModel.downloads)
                }
        }
        checkEmptyState()
    }

    /**
     * Labels are the day, short month and year in the default locale. For video, two neighbours
     * share a row only when their labels match: labels X, X, X, Y give rows (X: 0, 1), (X: 2), (Y:
     * 3), and the counter steps by 2 after a pair, otherwise by 1. Audio gets one labelled row per
     * item.
     */
    private fun sortByDate(videos: MutableList<FileManagerItem>): MutableList<GalleryItem> {
        var videosCounter = 0
        if (isVideoFragment()) {
            val format = SimpleDateFormat("dd, MMM yyyy", Locale.getDefault())
            val videosModified: MutableList<GalleryItem> = ArrayList()
            while (videosCounter < videos.size) {
                val nextIndex = videosCounter + 1
                val element = GalleryItem(
                    format.format(Date(videos[videosCounter].modifiedDate)),
                    videos[videosCounter]
                )

                if (nextIndex < videos.size &&
                    format.format(Date(videos[nextIndex].modifiedDate)) == element.date
                ) {
                    element.second = videos[nextIndex]
                    videosCounter += 2
                } else
                    videosCounter = nextIndex

                videosModified.add(element)
            }
            return videosModified
        } else {
            val format = SimpleDateFormat("dd, MMM yyyy", Locale.getDefault())
            val videosModified: MutableList<GalleryItem> = ArrayList()
            videos.forEach {
                val element = GalleryItem(format.format(Date(it.modifiedDate)), it)
                videosModified.add(element)
            }
            return videosModified
        }
    }

    /**
     * Works like sortByDate but labels come from getSize, so two video items pair only when their
     * size strings are equal; isVideos picks pairing or one row per item.
     */
    private fun sortBySize(videos: MutableList<FileManagerItem>, isVideos: Boolean): MutableList<GalleryItem> {
        var videosCounter = 0
        if (isVideos) {
            val videosModified: MutableList<GalleryItem> = ArrayList()
            while (videosCounter < videos.size) {
                val nextIndex = videosCounter + 1
                val element = GalleryItem(getSize(videos[videosCounter]), videos[videosCounter])

                if (nextIndex < videos.size &&
                    getSize(videos[nextIndex]) == element.date
                ) {
                    element.second = videos[nextIndex]
                    videosCounter += 2
                } else
                    videosCounter = nextIndex

                videosModified.add(element)
            }
            return videosModified
        } else {
            val videosModified: MutableList<GalleryItem> = ArrayList()
            videos.forEach {
                val element = GalleryItem(getSize(it), it)
                videosModified.add(element)
            }
            return videosModified
        }
    }

    /**
     * For the video grid, this pairs items two per row with no label and no comparison. Five items
     * give three rows, and the last row has no second item.
     */
    private fun sortByName(videos: MutableList<FileManagerItem>): MutableList<GalleryItem> {
        val videosModified: MutableList<GalleryItem> = ArrayList()
        var index = 0
        while (index < videos.size) {
            val element = GalleryItem("", videos[index])
            if (videos.size > index + 1)
                element.second = videos[index + 1]

            videosModified.add(element)
            index += 2
        }
        return videosModified
    }

    @Suppress("DEPRECATION")
    fun getItemHeight(): Int {
        val display = activity?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        val width = size.x - resources.getDimensionPixelOffset(R.dimen.gallery_item_horizontal_margins)

        return (width / 2 * 0.58).toInt()
    }

    /**
     * Opens a file in VideoPlayerActivity with a playlist of the same-type files it can play and
     * the clicked file's index; lossless audio goes to an outside app instead.
     */
    override fun mediaClicked(fileManagerItem: FileManagerItem) {
        if (guideShown) {
            listener?.hideGuideBg()
            hideGuideBG()
            App.authentication.highlightedGuideShown()
        }

        activity?.let { checkUnzippedFileNameInDB(fileManagerItem.name, it) }
        App.authentication.fileOpened()

        val intent = Intent(activity, VideoPlayerActivity::class.java)
        // The tab index and name tell the player which tab started it: 1 and "videos", or 2 and
        // "audios".
        intent.putExtra("calling_tab_index", if (isVideoFragment()) 1 else 2)
        intent.putExtra("senderTab", if (isVideoFragment()) "videos" else "audios")
        // Only non-lossless files of the clicked type are listed; a lossless click never reaches
        // the player, so its missing index is not used.
        val fileManagerList = mediaFiles
            .filter { it.type == fileManagerItem.type }
            .filter { FileManagerItemHelper().isNotLosslessAudio(it.extension) }.toList()
        // A fixed sample-video title logs a tutorial event; any other file may trigger the rate-us
        // prompt.
        if (fileManagerItem.name?.contains("VDP - Private Office Documents Pro File Manager HD - Sample video to download") == true)
            sendEvent("browser", "tutorial_play")
        else
            listener?.mustShowRateUs()

        intent.putParcelableArrayListExtra("files", ArrayList(fileManagerList))
        intent.putExtra("videoPosition", fileManagerList.indexOf(fileManagerItem))
        FileLocalNotificationsHelper(activity).checkFileInDatabaseAndRemoveAlarm(fileManagerItem.name)

        if (FileManagerItemHelper().isVideo(fileManagerItem.extension))
            sendStorageEvent("play", "tab_video", fileManagerItem.extension)
        else
            sendStorageEvent("play", "tab_audio", fileManagerItem.extension)

        if (FileManagerItemHelper().isNotLosslessAudio(fileManagerItem.extension)) {
            // The playing flag is reset before the player starts; its result returns under
            // REQUEST_CODE_COLLAPSED_PLAYER.
            App.mediaPlayerIsPlaying = false
            startActivityForResult(intent, Constants.REQUEST_CODE_COLLAPSED_PLAYER)
            activity?.overridePendingTransition(
                R.anim.slide_in_bottom,
                R.anim.slide_to_top
            )
        } else
            openInAnotherPlayer(fileManagerItem)
    }

    private fun openInAnotherPlayer(fileManagerItem: FileManagerItem) {
        val myFile = File(fileManagerItem.path)
        val fileURI = FileProvider.getUriForFile(
            activity!!,
            "com.example.savefromNew.provider",
            myFile
        )
        val intent = Intent(Intent.ACTION_VIEW, fileURI)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        intent.setDataAndType(
            FileProvider.getUriForFile(
                activity!!,
                "com.example.savefromNew.provider",
                myFile
            ), "audio/*"
        )
        FileLocalNotificationsHelper(activity!!).checkFileInDatabaseAndRemoveAlarm(myFile.name)
        startActivity(intent)
    }

    /**
     * The isVideo argument picks the dialog's media type and tab label, while the analytics event
     * follows isVideoFragment(); with no fragmentManager only the event is sent.
     */
    override fun share(fileManagerItem: FileManagerItem, isVideo: Boolean) {
        if (fragmentManager != null)
            if (isVideo)
                SharingConfirmationDialogFragment.instance(
                    Constants.VIDEO, context, File(
                        fileManagerItem.path
                    ), fileManagerItem, "tab_video"
                ).show(
                    fragmentManager!!,
                    "dialog_fragment_tag_confirm_sharing"
                )
            else
                SharingConfirmationDialogFragment.instance(
                    Constants.AUDIO, context, File(
                        fileManagerItem.path
                    ), fileManagerItem, "tab_audio"
                ).show(
                    fragmentManager!!,
                    "dialog_fragment_tag_confirm_sharing"
                )

        if (isVideoFragment())
            sendStorageEvent("share", "tab_video", fileManagerItem.extension)
        else
            sendStorageEvent("share", "tab_audio", fileManagerItem.extension)

    }

    /**
     * The index in mediaFiles travels through the dialog and comes back as the position in
     * onFileDeleteConfirm.
     */
    override fun remove(fileManagerItem: FileManagerItem) {
        ConfirmDeleteDialogFragment(
            this, mediaFiles.indexOf(fileManagerItem), fileManagerItem.name,
            context, if (isVideoFragment()) "tab_video" else "tab_audio",
            fileManagerItem.extension
        ).show(childFragmentManager, "dialog_fragment_tag_confirm_delete")

        if (isVideoFragment())
            sendStorageEvent("delete", "tab_video", fileManagerItem.extension)
        else
            sendStorageEvent("delete", "tab_audio", fileManagerItem.extension)

    }

    /**
     * The index in mediaFiles is given to the dialog and returned in onNewFileNameCreate.
     */
    override fun rename(fileManagerItem: FileManagerItem, isVideo: Boolean) {
        renameFileDialogFragment = RenameFileDialogFragment.init(
            fileManagerItem.name,
            childFragmentManager,
            fileManagerItem,
            mediaFiles.indexOf(fileManagerItem)
        )
        renameFileDialogFragment.setOnNewFileNameCreateListener(this)

        if (isVideoFragment())
            sendStorageEvent("rename", "tab_video", fileManagerItem.extension)
        else
            sendStorageEvent("rename", "tab_audio", fileManagerItem.extension)

    }

    /**
     * Removal tries a plain delete, then the canonical path, then the app-private file of the same
     * name if the file still exists.
     */
    override fun onFileDeleteConfirm(position: Int) {
        val file = File(mediaFiles[position].path)
        FileLocalNotificationsHelper(activity).checkFileInDatabaseAndRemoveAlarm(file.name)

        file.delete()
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

        // Scans the old path before removeAt so the media store drops the entry, then the list is
        // sorted and shown again.
        scanMedia(mediaFiles[position].path)
        mediaFiles.removeAt(position)
        updateList(mediaFiles)
    }

    /**
     * The model is updated first and the file renamed on disk after that. Both paths are scanned
     * afterwards so the media store adds the new file and removes the old one.
     */
    override fun onNewFileNameCreate(fileName: String, fileManagerItem: FileManagerItem, position: Int) {
        if (checkNewNameForRepeat(fileName)) {
            val path = fileManagerItem.path

            val fileToRename =
                File(path)
            // The old name is saved before it is overwritten, since both the path replacement and
            // the rollback need it.
            val oldName = mediaFiles[position].name
            mediaFiles[position].name = fileName
            mediaFiles[position].path = mediaFiles[position].path.replace(oldName, fileName)

            // This assumes the path ends with the old name. For example, "/x/a.mp4" with name
            // "a.mp4" becomes "/x/" plus the new name.
            // A failed rename (e.g. the name is taken on disk) puts the old name and path back.
            if (!fileToRename.renameTo(
                File(
                    fileManagerItem.path.substring(
                        0,
                        fileManagerItem.path.length - fileManagerItem.name!!.length
                    ).plus(fileName)
                )
            )) {
                mediaFiles[position].name = oldName
                mediaFiles[position].path = path
                return
            }
            updateList(mediaFiles)
            scanMedia(mediaFiles[position].path)
            // Scanning the old path makes the media store drop the entry that no longer exists.
            scanMedia(path)
            renameFileDialogFragment.dismiss()
        } else
            renameFileDialogFragment.activity?.runOnUiThread {
                Toast.makeText(
                    context, renameFileDialogFragment.activity!!.resources.getString(
                        R.string.such_file_name_already_exists
                    ), Toast.LENGTH_SHORT
                ).show()
            }
    }

    /**
     * Elvis binds tighter than ==, so this reads (size ?: 0) == 0: true when no file has the name
     * or the matching file has size 0. A match of size 2048 gives false, and the toast is shown.
     */
    private fun checkNewNameForRepeat(newFileName: String): Boolean {
        return mediaFiles.firstOrNull { it.name == newFileName }?.size?.toInt() ?: 0 == 0
    }

    override fun cancel(downloadObject: DownloadObject) {
        // The task is paused, not removed, so it can be restarted later from the queue.
        PRDownloader.pause(downloadObject.id)

        // The host activity must implement OnDownloadFileIsCanceledListener or the cast throws;
        // the object is marked canceled before it is handed over.
        if (activity != null) {
            (activity as OnDownloadFileIsCanceledListener).onDownloadFileIsCanceled(
                downloadObject.apply {
                    isCanceled = true
                }
            )

            sendEvent("download_manager", "cancel_download")
        }
    }

    override fun delete(downloadObject: DownloadObject, isLast: Boolean) {
        // The download is paused before its .temp file is removed, and the row is then dropped
        // from the tab's download list.
        PRDownloader.pause(downloadObject.id)
        removeFile(downloadObject)

        // The object is looked up in this fragment's own adapter, which lists the row tapped.
        val downloads = if (isVideoFragment()) adapter.mediaModel.downloads else audiosAdapter.mediaModel.downloads
        downloads.removeAt(downloads.indexOfFirst { it.currentDownloadObject == downloadObject })
        // The row count changes with it, so the list is rebound.
        if (isVideoFragment()) adapter.notifyDataSetChanged() else audiosAdapter.notifyDataSetChanged()
        checkEmptyState()

        if (activity != null) {
            (activity as OnDownloadFileIsDeletedListener).onDownloadFileIsDeleted(downloadObject)
            // isDeleted is set after the host is told; the LiveData observer reads it to ignore
            // updates while nothing is tracked.
            downloadObject.isDeleted = true
        }

        sendEvent("download_manager", "delete_download")
    }

    override fun restart(downloadObject: DownloadObject, position: Int) {
        // The restart itself is left to the host activity, which gets the object and its row
        // position.
        if (activity != null) {
            (activity as OnFileInQueueRestartedListener).onFileInQueueRestarted(downloadObject, position)
        }
        sendEvent("download_manager", "resume_download")
    }

    private fun sendEvent(category: String, action: String) {
        // Category and action each fill two argument slots, and the rest are left empty, null or
        // 0.
        analyticHelper.sendDataAnalytics(category, "", action, category, action, "",null, 0)
    }

    /**
     * Deletes the part file of the DownloadObject being deleted; its title is its file name in
     * the downloads folder.
     */
    private fun removeFile(downloadObject: DownloadObject) {
        // The partial download lives in the external storage root folder as the title plus
        // ".temp".
        val partFile =
            File("${Environment.getExternalStorageDirectory()}/VideoDownloaderPro/${downloadObject.title}.temp")
        if (partFile.exists())
            partFile.delete()
    }

    private fun scanMedia(path: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.parse("file://$path")
        activity?.sendBroadcast(intent)
    }

    /**
     * Implemented by the host; this class calls changeTab on a first-run empty list, hideGuideBg
     * on a click while the guide shows, and mustShowRateUs on ordinary plays.
     */
    interface MediaFragmentListener {
        fun changeTab()
        fun showBrowser()
        fun showGuideBg()
        fun hideGuideBg()
        fun mustShowRateUs()
        fun removeBadge()
    }
}
