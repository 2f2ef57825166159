/*
 * Shows the documents list for one category tab. It scans through GetDirectoryHelper on each
 * resume and on each change of App.mustReload, and receives the result in setData. setData hides
 * the loading view, fills the adapter and switches between the list and the empty state. When the
 * result is not empty, it may also show a floating tooltip and a highlighted guide background.
 * While the guide is up, guideShown stops the list from scrolling and the listener's showGuideBg
 * and hideGuideBg calls keep the parent in step. File opens are recorded through
 * App.authentication, and those counts limit when the tooltip appears.
 */
package com.example.savefromNew.fragment.documentsAndDownloads

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.fragment.documentsAndDownloads.adapter.DocumentsAdapter
import com.example.savefromNew.helper.GetDirectoryHelper
import com.example.savefromNew.model.DocumentModel
import com.example.savefromNew.model.FileManagerItem

/**
 * Extends DocumentsBaseFragment, which supplies the inherited adapter and the open and
 * openMsOffice behaviour that this class extends.
 */
class DocumentsFragment : DocumentsBaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = DocumentsFragment()
    }

    /**
     * Set by the categories pager both after creation and after restore; while it is null, the ?.
     * calls skip the parent guide callbacks.
     */
    var listener: DocumentsFragmentListener? = null
    private var startTime = 0L
    /**
     * True while the highlighted guide background is showing; the layout manager reads it to block
     * vertical scrolling.
     */
    private var guideShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_documents, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startTime = System.currentTimeMillis()

        // Each change of App.mustReload rescans the documents while this view lives.
        App.mustReload.observe(viewLifecycleOwner, Observer {
            GetDirectoryHelper().findDocuments(this@DocumentsFragment)
        })
        // The adapter is only built when a context is attached, and its listener sends the
        // adapter's callbacks back to this fragment.
        context?.let {
            adapter = DocumentsAdapter(it, false)
            adapter.listener = this
            requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        }
        requireView().findViewById<RecyclerView>(R.id.recycler)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Movement in either direction hides the tooltip, as tapping its close button
                    // does.
                    if (dy != 0 || dx != 0) {
                        tooltipShown()
                    }
                }
            })
        // The list cannot scroll vertically while guideShown is true, which lasts until
        // hideGuideBG clears the flag.
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
            object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {

                    if (guideShown) return false
                    return true
                }
            }
        requireView().findViewById<ImageView>(R.id.closeGuide).setOnClickListener {

            tooltipShown()
            // Only this explicit close is recorded as a closed tooltip; hiding by scrolling is
            // not, and showTooltip requires fewer than 3 closes.
            App.authentication.tooltipClosed()
        }
    }

    override fun onDocumentClick(extension: String, filePath: String) {

    }

    /**
     * Delegates the open to the base class, then records it through App.authentication, whose
     * openedFilesCount limits showTooltip.
     */
    override fun open(path: String, name: String) {

        super.open(path, name)

        App.authentication.fileOpened()
    }

    override fun openMsOffice(path: String) {

        super.openMsOffice(path)

        App.authentication.fileOpened()
    }

    override fun onShowUnzippedFile(fileName: String) {

    }

    override fun openMedia(fileManagerItem: FileManagerItem) {

    }

    override fun openImage(fileManagerItem: FileManagerItem) {

    }

    override fun onResume() {
        super.onResume()

        // Rescans on every resume; with the pager's resume-only-current behaviour, this happens
        // when this tab becomes the current one.
        GetDirectoryHelper().findDocuments(this)
    }

    override fun setData(files: List<DocumentModel>) {

        // View updates are posted to the UI thread because this may be called from another thread,
        // and are skipped when the view is gone by then. The preference write below does not wait
        // for them and still runs when the activity is null.
        activity?.runOnUiThread {

            // A null result means the view has been destroyed by the time this runs on the UI
            // thread, so the update is dropped.
            if (view?.findViewById<LinearLayout>(R.id.loading) != null) {

                // An empty result shows neither the tooltip nor the guide, only the empty state.
                if (files.isNotEmpty()) {

                    showTooltip()
                    showGuideBG()
                }
                adapter.documents = files
                requireView().findViewById<LinearLayout>(R.id.loading)?.visibility = View.GONE
                checkEmptyState()
            }
        }

        // Stores the size of the latest result under tab_doc_files, for example 12 after a scan
        // that finds 12 files; apply writes it asynchronously.
        context?.let {
            it.getSharedPreferences(
                "shared_prefs_events",
                Context.MODE_PRIVATE
            )?.edit()?.putInt("tab_doc_files", files.size)?.apply()
        }
    }

    /**
     * Reads the adapter's current documents, so it must run after setData assigns
     * adapter.documents.
     */
    private fun checkEmptyState() {
        if (adapter.documents.isEmpty()) {

            requireView().findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.emptyState).visibility = View.VISIBLE
        } else {

            requireView().findViewById<RecyclerView>(R.id.recycler)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.emptyState)?.visibility = View.GONE
        }
    }

    private fun showTooltip() {
        // Shows only when all three hold: fewer than 3 closed tooltips, fewer than 2 opened files,
        // and App.docsTooltipShown still false; this file sets that flag on first display and
        // never clears it.
        if (App.authentication.countOfClosedTooltips() < 3 && App.authentication.openedFilesCount() < 2 && !App.docsTooltipShown) {
            App.docsTooltipShown = true
            requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.VISIBLE
            val animation =
                AnimationUtils.loadAnimation(context, R.anim.floating_animation_vertical)
            requireView().findViewById<RelativeLayout>(R.id.guide).animation = animation
        }

    }

    /**
     * Returns true only when it has hidden a visible tooltip; removing the animation first stops
     * the floating motion.
     */
    override fun tooltipShown(): Boolean {
        if (requireView().findViewById<RelativeLayout>(R.id.guide).visibility == View.VISIBLE) {
            requireView().findViewById<RelativeLayout>(R.id.guide).animation = null
            requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * Implemented by the parent screen so it can show or hide its own background together with
     * this fragment's highlighted guide.
     */
    interface DocumentsFragmentListener {
        fun showGuideBg()
        fun hideGuideBg()
    }

    /**
     * Acts only while the guide is up: it asks the parent to hide its background and records the
     * guide as shown, but guideShown itself is cleared only by hideGuideBG.
     */
    override fun hideGuideBGParent() {

        if (guideShown) {
            listener?.hideGuideBg()
            App.authentication.highlightedGuideShown()
        }
    }

    /**
     * Tells the base class that this is the documents tab and not downloads.
     */
    override fun isDownloads() = false

    override fun hideGuideBG() {
        guideShown = false
        requireView().findViewById<View>(R.id.guideBg)?.visibility = View.GONE
    }

    /**
     * Sets guideShown before showing the background, so scrolling is locked by the time the parent
     * is told to show its own background.
     */
    private fun showGuideBG() {
        if (App.authentication.canShowHighlightedGuide()) {
            guideShown = true
            requireView().findViewById<View>(R.id.guideBg).visibility = View.VISIBLE
            listener?.showGuideBg()
        }
    }
}
