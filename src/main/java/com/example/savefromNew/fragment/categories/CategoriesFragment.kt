/*
 * Hosts a pager of file categories and keeps each tab's custom view colored by selection, with a
 * badge counting files newer than a stored date. The tabs are video, audio, images, documents,
 * downloads and all files, at positions 0 to 5. onStart calls getFiles, which counts new files per
 * category on an IO thread and, back on the main thread, stores the result in categoriesBadges and
 * redraws the tabs through initTabs. Selecting a tab clears its badge and saves the newest file
 * date through authentication. Sorting, switching tabs and searching send analytics events
 * carrying the tab's stored file count. Guide mode shows the guideBg overlay, locks paging and
 * makes canGoBack swallow a back press to leave it.
 */
package com.example.savefromNew.fragment.categories

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.auth.Authentication
import com.example.savefromNew.fragment.FileManagerFragment
import com.example.savefromNew.fragment.SearchFragment
import com.example.savefromNew.fragment.allFiles.AllFilesFragment
import com.example.savefromNew.fragment.categories.adapter.CategoriesFragmentPager
import com.example.savefromNew.fragment.documentsAndDownloads.DocumentsFragment
import com.example.savefromNew.fragment.documentsAndDownloads.DownloadsFragment
import com.example.savefromNew.fragment.images.ImagesFragment
import com.example.savefromNew.fragment.videosAndAudios.BaseMediaFragment
import com.example.savefromNew.helper.AnalyticHelper
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.helper.GetDirectoryHelper
import com.example.savefromNew.helper.SortPopupMenuHelper
import com.example.savefromNew.interfaceHelper.OnShowFileInDirectoryListener
import com.example.savefromNew.model.BadgeCount
import com.example.savefromNew.model.CategoriesBadges
import com.example.savefromNew.model.FileManagerItem
import com.example.savefromNew.model.MediaTypes
import com.example.savefromNew.model.SortType
import com.google.android.material.tabs.TabLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_categories.*
import java.util.Calendar

/**
 * The pager's child fragments report to this fragment through these interfaces, and most calls are
 * relayed to the host activity, which onAttach requires to implement
 * CategoriesPagerFragmentListener.
 */
