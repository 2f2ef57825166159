/*
 * Lists the device's audio files, newest first, in a RecyclerView, using inherited state:
 * audiosAdapter, listener, disposable and guideShown. getFiles reads the files on the RxJava IO
 * scheduler, then on the main thread it hides the loading view, fills the adapter and may show
 * onboarding. When the list is not empty, a floating tooltip can appear, and also a highlighted
 * guide overlay if App.authentication allows it. While guideShown is true, the list cannot scroll
 * and the overlay takes all taps. The tooltip is hidden by its close button or by any scroll.
 */
package com.example.savefromNew.fragment.videosAndAudios

import android.app.Activity
import android.content.Intent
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
import com.example.savefromNew.fragment.videosAndAudios.adapter.AudiosAdapter
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.model.DownloadObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class AudiosFragment : BaseMediaFragment() {

    companion object {
        /**
         * Lets Java callers write AudiosFragment.newInstance(). It takes no arguments.
         */
        @JvmStatic
        fun newInstance() =
            AudiosFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audios, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        listener?.removeBadge()

        initRecycler()
        updateDownloadsLogic()
        requireView().findViewById<Button>(R.id.downloadAudio).setOnClickListener {
            listener?.showBrowser()
        }
        // This empty listener makes the guide background take taps, so items under the overlay
        // cannot be clicked.
        requireView().findViewById<View>(R.id.guideBg).setOnClickListener { }
        requireView().findViewById<ImageView>(R.id.closeGuide).setOnClickListener {
            // Unlike hiding the tooltip by scrolling, closing it here also reports the close to
            // App.authentication, whose countOfClosedTooltips is checked in showTooltip.
            tooltipShown()
            App.authentication.tooltipClosed()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // Any movement on either axis hides the tooltip.
                if (dy != 0 || dx != 0) {
                    tooltipShown()
                }
            }
        })
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val intent = Intent("collapse_player_action")
            // getIntExtra falls back to 0 when the key is absent, and data?. gives null when there
            // is no result Intent. The cast to Serializable? chooses a putExtra overload that
            // accepts a nullable value.
            intent.putExtra("calling_tab_index", data?.getIntExtra("calling_tab_index", 0) as Serializable?)
            context?.sendBroadcast(intent)
        }
    }

    /**
     * Инициализация [RecyclerView].
     */
    private fun initRecycler() {
        activity?.let {
            audiosAdapter = AudiosAdapter(it.applicationContext, it, this)
            requireView().findViewById<RecyclerView>(R.id.recycler).adapter = audiosAdapter
            // canScrollVertically is checked on every scroll attempt, so changing guideShown locks
            // or unlocks the list without replacing the layout manager.
            requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return !guideShown
                }
            }
            audiosAdapter.listener = this

            // Files load only when the fragment is attached to an activity.
            getFiles()
        }
    }

    /**
     * Получение записей.
     */
    override fun getFiles() {
        // just(Unit) serves as a one-shot trigger. The scan in map runs on the IO scheduler, and
        // the result is handled on the main thread.
        Observable.just(Unit)
            .observeOn(Schedulers.io())
            .map {
                // Newest first: modified dates 100, 300 and 200 are ordered 300, 200, 100.
                FileManagerItemHelper().getAudios(context).sortedByDescending { it.modifiedDate }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Returns without changes when the loading view cannot be found in the layout.
                if (requireView().findViewById<LinearLayout>(R.id.loading) == null) return@subscribe

                requireView().findViewById<LinearLayout>(R.id.loading).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE

                updateList(it.toMutableList())

                // Показываем подсказку, если есть записи.
                if (it.isNotEmpty()) {
                    // The guide sets guideShown, which stops scrolling, and shows the overlay both
                    // here and in the host through showGuideBg.
                    showTooltip()
                    if (App.authentication.canShowHighlightedGuide()) {
                        guideShown = true
                        requireView().findViewById<View>(R.id.guideBg).visibility = View.VISIBLE
                        listener?.showGuideBg()
                    }
                }
            }
            .addTo(disposable)
    }

    override fun getFilesAfterDownloading() {
        // Rescans 1000 ms after a download finishes. Unlike getFiles, it never shows the tooltip
        // or the guide.
        Handler().postDelayed({
            Observable.just(Unit)
                .observeOn(Schedulers.io())
                .map {
                    FileManagerItemHelper().getAudios(context).sortedByDescending { it.modifiedDate }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (requireView().findViewById<LinearLayout>(R.id.loading) == null) return@subscribe

                    requireView().findViewById<LinearLayout>(R.id.loading).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE

                    updateList(it.toMutableList())
                }.addTo(disposable)
        }, 1000)
    }

    override fun getFilter(downloadObject: DownloadObject): Boolean {
        // Decides whether a DownloadObject belongs in this audio list, using
        // FileManagerItemHelper.isAudio.
        return FileManagerItemHelper().isAudio(downloadObject)
    }

    /**
     * Проверка на отображение заглушки.
     */
    override fun checkEmptyState() {
        // The empty-state view is shown exactly when the adapter's mediaModel is empty. The ?.
        // skips the change if the view is not found.
        if (audiosAdapter.mediaModel.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.emptyState)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.emptyState)?.visibility = View.GONE
        }
    }

    /**
     * Скрыть гайд на фрагменте.
     */
    override fun hideGuideBG() {
        // Clearing guideShown lets the layout manager scroll again.
        guideShown = false
        view?.findViewById<View>(R.id.guideBg)?.visibility = View.GONE
    }

    /**
     * Показать гайд.
     */
    private fun showTooltip() {
        // App.audiosTooltipShown is set before showing, so the tooltip appears at most once while
        // it stays true. It also needs fewer than 3 closed tooltips and fewer than 2 opened files.
        // For example, 2 closes and 1 opened file show it, but 3 closes do not.
        if (App.authentication.countOfClosedTooltips() < 3 && App.authentication.openedFilesCount() < 2 && !App.audiosTooltipShown) {
            App.audiosTooltipShown = true
            requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(context, R.anim.floating_animation_vertical)
            requireView().findViewById<RelativeLayout>(R.id.guide).animation = animation
        }
    }

    /**
     * Скрыть гайд.
     */
    override fun tooltipShown(): Boolean {
        return if (requireView().findViewById<RelativeLayout>(R.id.guide).visibility == View.VISIBLE) {
            // The floating animation is cleared before the view is hidden.
            requireView().findViewById<RelativeLayout>(R.id.guide).animation = null
            requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.GONE
            // Returns true only when a visible tooltip was hidden, and false when it was already
            // gone.
            true
        } else {
            false
        }
    }

    /**
     * Marks this tab as audio, not video, for callers of isVideoFragment.
     */
    override fun isVideoFragment(): Boolean {
        return false
    }
}
