/*
 * Builds the home page of the in-app browser as a LinearLayout that inflates browser_home_page
 * into itself and hands every user action to a BrowserHomeListener. URLs reach the listener from
 * the address field, from bookmark tiles whose addresses come from BookmarkUrlsHelper, and from
 * the clipboard icon, and the listener decides what to open. Bookmark tiles whose stored URL is
 * empty are hidden once, during construction. A shine effect slides across the guide button in a
 * timer loop driven by posted Handler callbacks, and it is gated by a flag that
 * onVisibilityChanged sets.
 */
package com.example.savefromNew.ui

import android.animation.LayoutTransition
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.auth.isRus
import com.example.savefromNew.helper.UrlHelper
import com.example.savefromNew.model.BookmarkUrls
import com.example.savefromNew.model.BookmarkUrlsHelper

class BrowserHome @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Receives every URL and action from this view; each call site uses a safe call, so while it
     * is null taps are silently dropped.
     */
    var listener: BrowserHomeListener? = null
    /**
     * Assigned inside hideBrokenBookmarks during init. The click listeners registered earlier by
     * clicks() read it only when tapped, which is after construction, so the lateinit is already
     * set by then.
     */
    lateinit var bookmarkUrlsHelper: BookmarkUrlsHelper
    private lateinit var view: View
    /**
     * Set while this view is not VISIBLE. shineAnimation checks it first, so a callback posted
     * before the view was hidden ends the loop instead of animating.
     */
    private var isAnimationStopped = false
    /**
     * Length of the URL text just before each edit, written by beforeTextChanged and compared in
     * onTextChanged to tell a single keystroke from a bulk change.
     */
    var currentUrlLength = 0

    init {
        // Passing this as the root with attachToRoot true puts the layout's children inside this
        // LinearLayout and returns this view, so view and this find the same children.
        view = LayoutInflater.from(context).inflate(R.layout.browser_home_page, this, true)

        clicks()

        // Only the CHANGING transition is enabled, so midSection animates its children's size and
        // position changes, such as tiles set to GONE, rather than only appearing and disappearing
        // views.
        val layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        view.findViewById<LinearLayout>(R.id.midSection).layoutTransition = layoutTransition

        view.findViewById<MonitoringEditText>(R.id.url).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // && binds tighter than ||, so this fires on a hardware Enter key event or on the
                // IME Done action. Returning false still lets the framework run its default
                // handling.
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {

                    findViewById<MonitoringEditText>(R.id.url).clearFocus()
                    hideKeyboard()
                    listener?.urlClicked(view.text.toString())
                }
                return false
            }
        })

        // Shrinks four bookmark labels to 13sp when isRus() is false.
        if (!isRus()) {
            view.findViewById<TextView>(R.id.instagram).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
            view.findViewById<TextView>(R.id.facebook).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
            view.findViewById<TextView>(R.id.vimeo).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
            view.findViewById<TextView>(R.id.soundcloud).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        }

        hideBrokenBookmarks()

        addTextWatcher()

        listener?.fillBrowserHistory()
    }

    /**
     * Shows or hides each bookmark tile by whether BookmarkUrlsHelper returns an empty URL for it.
     * The VK tile is checked only when isRus() is true and otherwise keeps its visibility from the
     * layout. The Twitter, odnoklassniki, tikTok and second SoundCloud and VK tiles are not
     * checked here.
     */
    private fun hideBrokenBookmarks() {
        bookmarkUrlsHelper = BookmarkUrlsHelper(App.authentication)
        if (isRus()) {
            if (bookmarkUrlsHelper.getUrl(BookmarkUrls.VK) == "") {
                view.findViewById<TextView>(R.id.vk).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.vk).visibility = View.VISIBLE
            }
        }

        if (bookmarkUrlsHelper.getUrl(BookmarkUrls.INSTAGRAM) == "") {
            view.findViewById<TextView>(R.id.instagram).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.instagram).visibility = View.VISIBLE
        }

        if (bookmarkUrlsHelper.getUrl(BookmarkUrls.VIMEO) == "") {
            view.findViewById<TextView>(R.id.vimeo).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.vimeo).visibility = View.VISIBLE
        }

        if (bookmarkUrlsHelper.getUrl(BookmarkUrls.FB) == "") {
            view.findViewById<TextView>(R.id.facebook).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.facebook).visibility = View.VISIBLE
        }

        if (bookmarkUrlsHelper.getUrl(BookmarkUrls.SOUNDCLOUD) == "") {
            view.findViewById<TextView>(R.id.soundcloud).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.soundcloud).visibility = View.VISIBLE
        }

        if (bookmarkUrlsHelper.getUrl(BookmarkUrls.YOUTUBE) == "") {
            view.findViewById<TextView>(R.id.youtube).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.youtube).visibility = View.VISIBLE
        }
    }

    /**
     * Wires every tappable control. SoundCloud, its second tile and YouTube go through
     * bookmarkClick, which also reports an analytics event. The other bookmarks pass their URL
     * straight to urlClicked. The guide, settings and downloads controls map to their own listener
     * callbacks.
     */
    private fun clicks() {
        view.findViewById<TextView>(R.id.soundcloud).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                bookmarkClick(bookmarkUrlsHelper.getUrl(BookmarkUrls.SOUNDCLOUD))
            }
        })

        view.findViewById<TextView>(R.id.soundcloudSecond).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                bookmarkClick(bookmarkUrlsHelper.getUrl(BookmarkUrls.SOUNDCLOUD))
            }
        })

        view.findViewById<TextView>(R.id.youtube).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                bookmarkClick(bookmarkUrlsHelper.getUrl(BookmarkUrls.YOUTUBE))
            }
        })

        view.findViewById<TextView>(R.id.instagram).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.urlClicked(bookmarkUrlsHelper.getUrl(BookmarkUrls.INSTAGRAM))
            }
        })

        view.findViewById<TextView>(R.id.odnoklassniki).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.urlClicked(bookmarkUrlsHelper.getUrl(BookmarkUrls.OK))
            }
        })

        view.findViewById<TextView>(R.id.facebook).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.urlClicked(bookmarkUrlsHelper.getUrl(BookmarkUrls.FB))
            }
        })

        view.findViewById<TextView>(R.id.twitter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.urlClicked(bookmarkUrlsHelper.getUrl(BookmarkUrls.TWITTER))
            }
        })

        view.findViewById<TextView>(R.id.vk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.urlClicked(bookmarkUrlsHelper.getUrl(BookmarkUrls.VK))
            }
        })

        view.findViewById<TextView>(R.id.vkSecond).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.urlClicked(bookmarkUrlsHelper.getUrl(BookmarkUrls.VK))
            }
        })

        view.findViewById<TextView>(R.id.vimeo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.urlClicked(bookmarkUrlsHelper.getUrl(BookmarkUrls.VIMEO))
            }
        })

        view.findViewById<TextView>(R.id.tikTok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.urlClicked(bookmarkUrlsHelper.getUrl(BookmarkUrls.TIKTOK))
            }
        })

        view.findViewById<RelativeLayout>(R.id.showGuide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.tutorialClicked()
            }
        })

        view.findViewById<ImageView>(R.id.settings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.qualityClicked()
            }
        })

        view.findViewById<ImageView>(R.id.downloads).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.showDownloads()
            }
        })

        view.findViewById<ImageView>(R.id.linkIcon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Reads the last item of the primary clip. If that item holds non-empty text, it
                // is submitted like a typed URL and the copy_paste mode is recorded. A clip whose
                // item has no text, such as a URI-only clip, does nothing.
                val clipboard = getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                val clip = clipboard.primaryClip

                if (clip != null) {
                    val item = clip.getItemAt(clip.itemCount - 1)

                    val url: CharSequence?
                    if (item != null) {
                        url = item.text
                    } else {
                        url = null
                    }

                    if (url != null && url.isNotEmpty()) {
                        listener?.urlClicked(url.toString())

                        setCopyPasteMode()
                    }
                }
            }
        })
    }

    /**
     * Opens the bookmark and then reports a bookmarks_click event whose value and label are both
     * the URL's host as computed by UrlHelper.getHost.
     */
    private fun bookmarkClick(url: String) {
        listener?.urlClicked(url)

        val host = UrlHelper().getHost(url)

        listener?.sendEvent("browser", host.toString(), "bookmarks_click", "browser", "bookmarks_click", host.toString(), "0", "")
    }

    /**
     * Both values go into one editor, so the single apply() at the end commits the timestamp and
     * the "copy_paste" mode together, writing to disk asynchronously.
     */
    private fun setCopyPasteMode() {
        val ed = context.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE).edit()
        ed.putLong("insert_mode_time_label", System.currentTimeMillis()) // время
        ed.putString("mode", "copy_paste").apply()
    }


    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // Any state other than VISIBLE (INVISIBLE or GONE) stops the loop. Becoming visible starts
        // a new cycle one second later on the Handler of the constructing thread's looper.
        isAnimationStopped = visibility != View.VISIBLE

        if (!isAnimationStopped) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    shineAnimation()
                }
            }, 1000)
        }
    }

    /**
     * Slides the shine image once over one second and, if the guide button is still visible,
     * schedules itself again three seconds after the slide ends, giving a four-second cycle until
     * isAnimationStopped is set.
     */
    internal fun shineAnimation() {
        if (isAnimationStopped) return

        // The travel is the button width plus the shine width, so the shine ends fully past the
        // button. For example, a 300 px button and a 40 px shine give a 340 px slide.
        val finalDistance: Float = view.findViewById<View>(R.id.buttonBg).width.toFloat() + findViewById<ImageView>(R.id.shine).width

        val animation = TranslateAnimation(
                0.0f, finalDistance,
                0.0f, 0.0f
        )
        animation.duration = 1000
        // With fillAfter false, the image snaps back to its start after each slide, ready for the
        // next cycle.
        animation.fillAfter = false
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // repeat the shine only while the guide button is shown
                if (findViewById<RelativeLayout>(R.id.showGuide).visibility == View.VISIBLE) {
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            shineAnimation()
                        }
                    }, 3000)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationStart(animation: Animation) {}
        })
        findViewById<ImageView>(R.id.shine).startAnimation(animation)
    }

    /**
     * Switches the page between editing and idle states. When the keyboard is open, the header and
     * clipboard icon are hidden and the URL bar gets a background. When it closes, they are
     * restored and the field is emptied and unfocused.
     */
    fun keyboardIsOpened(isOpened: Boolean) {
        if (isOpened) {
            view.findViewById<RelativeLayout>(R.id.topSection).visibility = View.GONE
            view.findViewById<ImageView>(R.id.linkIcon).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.urlContainer).setBackgroundResource(R.color.browserBg)
            view.findViewById<MonitoringEditText>(R.id.url).isCursorVisible = true
        } else {
            view.findViewById<RelativeLayout>(R.id.topSection).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.linkIcon).visibility = View.VISIBLE
            // setText("") fires the text watcher, but onTextChanged ignores empty text, so
            // clearing the field never submits a URL.
            view.findViewById<MonitoringEditText>(R.id.url).setText("")
            view.findViewById<MonitoringEditText>(R.id.url).clearFocus()
            view.findViewById<MonitoringEditText>(R.id.url).isCursorVisible = false
            view.findViewById<LinearLayout>(R.id.urlContainer).background = null
        }
    }

    /**
     * Submits the field's text as soon as its length changes by anything other than exactly one
     * character. For example, going from 10 to 11 or from 10 to 9 is treated as typing and left
     * alone, while going from 0 to 25 clears the field, hides the keyboard and calls urlClicked
     * with the 25 characters.
     */
    private fun addTextWatcher() {
        view.findViewById<MonitoringEditText>(R.id.url).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                currentUrlLength = s?.length!!
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    if (currentUrlLength - s.length != 1
                            && s.length - currentUrlLength != 1) {
                        // text changed by other than a single typed or deleted character, e.g. a paste
                        findViewById<MonitoringEditText>(R.id.url).clearFocus()
                        // This setText re-enters the watcher. beforeTextChanged records the old
                        // length, and onTextChanged then sees empty text and returns, so there is
                        // no recursion.
                        findViewById<MonitoringEditText>(R.id.url).setText("")
                        hideKeyboard()

                        listener?.urlClicked(s.toString())
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Swaps the downloads icon between the variant with an indicator and the plain one.
     */
    fun setHasDownloads(hasDownloads: Boolean) {
        if (hasDownloads) {
            view.findViewById<ImageView>(R.id.downloads).setImageResource(R.drawable.ic_has_downloads)
        } else {
            view.findViewById<ImageView>(R.id.downloads).setImageResource(R.drawable.ic_downloads)
        }
    }

    private fun hideKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses this view's window token, so it only hides the keyboard while the view is attached
        // to a window.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Callbacks the hosting screen implements. urlClicked receives URLs from the address field,
     * the bookmark tiles and the clipboard, and sendEvent receives the eight analytics strings
     * built in bookmarkClick.
     */
    interface BrowserHomeListener {
        fun fillBrowserHistory()
        fun onShowBrowserHome()
        fun urlClicked(url: String)
        fun tutorialClicked()
        fun qualityClicked()
        fun showDownloads()
        fun sendEvent(event: String, value: String, parameter: String,
                      category: String, action: String, label: String,
                      dimen: String, dimenValue: String)
    }
}