class CategoriesFragment : Fragment(), BaseMediaFragment.MediaFragmentListener,
    DownloadsFragment.DownloadsFragmentListener, AllFilesFragment.AllFilesFragmentListener,
    ImagesFragment.ImagesFragmentListener, OnShowFileInDirectoryListener,
    DocumentsFragment.DocumentsFragmentListener {

    companion object {
        @JvmStatic
        fun newInstance(): CategoriesFragment {
            return CategoriesFragment()
        }
    }

    /**
     * Assigned in onViewCreated only when a context is present; getCustomTab,
     * onShowFileInDirectory, hideGuideBg and canGoBack read it and throw
     * UninitializedPropertyAccessException if it was never set.
     */
    private lateinit var adapter: CategoriesFragmentPager

    /**
     * Null until the first getFiles result arrives; until then initTabs passes null counts, so
     * every badge stays hidden.
     */
    private var categoriesBadges: CategoriesBadges? = null
    /**
     * Set through setFileManagerFragment; while it is null, the new-folder button does nothing.
     */
    private var fileManagerFragment: FileManagerFragment? = null
    /**
     * True from showGuideBg until hideGuideBg; canGoBack uses it to decide whether a back press
     * only closes the guide.
     */
    private var isGuideMode = false
    /**
     * Held between onAttach and onDetach; calls through it are skipped while it is null.
     */
    private var listener: CategoriesPagerFragmentListener? = null
    private val authentication: Authentication =
        App.authentication
    private var disposable = CompositeDisposable()
    /**
     * Reported by a child fragment through changeCanGoBack and returned by canGoBack when guide
     * mode is off.
     */
    private var canGoBack = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_categories, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Badges are recounted every time the fragment starts, so files added while it was stopped
        // show up.
        getFiles()
        disposable = CompositeDisposable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pager, tabs, sort button and tab listener are set up only when a context exists;
        // otherwise adapter stays unset.
        context?.let { cntx ->
            adapter = CategoriesFragmentPager(childFragmentManager, cntx, this)
            viewPager.adapter = adapter
            // setupWithViewPager builds one tab per adapter page; initTabs then gives each tab its
            // custom view.
            tabs.setupWithViewPager(viewPager)

            initTabs()

            // Runs after the tabs exist so that select() can find the tab stored in preferences.
            openTabDownloadedFile()

            sort.setOnClickListener {
                val sortListener = object : SortPopupMenuHelper.SortListener {
                    override fun sort(sortType: SortType) {
                        App.mustReload.postValue(Unit)

                        // A missing count key yields -1, and a null preferences object turns the
                        // Int? into the string "null"; the all-files tab always reports "0".
                        val sharedPreferences = context?.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE)
                        // Positions map as 0 video, 1 audio, 2 images, 3 documents, 4 downloads;
                        // any other position is treated as all files.
                        when (tabs.selectedTabPosition) {
                            0 -> sendStorageEvent("tab_video", sharedPreferences?.getInt("tab_video_files", -1).toString(), getAction(sortType))
                            1 -> sendStorageEvent("tab_audio", sharedPreferences?.getInt("tab_audio_files", -1).toString(), getAction(sortType))
                            2 -> sendStorageEvent("tab_images", sharedPreferences?.getInt("tab_images_files", -1).toString(), getAction(sortType))
                            3 -> sendStorageEvent("tab_doc", sharedPreferences?.getInt("tab_doc_files", -1).toString(), getAction(sortType))
                            4 -> sendStorageEvent("tab_downloads", sharedPreferences?.getInt("tab_downloads_files", -1).toString(), getAction(sortType))

                            else -> sendStorageEvent("tab_files", 0.toString(), getAction(sortType))
                        }

                    }
                }
                // The popup is anchored to the sort button, and the chosen SortType arrives in
                // sortListener.sort above.
                SortPopupMenuHelper(cntx, App.authentication, sortListener).createPopupMenu(it)
                    .showPopupMenu()
            }
            tabs.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Recolors every tab; for the newly selected tab this also hides its badge and
                    // saves its newest date.
                    initTabs()
                    // The "new folder" button is only available on the all files tab
                    if (tab == tabs.getTabAt(5)) {
                        newFolder.visibility = View.VISIBLE
                    } else {
                        newFolder.visibility = View.GONE
                    }
                    val sharedPreferences = context?.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE)
                    // The tab is dereferenced with !!, so a null tab throws here.
                    when (tab!!.position) {
                        0 -> sendStorageEvent("tab_video", sharedPreferences?.getInt("tab_video_files", -1).toString(), "screenview")
                        1 -> sendStorageEvent("tab_audio", sharedPreferences?.getInt("tab_audio_files", -1).toString(), "screenview")
                        2 -> sendStorageEvent("tab_images", sharedPreferences?.getInt("tab_images_files", -1).toString(), "screenview")
                        3 -> sendStorageEvent("tab_doc", sharedPreferences?.getInt("tab_doc_files", -1).toString(), "screenview")
                        4 -> sendStorageEvent("tab_downloads", sharedPreferences?.getInt("tab_downloads_files", -1).toString(), "screenview")

                        else -> sendStorageEvent("tab_files", 0.toString(), "screenview")
                    }


                }

            })

        }

        // Giving the overlay a click listener makes it consume taps, so views underneath do not
        // react while the guide is shown.
        guideBg.setOnClickListener {

        }

        newFolder.setOnClickListener {
            fileManagerFragment?.createDirectoryClicked()
        }

        search.setOnClickListener {
            val sharedPreferences = context?.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE)
            when (tabs.selectedTabPosition) {
                0 -> sendStorageEvent("tab_video", sharedPreferences?.getInt("tab_video_files", -1).toString(), "search")
                1 -> sendStorageEvent("tab_audio", sharedPreferences?.getInt("tab_audio_files", -1).toString(), "search")
                2 -> sendStorageEvent("tab_images", sharedPreferences?.getInt("tab_images_files", -1).toString(), "search")
                3 -> sendStorageEvent("tab_doc", sharedPreferences?.getInt("tab_doc_files", -1).toString(), "search")
                4 -> sendStorageEvent("tab_downloads", sharedPreferences?.getInt("tab_downloads_files", -1).toString(), "search")

                else -> sendStorageEvent("tab_files", 0.toString(), "search")
            }

            // The search screen opens only while the host activity is attached, with its media
            // type taken from the selected tab using the same position mapping.
            listener?.let { listener ->
                val fragment = SearchFragment.newInstance(
                    when (tabs.selectedTabPosition) {
                        0 -> MediaTypes.VIDEO
                        1 -> MediaTypes.AUDIO
                        2 -> MediaTypes.IMAGES
                        3 -> MediaTypes.DOCUMENTS
                        4 -> MediaTypes.DOWNLOADS

                        else -> MediaTypes.ALL_FILES
                    }
                )
                // Lets the search screen call onShowFileInDirectory, which jumps to the all files
                // tab.
                fragment.listener = this
                listener.showSearchFragment(fragment)
            }

        }
    }

    /**
     * Ascending and descending variants map to the same action name, so both SIZE and SIZE_DESC
     * give "sort_by_size"; an unmatched type would return the empty initial value.
     */
    fun getAction(sortType: SortType): String {
        var action = ""
        when (sortType) {
            SortType.DATE, SortType.DATE_DESC -> {
                action = "sort_by_date"
            }
            SortType.NAME, SortType.NAME_DESC -> {
                action = "sort_by_name"
            }
            SortType.SIZE, SortType.SIZE_DESC -> {
                action = "sort_by_size"
            }
        }
        return action
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposes the badge subscription so a late result cannot touch the views after
        // destruction.
        disposable.dispose()
    }

    private fun initTabs() {
        // The synthetic tabs view is null once the fragment's view is gone, which can happen when
        // a badge result arrives late.
        if (tabs == null) return

        // The first pass, before custom views exist, builds them; later passes update them in
        // place. Only positions 0 to 3 receive badge counts, so the downloads and all files badges
        // stay hidden.
        for (i in 0 until tabs.tabCount) {
            if (tabs.getTabAt(i)?.customView != null) {
                updateCustomTab(
                    tabs.getTabAt(i)!!.customView!!, tabs.getTabAt(i)?.isSelected ?: false,
                    when (i) {
                        0 -> {
                            categoriesBadges?.videoBadge
                        }
                        1 -> {
                            categoriesBadges?.audiosBadge
                        }
                        2 -> {
                            categoriesBadges?.imagesBadge
                        }
                        3 -> {
                            categoriesBadges?.docsBadge
                        }
                        else -> {
                            null
                        }
                    }
                )
            } else {
                // Sets tab 0's drawable icon during a creation pass, before the custom views are
                // attached.
                tabs.getTabAt(0)?.setIcon(R.drawable.ic_videos)

                tabs.getTabAt(i)?.customView = getCustomTab(i, tabs.getTabAt(i)?.isSelected ?: false)
            }
        }
    }

    /**
     * Inflates custom_tab without a parent, fills its title and image from the adapter for this
     * position, and colors it; no badge is passed, so the badge starts hidden.
     */
    private fun getCustomTab(position: Int, isSelected: Boolean = false): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.custom_tab, null)

        view.findViewById<TextView>(R.id.tabTitle).text = adapter.getPageTitle(position)
        view.findViewById<ImageView>(R.id.tabImage).setImageResource(adapter.getPageImage(position))

        updateCustomTab(view, isSelected)

        return view
    }

    /**
     * Colors the icon and title by selection and shows the badge only for an unselected tab with
     * new files. Example: 3 new videos on unselected tab 0 show "3"; selecting tab 0 hides the
     * badge, zeroes the shared count and saves the newest video date.
     */
    private fun updateCustomTab(
        view: View,
        isSelected: Boolean = false,
        countOfBadges: BadgeCount? = null
    ) {
        val color = if (isSelected) {
            ContextCompat.getColor(view.context, R.color.colorPrimary)
        } else {
            ContextCompat.getColor(view.context, R.color.custom_gray_1)
        }

        if (countOfBadges != null && countOfBadges.countOfNewFiles != 0) {
            view.findViewById<TextView>(R.id.badge).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.badge).text = countOfBadges.countOfNewFiles.toString()

            if (isSelected) {
                view.findViewById<TextView>(R.id.badge).visibility = View.GONE

                // countOfBadges is the object held in categoriesBadges, so zeroing it keeps later
                // initTabs passes from showing the badge until getFiles builds fresh counts.
                countOfBadges.countOfNewFiles = 0

                // Remember the newest seen file so the badge is not shown again
                when (tabs.selectedTabPosition) {
                    0 -> {
                        authentication.setDateOfVideos(countOfBadges.lastItemDate)
                    }
                    1 -> {
                        authentication.setDateOfAudios(countOfBadges.lastItemDate)
                    }
                    2 -> {
                        authentication.setDateOfImages(countOfBadges.lastItemDate)
                    }
                    3 -> {
                        authentication.setDateOfDocs(countOfBadges.lastItemDate)
                    }
                }

            }
        } else {
            view.findViewById<TextView>(R.id.badge).visibility = View.GONE
        }

        view.findViewById<ImageView>(R.id.tabImage).setColorFilter(color)
        view.findViewById<TextView>(R.id.tabTitle).setTextColor(color)
    }

    // Counts the files newer than the last seen date of each category to fill the tab badges
    private fun getFiles() {
        // Each of the four streams emits a single Unit, drops it when there is no context, and
        // maps it on an IO thread to a BadgeCount. The count holds the files newer than the saved
        // date, and the date is the newest modifiedDate, or the current time for an empty list.
        // Example: saved date 1000 and files at 1500, 1200 and 900 give a count of 2 and a date of
        // 1500.
        val videos = Observable.just(Unit)
            .observeOn(Schedulers.io())
            .filter {
                // When the context is null this source emits nothing, and combineLatest then
                // produces no badges for this call.
                context != null
            }
            .map {
                val helper = FileManagerItemHelper()
                // A descending sort puts the newest file first, which firstOrNull relies on for
                // lastItemDate.
                val videos = helper.getVideos(context).sortedByDescending {
                    it.modifiedDate
                }.sortedByDescending {
                    it.modifiedDate
                }
                BadgeCount(
                    videos.filter {
                        it.modifiedDate > authentication.getDateVideos()
                    }.size,
                    videos.firstOrNull()?.modifiedDate ?: Calendar.getInstance().timeInMillis
                )
            }
            .observeOn(AndroidSchedulers.mainThread())

        val audios = Observable.just(Unit)
            .observeOn(Schedulers.io())
            .filter {
                context != null
            }
            .map {
                val helper = FileManagerItemHelper()
                val audios = helper.getAudios(context).sortedByDescending {
                    it.modifiedDate
                }.sortedByDescending {
                    it.modifiedDate
                }
                BadgeCount(
                    audios.filter {
                        it.modifiedDate > authentication.getDateAudios()
                    }.size,
                    audios.firstOrNull()?.modifiedDate ?: Calendar.getInstance().timeInMillis
                )
            }
            .observeOn(AndroidSchedulers.mainThread())

        val images = Observable.just(Unit)
            .observeOn(Schedulers.io())
            .filter {
                context != null
            }
            .map {
                val helper = FileManagerItemHelper()
                val images = helper.getImages(context).sortedByDescending {
                    it.modifiedDate
                }.sortedByDescending {
                    it.modifiedDate
                }
                BadgeCount(
                    images.filter {
                        it.modifiedDate > authentication.getDateImages()
                    }.size,
                    images.firstOrNull()?.modifiedDate ?: Calendar.getInstance().timeInMillis
                )
            }
            .observeOn(AndroidSchedulers.mainThread())

        val documents = Observable.just(Unit)
            .observeOn(Schedulers.io())
            .filter {
                context != null
            }
            .map {
                val helper = GetDirectoryHelper()
                // Documents are found by GetDirectoryHelper scanning from two levels above the
                // external storage directory, not through FileManagerItemHelper.
                val docs = helper.findDocuments(Environment.getExternalStorageDirectory().parentFile.parentFile)
                    .sortedByDescending {
                        it.modifiedDate
                    }
                BadgeCount(
                    docs.filter {
                        it.modifiedDate > authentication.getDateDocs()
                    }.size,
                    docs.firstOrNull()?.modifiedDate ?: Calendar.getInstance().timeInMillis
                )
            }
            .observeOn(AndroidSchedulers.mainThread())

        // combineLatest waits until all four sources have emitted; since each emits once, the
        // subscriber runs at most once per getFiles call, on the main thread.
        Observables.combineLatest(videos, audios, images, documents, { videoBadge, audiosBadge, imagesBadge, docsBadge ->
            return@combineLatest CategoriesBadges(videoBadge, audiosBadge, imagesBadge, docsBadge)
        })
            .subscribe {
                // The badges are stored before the redraw because initTabs reads them from this
                // field.
                categoriesBadges = it
                initTabs()
            }
            .addTo(disposable)
    }

    /**
     * A non-zero pending badge count selects the tab index stored under downloaded_file_type
     * (default 0); otherwise either the zip or the directory flag selects the all files tab.
     */
    private fun openTabDownloadedFile() {
        val sharedPreferences = activity?.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE)

        if (sharedPreferences?.getInt("shared_prefs_finished_files_badges", 0) != 0) {
            val numberOfTab = sharedPreferences?.getInt("downloaded_file_type", 0)
            tabs.getTabAt(numberOfTab!!)?.select()
        } else if (sharedPreferences?.getBoolean("open_zip_file", false)!!) {
            tabs.getTabAt(5)?.select()
        } else if (sharedPreferences?.getBoolean("open_directory", false)!!) {
            tabs.getTabAt(5)?.select()
        }
    }

    /**
     * Passes the tab name, count and action to AnalyticHelper twice in different orders, plus null
     * and 0.
     */
    fun sendStorageEvent(tabName: String, numberOfFiles: String, action: String) {
        AnalyticHelper(activity).sendDataAnalytics(tabName, numberOfFiles, action, tabName, action, numberOfFiles, null, 0)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The fragment can live only in a host that implements the listener; any other host makes
        // attachment throw.
        if (context !is CategoriesPagerFragmentListener) {
            throw RuntimeException("$context must implement CategoriesPagerFragmentListener")
        }

        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * This relay and the ones below pass child callbacks straight to the host activity and do
     * nothing once it is detached.
     */
    override fun mustShowRateUs() {
        listener?.mustShowRateUs()
    }

    override fun removeBadge() {
        listener?.removeBadge()
    }

    override fun showBrowser() {
        listener?.showBrowser()
    }

    override fun onFileCopyState(isStart: Boolean) {
        listener?.onFileCopyState(isStart)
    }

    override fun onFileCopyOrMove(
        isCopy: Boolean,
        fileManagerItem: FileManagerItem?,
        fragment: FileManagerFragment
    ) {
        listener?.onFileCopyOrMove(isCopy, fileManagerItem, fragment)
    }

    override fun changeCanGoBack(canGoBack: Boolean) {
        // Stores the child's back-navigation flag for canGoBack.
        this.canGoBack = canGoBack
    }

    override fun setFileManagerFragment(fileManagerFragment: FileManagerFragment, path: String?) {
        // Keeps the reference for the new-folder button before the host is told about it.
        this.fileManagerFragment = fileManagerFragment

        listener?.setFileManagerFragment(fileManagerFragment, path)
    }

    override fun changeTab() {
        // Moves to the next tab; from the last tab getTabAt finds no tab and nothing happens.
        tabs.getTabAt(tabs.selectedTabPosition + 1)?.select()
    }

    override fun onShowFileInDirectory(parentPath: String?, fileName: String?) {
        // Switches to the all files tab, then asks its fragment to list parentPath; a null
        // parentPath throws, and a missing fragment skips the call.
        tabs.getTabAt(5)?.select()

        adapter.allFilesFragment?.getFiles(parentPath!!, fileName)

    }

    /**
     * The flag and the paging lock apply on every API level, but the fade-in, the visible overlay
     * and the host notification happen only on Lollipop and above.
     */
    override fun showGuideBg() {
        isGuideMode = true
        viewPager.setDisable(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val alphaAnimation: Animation = AlphaAnimation(0.0f, 1.0f)
            alphaAnimation.duration = 1000

            guideBg.startAnimation(alphaAnimation)

            guideBg.visibility = View.VISIBLE

            listener?.showGuideBg()
        }
    }

    /**
     * Clears guide mode and unlocks paging before the early return, so both happen even when the
     * overlay is already hidden.
     */
    override fun hideGuideBg() {
        isGuideMode = false
        viewPager.setDisable(false)

        if (guideBg.visibility == View.GONE) return
        // Reached only when the overlay was visible, so the event is logged once per dismissal.
        sendStorageEvent("tab_video", "mp4", "shading_play")

        adapter.documentsFragment?.hideGuideBG()

        adapter.videosFragment?.hideGuideBG()
        adapter.audiosFragment?.hideGuideBG()
        adapter.imagesFragment?.hideGuideBG()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val alphaAnimation: Animation = AlphaAnimation(1.0f, 0.0f)
            alphaAnimation.duration = 1000

            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Hiding at the end of the fade keeps the fade visible, but during the fade a
                    // second call still passes the GONE check.
                    guideBg.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            guideBg.startAnimation(alphaAnimation)

            listener?.hideGuideBg()
        }
    }

    /**
     * In guide mode a back press marks the guide as shown, closes it and returns false so the host
     * does not navigate back. Otherwise the child's reported flag decides.
     */
    fun canGoBack(): Boolean {
        if (isGuideMode) {
            authentication.highlightedGuideShown()

            hideGuideBg()

            // When the overlay was already gone, hideGuideBg returned early, so these calls are
            // what reach the children in that case.
            adapter.videosFragment?.hideGuideBG()
            adapter.audiosFragment?.hideGuideBG()
            adapter.imagesFragment?.hideGuideBG()

            return false
        }

        return canGoBack
    }

    /**
     * The host activity must implement this; showSearchFragment is called from the search button,
     * and the other methods mirror callbacks relayed above.
     */
    interface CategoriesPagerFragmentListener {
        fun mustShowRateUs()
        fun removeBadge()
        fun showBrowser()
        fun onFileCopyState(isStart: Boolean)
        fun onFileCopyOrMove(
            isCopy: Boolean,
            fileManagerItem: FileManagerItem?,
            fragment: FileManagerFragment
        )

        fun setFileManagerFragment(fileManagerFragment: FileManagerFragment, path: String?)
        fun showGuideBg()
        fun hideGuideBg()
        fun showSearchFragment(fragment: SearchFragment)
    }
}
