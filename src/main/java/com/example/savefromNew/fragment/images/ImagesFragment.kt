/*
 * Shows the device's images in a three-column grid and reloads them on resume or when
 * App.mustReload fires. getFiles loads the files on an IO thread, sorts them by the stored sort
 * type, and turns them into labelled DocumentModel rows (null entries fill out short rows). It
 * then hands the rows to the adapter on the main thread. A floating tooltip and a highlighted
 * guide overlay can appear over the first cell; guideShown locks vertical scrolling until an image
 * click or hideGuideBG clears it. Clicks are reported to the host through ImagesFragmentListener.
 */
package com.example.savefromNew.fragment.images

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.fragment.BaseFragment
import com.example.savefromNew.fragment.images.adapter.ImagesAdapter
import com.example.savefromNew.helper.AnalyticHelper
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.model.DocumentModel
import com.example.savefromNew.model.FileManagerItem
import com.example.savefromNew.model.SortType
import com.example.savefromNew.ui.GridSpacingItemDecoration
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_images.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImagesFragment : BaseFragment(), ImagesAdapter.OnImageClickListener {

    /**
     * Replaced in onViewCreated and disposed in onDetach, so subscriptions from getFiles die with
     * the fragment.
     */
    private var disposable = CompositeDisposable()

    /**
     * While true, the grid's layout manager refuses vertical scrolling.
     */
    var guideShown = false

    private lateinit var adapter: ImagesAdapter

    var listener: ImagesFragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_images, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment itself is the lifecycle owner, so the reload observer is removed when the
        // fragment is destroyed.
        App.mustReload.observe(this, Observer {
            getFiles()
        })

        // Setting a listener makes the overlay items clickable, so taps on them are consumed
        // instead of reaching the views beneath.
        guideBgItem.setOnClickListener {}

        guideBgItemSecond.setOnClickListener {}

        disposable = CompositeDisposable()

        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any real scroll movement hides the floating tooltip.
                if (dy !=0 || dx != 0) {
                    tooltipShown()
                }
            }
        })

        initRecycler()

        // Starts the tooltip one cell width plus the grid margin from the edge, so it sits beside
        // the first image.
        val marginParams = guide.layoutParams as FrameLayout.LayoutParams
        marginParams.setMarginStart(
            getItemHeight() + resources.getDimensionPixelOffset(R.dimen.images_horizontal_margin)
        )

        val marginParamsBg = guideBgItem.layoutParams as LinearLayout.LayoutParams
        // Sizes the guide highlight to one cell plus its spacing, so it frames the first grid
        // item.
        marginParamsBg.height = getItemHeight() + resources.getDimensionPixelOffset(R.dimen.image_item_margin) + resources.getDimensionPixelOffset(R.dimen.images_horizontal_margin)/2

        marginParamsBg.setMarginStart(getItemHeight() + resources.getDimensionPixelOffset(R.dimen.images_horizontal_margin) + resources.getDimensionPixelOffset(R.dimen.images_horizontal_margin)/2)
    }

    override fun onResume() {
        super.onResume()

        getFiles()
    }

    override fun onDetach() {
        super.onDetach()
        disposable.dispose()
    }

    fun hideGuideBG() {
        guideShown = false
        guideBg?.visibility = View.GONE
    }

    /**
     * Does nothing when the fragment has no context, leaving adapter uninitialised.
     */
    private fun initRecycler() {
        context?.let {
            adapter = ImagesAdapter(it, AnalyticHelper(activity), getItemHeight(), this)

            recycler.addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    resources.getDimensionPixelSize(
                        R.dimen.images_horizontal_margin
                    )
                )
            )

            // The span count of 3 must match the GridSpacingItemDecoration and the row padding in
            // sortByDate and sortBySize.
            recycler.layoutManager = object : GridLayoutManager(it, 3) {
                override fun canScrollVertically(): Boolean {
                    return !guideShown
                }
            }
            recycler.adapter = adapter
        }
    }

    private fun showTooltip() {
        // Shows the tooltip only while fewer than 3 tooltips have been closed and fewer than 2
        // files opened, and at most once while App.imagesTooltipShown stays false.
        if (App.authentication.countOfClosedTooltips() < 3
            && App.authentication.openedFilesCount() < 2
            && !App.imagesTooltipShown
        ) {
            App.imagesTooltipShown = true
            guide.visibility = View.VISIBLE

            val animation = AnimationUtils.loadAnimation(context, R.anim.floating_animation_horizontal)
            guide.animation = animation
        }
    }

    private fun getFiles() {
        Observable.just(Unit)
            .observeOn(Schedulers.io())
            .map {
                val res = FileManagerItemHelper().getImages(context)
                // DATE and SIZE sort largest first, while the _DESC variants sort ascending; NAME
                // sorts in reverse alphabetical order.
                when (App.authentication.getSort()) {
                    SortType.DATE -> {
                        if (res.size > 1)
                            res.sortByDescending { it?.getModifiedDate() }
                    }
                    SortType.DATE_DESC -> {
                        if (res.size > 1)
                            res.sortBy { it?.getModifiedDate() }
                    }
                    SortType.SIZE -> {
                        if (res.size > 1)
                            res.sortByDescending { it?.getSize() }
                    }
                    SortType.SIZE_DESC -> {
                        if (res.size > 1)
                            res.sortBy { it?.getSize() }
                    }
                    SortType.NAME -> {
                        if (res.size > 1)
                            res.sortByDescending { it?.getName() }
                    }
                    SortType.NAME_DESC -> {
                        if (res.size > 1)
                            res.sortBy { it?.getName() }
                    }
                }
                res
            }
            .map {
                // Groups by date label, by size label via getSize, or not at all for name sorts.
                when (App.authentication.getSort()) {
                    SortType.DATE, SortType.DATE_DESC -> sortByDate(it)
                    SortType.NAME, SortType.NAME_DESC -> sortByName(it)
                    else -> sortBySize(it)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The UI is touched only while the synthetic loading view is still found, so
                // results that arrive without a view are dropped.
                if (loading != null) {
                    adapter.images = it
                    if (it.isEmpty()) {
                        // On the first run with no images, the host is asked to switch tabs.
                        if (!App.authentication.isNotFirtsRun())
                            listener?.changeTab()
                    } else {
                        showTooltip()

                        if (App.authentication.canShowHighlightedGuide()) {
                            guideShown = true
                            guideBg.visibility = View.VISIBLE
                            listener?.showGuideBg()
                        }
                    }

                    // Marked after either branch, so the tab switch can happen only on the first
                    // load.
                    App.authentication.setNotFirstRun()

                    loading.visibility = View.GONE

                    checkEmptyState()
                }
            }.addTo(disposable)
    }

    /**
     * Builds rows where each date label starts on a new grid row, padding the previous group with
     * null cells.
     */
    private fun sortByDate(items: List<FileManagerItem>): List<DocumentModel> {
        val res = ArrayList<DocumentModel?>()

        val format = SimpleDateFormat("dd, MMM yyyy", Locale.getDefault())
        items.forEach {
            val date = format.format(Date(it.getModifiedDate()))
            val document = DocumentModel(
                date,
                it
            )
            // Number of cells already used in the current row; 0 means the next item starts a
            // fresh row.
            val filesDiff = res.size % 3

            // Fill the rest of the row with empty cells when a new group starts
            if (res.isNotEmpty() && res.last() != null && res.last()?.date != document.date && filesDiff != 0) {
                // For example, with 4 cells filled, filesDiff is 1 and 3 xor 1 is 2, so two nulls
                // are added; with 5 filled, 3 xor 2 gives one.
                for (i in 1..(3 xor filesDiff)) {
                    res.add(null)
                }
            }

            res.add(document)
        }

        return res as List<DocumentModel>
    }

    /**
     * Pads groups the same way as sortByDate, using the label from getSize in place of a date.
     */
    private fun sortBySize(items: List<FileManagerItem>): List<DocumentModel> {
        val res = ArrayList<DocumentModel?>()

        items.forEach {
            val document = DocumentModel(
                getSize(it),
                it
            )
            val filesDiff = res.size % 3

            if (res.isNotEmpty() && res.last() != null && res.last()?.date != document.date && filesDiff != 0) {
                for (i in 1..(3 xor filesDiff)) {
                    res.add(null)
                }
            }

            res.add(document)
        }

        return res as List<DocumentModel>
    }

    /**
     * Every label is empty, so no rows are padded and items flow without grouping.
     */
    private fun sortByName(items: List<FileManagerItem>): List<DocumentModel> {
        val res = ArrayList<DocumentModel>()

        items.forEach {
            res.add(
                DocumentModel(
                    "",
                    it
                )
            )
        }

        return res
    }

    private fun checkEmptyState() {
        if (adapter.images.isEmpty()) {
            recycler.visibility = View.GONE
            emptyState.visibility = View.VISIBLE
        } else {
            recycler.visibility = View.VISIBLE
            emptyState.visibility = View.GONE
        }
    }

    /**
     * Cell side equals the screen width minus the total horizontal margin, split three ways; for
     * example, (1080 − 60) / 3 = 340 px.
     */
    private fun getItemHeight(): Int {
        val display = activity?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        return (size.x - resources.getDimensionPixelOffset(R.dimen.images_horizontal_margin_all)) / 3
    }

    /**
     * Clears the guide here and in the host, records progress that later limits showTooltip, logs
     * the event, and then passes the file name to checkUnzippedFileNameInDB.
     */
    override fun onImageClick(extension: String, fileName: String) {
        hideGuideBG()
        listener?.hideGuideBg()

        App.authentication.highlightedGuideShown()
        App.authentication.fileOpened()

        sendStorageEvent("play", "tab_images", extension)
        activity?.let {
            checkUnzippedFileNameInDB(fileName, it)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ImagesFragment {
            return ImagesFragment()
        }
    }

    /**
     * Returns true only when a visible tooltip was hidden; its animation is cleared as it goes.
     */
    override fun tooltipShown(): Boolean {
        if (guide.visibility == View.VISIBLE) {
            guide.animation = null
            guide.visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * Callbacks the host sets through listener; calls are skipped while it is null.
     */
    interface ImagesFragmentListener {
        fun showGuideBg()
        fun hideGuideBg()
        fun changeTab()
    }
}
