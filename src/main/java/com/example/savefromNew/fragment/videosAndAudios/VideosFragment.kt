/*
 * Lists the device's video files, newest first, as a screen built on BaseMediaFragment. When the
 * view is created it sets up the adapter and a layout manager, then loads the files on an IO
 * thread and hands the sorted list back to the main thread. With a non-empty list it may also show
 * a floating tooltip and a highlighted guide. The guideShown flag is read by the layout manager,
 * so vertical scrolling stays locked until hideGuideBG clears it. Scrolling or tapping the close
 * icon hides the tooltip, and every subscription is added to the inherited disposable.
 */
package com.example.savefromNew.fragment.videosAndAudios

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.fragment.videosAndAudios.adapter.VideosAdapter
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.model.DownloadObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class VideosFragment : BaseMediaFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = VideosFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Passing false inflates the layout without attaching it; the container only supplies
        // layout parameters.
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.removeBadge()
        initRecycler()
        updateDownloadsLogic()

        // listener is nullable, so with no listener set the button does nothing.
        requireView().findViewById<Button>(R.id.downloadVideo).setOnClickListener {
            listener?.showBrowser()
        }

        // Closing both hides the tooltip and reports the close to App.authentication, whose
        // countOfClosedTooltips is one of the checks in showTooltip.
        requireView().findViewById<ImageView>(R.id.closeGuide).setOnClickListener {
            tooltipShown()
            App.authentication.tooltipClosed()
        }

        requireView().findViewById<RecyclerView>(R.id.recycler)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Any nonzero movement on either axis hides the tooltip, while a callback with
                    // dx and dy both zero leaves it visible.
                    if (dy != 0 || dx != 0) {
                        tooltipShown()
                    }
                }
            })
    }

    private fun initRecycler() {
        // Without an attached activity no adapter is built and getFiles is never called.
        activity?.let {
            adapter =
                VideosAdapter(it.applicationContext, it, this, getItemHeight())

            requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
                object : LinearLayoutManager(context) {
                    // scrolling is locked while the highlighted guide is shown
                    override fun canScrollVertically() = !guideShown
                }

            // The listener is set before getFiles, so the adapter already has it when the list
            // arrives.
            adapter.listener = this
            getFiles()
        }
    }

    override fun getFiles() {
        // Observable.just(Unit) only switches threads: the file scan in map runs on the IO
        // scheduler, and the result goes to the main thread.
        Observable.just(Unit)
            .observeOn(Schedulers.io())
            .map {
                FileManagerItemHelper().getVideos(context)
                    .sortedByDescending {
                        // For example, files modified at 300, 100 and 200 come out in the order
                        // 300, 200, 100.
                        return@sortedByDescending it.modifiedDate
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The lookup returns a platform type, so this check skips the UI update when the
                // layout has no loading view.
                if (requireView().findViewById<LinearLayout>(R.id.loading) != null) {
                    requireView().findViewById<LinearLayout>(R.id.loading).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE

                    updateList(it.toMutableList())
                    // The tooltip and guide are considered only when at least one video was found.
                    if (it.isNotEmpty()) {
                        showTooltip()
                        if (App.authentication.canShowHighlightedGuide()) {
                            guideShown = true
                            requireView().findViewById<View>(R.id.guideBg).visibility =
                                View.VISIBLE
                            listener?.showGuideBg()
                        }
                    }
                }
            }.addTo(disposable)
    }

    override fun getFilesAfterDownloading() {
        // Handler() uses the calling thread's looper and waits 1500 ms before rescanning. Unlike
        // getFiles, this path never shows the tooltip or the guide.
        Handler().postDelayed({
            Observable.just(Unit)
                .observeOn(Schedulers.io())
                .map {
                    FileManagerItemHelper().getVideos(context)
                        .sortedByDescending {
                            return@sortedByDescending it.modifiedDate
                        }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (requireView().findViewById<LinearLayout>(R.id.loading) != null) {
                        requireView().findViewById<LinearLayout>(R.id.loading).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recycler).visibility =
                            View.VISIBLE

                        updateList(it.toMutableList())
                    }
                }.addTo(disposable)
        }, 1500)
    }

    override fun getFilter(downloadObject: DownloadObject): Boolean {
        // Decides whether a DownloadObject belongs on this screen by delegating to isVideo.
        return FileManagerItemHelper().isVideo(downloadObject)
    }

    override fun checkEmptyState() {
        // The result depends on what the adapter currently holds, not on a fresh scan, and ?.
        // tolerates a layout without the empty-state view.
        if (adapter.mediaModel.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.emptyState)?.visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.emptyState)?.visibility =
                View.GONE
        }
    }

    override fun hideGuideBG() {
        // Clearing guideShown makes canScrollVertically true again, and notifyDataSetChanged
        // rebinds every item. view?. avoids a crash once the view is gone.
        guideShown = false
        adapter.notifyDataSetChanged()
        view?.findViewById<View>(R.id.guideBg)?.visibility = View.GONE
    }

    private fun showTooltip() {
        // The tooltip is skipped after 3 or more closed tooltips, after 2 or more opened files, or
        // when the videos tooltip was already shown. Setting videosTooltipShown here marks the
        // videos tooltip as shown.
        if (App.authentication.countOfClosedTooltips() >= 3) return
        if (App.authentication.openedFilesCount() >= 2) return
        if (App.videosTooltipShown) return
        App.videosTooltipShown = true
        requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.VISIBLE

        // The animation stays on the guide until tooltipShown sets it to null.
        val animation =
            AnimationUtils.loadAnimation(context, R.anim.floating_animation_horizontal)
        requireView().findViewById<RelativeLayout>(R.id.guide).animation = animation
    }

    /**
     * Returns true only when it actually hid a visible tooltip, and false if the tooltip was
     * already gone.
     */
    override fun tooltipShown(): Boolean {
        return if (requireView().findViewById<RelativeLayout>(R.id.guide).visibility == View.VISIBLE) {
            requireView().findViewById<RelativeLayout>(R.id.guide).animation = null
            requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.GONE
            true
        } else {
            false
        }
    }

    override fun isVideoFragment(): Boolean {
        // Always true here, marking this fragment as the video variant for code that checks it.
        return true
    }

}
