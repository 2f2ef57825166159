/*
 * In-app browser screen that shows pages in a WebView and looks for downloadable media on each
 * one. Every new page URL cancels the previous lookup and is sent with Retrofit to a remote lookup
 * service. The HTML reply goes to a local Server, a hidden second WebView loads the server's
 * script page, and that page calls JSInterface.getInfo, whose data JsonParseHelper turns into
 * lists of DownloadObject. onJSONParseFinished picks one object per list by the stored quality
 * preference and enables the download button. Home, history, tutorial overlays and download
 * progress are reported to a host that must implement BrowserFragmentListener.
 */
package com.example.savefromNew.fragment

import android.animation.LayoutTransition
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.adapter.BrowserHistoryRecyclerAdapter
import com.example.savefromNew.helper.FileManagerItemHelper
import com.example.savefromNew.helper.HttpConnectionHelper
import com.example.savefromNew.helper.JsonParseHelper
import com.example.savefromNew.interfaceHelper.OnBrowserBackPressedListener
import com.example.savefromNew.interfaceHelper.OnShowBrowserHomeListener
import com.example.savefromNew.model.BookmarkUrlsHelper
import com.example.savefromNew.model.BrowserHistoryModel
import com.example.savefromNew.model.Constants
import com.example.savefromNew.model.DownloadObject
import com.example.savefromNew.model.DownloadedLiveDataObject
import com.example.savefromNew.model.Quality
import com.example.savefromNew.room.AppDatabase
import com.example.savefromNew.service.HTMLService
import com.example.savefromNew.service.Server
import com.example.savefromNew.ui.BrowserHome
import com.example.savefromNew.ui.MonitoringEditText
import com.facebook.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fragment_browser.*

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Going back to this page clears the address field and skips the lookup.
 */
private const val GOOGLE_URL = "https://www.google.com/"
/**
 * Asset that copyToDownloadFolder copies, saved under the same name.
 */
const val FILE_NAME = "VDP - Private Office Documents Pro File Manager HD - Sample video to download.mp4"


class BrowserFragment : Fragment(), Server.MobileScriptResultListener, JsonParseHelper.OnJSONParseFinishedListener,
        MonitoringEditText.PastListener, BrowserHome.BrowserHomeListener, QualityDialogFragment.QualityDialogFragmentListener,
        OnShowBrowserHomeListener, OnBrowserBackPressedListener, HttpConnectionHelper.OnGetNormalObjectListener,
        NoYoutubeDialogFragment.NoYoutubeDialogFragmentListener, BrowserHistoryRecyclerAdapter.OnHistoryClickListener {
    /**
     * Fetched and started in onCreateView, given each lookup reply, and stopped in onDestroy; it
     * may stay null if startup fails, which makes every use a no-op.
     */
    private var mServer: Server? = null
    /**
     * Body of the latest lookup reply, checked for the unsupported-site marker.
     */
    private var mHtmlResponse: String? = null
    /**
     * Set in initAds at the end of onViewCreated; reading it earlier throws.
     */
    lateinit var interstitialAd: InterstitialAd
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Object chosen by the last successful parse, used when a download starts.
     */
    var downloadObject: DownloadObject? = null

    /**
     * WebView state passed in under the key "true"; when it is present, initWebView restores it
     * instead of starting fresh.
     */
    private var bundle: Bundle? = null
    /**
     * initWebView loads the shared URL once and then clears it, so a later call does not reload
     * it.
     */
    private var sharedUrl: String? = null
    private val urlPattern = Pattern.compile("(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
            Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.DOTALL)!!
    /**
     * Debounced in bindDownloads, so a burst of taps within 300 ms yields one showDownloads call.
     */
    private val showDownloads = PublishSubject.create<Unit>()
    /**
     * Created in bindDownloads during onViewCreated; onDestroy disposes it and so needs that step
     * to have run.
     */
    private lateinit var disposable: CompositeDisposable
    private lateinit var appDatabase: AppDatabase
    /**
     * Field length before each edit, compared in onTextChanged to tell typing from pasting.
     */
    private var currentUrlLength = 0
    private var pageTitle: String? = ""
    /**
     * Title and URL seen at the last 100 percent progress; history is written only when the next
     * completed load matches both.
     */
    private var previousHistoryTitle: String? = null
    private var previousHistoryUrl: String? = null

    private var isGuideUrl = false
    /**
     * While guideStarted is true, getRestResponse sends no lookups; buttonGuideShown and
     * downloadedGuideShown track which overlay is up.
     */
    private var guideStarted = false
    private var buttonGuideShown = false
    private var downloadedGuideShown = false
    private var hasDownloads = false

    internal var bookmarksHight = 0
    internal var hideBookmarks = true
    /**
     * When true, the next successful parse starts the chosen download at once and resets this
     * flag.
     */
    internal var mustDownload = false
    internal var downloadEnabled = false
    /**
     * When false, the next onPause keeps the page running instead of reloading and pausing it,
     * then sets this back to true.
     */
    internal var mustDestroy = true
    /**
     * Set when a page is sent for processing; cleared by errorEvent and by a successful parse.
     */
    private var isUrlProcessing = false
    /**
     * Receives one chosen object per list when a parse returns several lists.
     */
    var downloadObjectList: MutableList<DownloadObject?> = ArrayList()
    /**
     * Bound to the thread that created the fragment; downloadEnded clears its pending callbacks
     * before scheduling new ones.
     */
    private val handler = Handler()

    private var lastProcessingUrl = ""
    /**
     * Media URL of the last object passed to onDownloadClick.
     */
    var lastDownloadUrl = ""
    /**
     * Page URL the fragment treats as current; loadPage skips a request equal to it.
     */
    var currentUrl = ""
    /**
     * Default tutorial page, replaced by the remote config value "tutorial_url" once a fetch
     * succeeds.
     */
    private var guideUrl = "https://m.facebook.com/story.php?story_fbid=100000000000001&id=100000000000002"
    var listener: BrowserFragmentListener? = null
    var browserHistoryDy = 0
    /**
     * In-flight lookup; updatePage cancels it whenever the page changes, so an older reply cannot
     * land on a newer page.
     */
    private var call: Call<String>? = null

    /**
     * Callbacks into the host activity, which onAttach requires to implement this.
     */
    interface BrowserFragmentListener {
        fun getWritePermission()
        fun showGuideBg()
        fun hideGuideBg()
        fun showGuideDownloaded()
        fun hideGuideDownloaded()
        fun changeBadgesCount()
        fun fillDownloadQueue(downloadObject: DownloadObject)
        fun onDownloadClick(downloadObject: DownloadObject, host: String)
        fun showDownloads()
        fun dislikeIsClicked()
        fun showDownloadedFolder()
        fun getPosition(): Int
        fun writeLogs(logs: String?)
        fun saveWebViewBundle(bundle: Bundle?)
        fun sendEvent(event: String, value: String, parameter: String, category: String, action: String, label: String, dimen: String, dimenValue: String)
        fun sendEventToFbWith2Parameters(value: String, parameter: String, value1: String, parameter1: String, category: String, action: String, label: String, dimen: String, dimenValue: String)
    }

    /**
     * Reads the shared URL, the saved WebView state and whether downloads exist from the
     * arguments, when any were passed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            sharedUrl = arguments!!.getString("bundle_share_youtube")
            bundle = arguments!!.getBundle("true")
            hasDownloads = arguments!!.getBoolean("hasDownloads")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Starts the local server before the layout is inflated, so it is already running when the
        // first lookup reply comes in.
        getServerInstance()
        return inflater.inflate(R.layout.fragment_browser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookmarksHight = topBookmarksSection.height

        // Preferences and the database are set before initWebView, which may call loadPage, and
        // loadPage reads these preferences.
        sharedPreferences = activity!!.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE)
        val app = App.getInstance()
        appDatabase = app.appDatabase
        val transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.CHANGING)
        mainContainer.layoutTransition = transition
        bindDownloads()
        addTextWatcher()
        bindDownload()
        listenKeyboardEvents()
        getGuideUrl()

        url.listener = this
        initWebViewForDownloading()
        initWebView()
        clicks()
        browserHome.listener = this
        browserHome.bookmarkUrlsHelper = BookmarkUrlsHelper(App.authentication)
        browserHome.setHasDownloads(hasDownloads)

        (downloadedGuide.layoutParams as ConstraintLayout.LayoutParams).
                marginStart = (listener?.getPosition() ?: 0) + resources.getDimensionPixelSize(R.dimen.start_margin)

        // The tutorial sets show_home, so the next time the view is built it opens on the home
        // screen once and clears the flag.
        if (sharedPreferences.getBoolean("show_home", false) && browserHome.visibility != View.VISIBLE) {
            showHome()
            sharedPreferences.edit().putBoolean("show_home", false).apply()
        }
        initAds()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BrowserFragmentListener) {
            this.listener = context
        } else {
            throw RuntimeException("$context must implement BrowserFragmentListener")
        }
    }

    /**
     * With home visible, the host is given null so no page is restored later. Otherwise the page
     * state is saved, and the page is reloaded and paused unless mustDestroy was cleared for a
     * starting download; in that case the flag is only reset.
     */
    override fun onPause() {
        super.onPause()
        if (downloadedGuideShown)
            hideDownloadedGuide()
        if (browserHome.visibility == View.VISIBLE) {
            listener?.saveWebViewBundle(null)
        } else {
            val bundle = Bundle()
            webView.saveState(bundle)
            listener?.saveWebViewBundle(bundle)
            if (mustDestroy) {
                webView.reload()
                webView.onPause()
            } else {
                mustDestroy = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    /**
     * Frees the WebView, the debounce subscription and the local server.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        disposable.dispose()
        mServer?.stop()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun initAds() {
        interstitialAd = InterstitialAd(context, "YOUR_PLACEMENT_ID")
        interstitialAd.setAdListener(InitAdsListener())
        interstitialAd.loadAd()
    }

    /**
     * Both observers follow the fragment lifecycle and do nothing while the home screen is
     * showing.
     */
    private fun bindDownload() {
        App.downloadedLiveData.observe(this, Observer { downloadedObject ->
            if (browserHome.visibility == View.VISIBLE) return@Observer
            downloadProgress(downloadedObject!!)
        })
        App.downloadedQueue.observe(this, Observer { downloadObjects ->
            if (browserHome.visibility == View.VISIBLE) return@Observer
            if (downloadObjects == null) {
                hideDownloadSection()
                return@Observer
            }
            // If every queued object is canceled the section hides; an empty list also hides here,
            // since a count of 0 equals a size of 0.
            val count = downloadObjects.count { it.isCanceled }
            if (count == downloadObjects.size) {
                hideDownloadSection()
                return@Observer
            }
            if (downloadObjects.size != 0) {
                downloadSection.visibility = View.VISIBLE
                downloadsQuantity.visibility = View.VISIBLE
                downloadsQuantity.text = getString(R.string.downloads_quantity, downloadObjects.size + 1)
            } else {
                hideDownloadSection()
            }
        })
    }

    /**
     * Safe calls let this run when the layout views are absent.
     */
    private fun hideDownloadSection() {
        downloadSection?.visibility = View.GONE
        downloadsQuantity?.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the unsupported-site dialog shows home and reloads the current URL into
        // the hidden page.
        if (requestCode == Constants.NO_YOUTUBE_DIALOG_FRAGMENT_REQUEST_CODE) {
            showHome()
            webView.loadUrl(currentUrl)
        }
    }

    /**
     * Tells the home screen when the soft keyboard opens or closes.
     */
    private fun listenKeyboardEvents() {
        KeyboardVisibilityEvent.setEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(opened: Boolean) {
                browserHome?.keyboardIsOpened(opened)
            }
        })
    }

    /**
     * The fetch runs asynchronously; a tutorial started before it succeeds uses the default
     * guideUrl.
     */
    private fun getGuideUrl() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build()
        firebaseRemoteConfig.setConfigSettings(configSettings)
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)
        firebaseRemoteConfig.fetch()
                .addOnCompleteListener {task ->
                    if (task.isSuccessful) {
                        guideUrl = firebaseRemoteConfig.getString("tutorial_url")
                    }
                }
    }

    private fun initWebView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.loadsImagesAutomatically = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.domStorageEnabled = true
        // Clients are installed before any page is loaded, so the first navigation is already
        // tracked.
        handleUrl()
        handleLoading()
        handleDownloading()

        // Four cases. With no saved state, a shared URL is loaded, and without one home is shown.
        // With saved state, the state is restored, then either the shared URL loads or the
        // restored page's URL goes through handleNewUrl to rerun the lookup.
        if (bundle == null) {
            if (sharedUrl != null) {
                loadPage(sharedUrl)
                sharedUrl = null
            } else {
                showHome()
            }
        } else {
            webView.restoreState(bundle)
            if (sharedUrl != null) {
                loadPage(sharedUrl)
                sharedUrl = null
            } else {
                handleNewUrl(webView?.url)
            }
        }
    }

    private fun clicks() {
        guideBg.setOnClickListener(GuideBgClickListener())
        // Ignored unless a tutorial is running; closes the button guide if it is shown, otherwise
        // the downloaded-file guide.
        closeGuide.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!guideStarted) return
                if (buttonGuideShown) {
                    guideStarted = false
                    hideButtonGuide()
                } else {
                    guideStarted = false
                    hideDownloadedGuide()
                }
            }
        })
        home.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showHome()
                // Home hides the page, but the current URL is loaded again behind it.
                webView.loadUrl(currentUrl)
                listener?.sendEvent("browser", "", "home_click", "browser", "home_click", "", "0", "")
            }
        })
        refresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Called with no argument, so loadPage reloads currentUrl without the duplicate
                // check.
                loadPage()
            }
        })
        download.setOnClickListener(DownloadClickListener(this))
        url.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Enter or Done loads the typed text; returning false leaves the key to default
                // handling.
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    url.clearFocus()
                    loadPage(v.text.toString())
                }
                return false
            }
        })
        downloadSection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.showDownloads()
                listener?.sendEvent("browser", "", "click_download", "browser", "click_download", "", "0", "")

            }
        })
    }

    /**
     * Returns the last insert mode written by the address field watcher, or an empty string when
     * none is stored.
     */
    internal fun getInsertMode(): String {
        return sharedPreferences.getString("mode", "") ?: ""
    }

    /**
     * Also clears the address field and refreshes the history list from the database.
     */
    private fun showHome() {
        if (downloadSection != null) {
            downloadSection.visibility = View.GONE
        }
        fillBrowserHistory()
        browserHome?.visibility = View.VISIBLE
        browserScreen?.visibility = View.GONE
        url?.setText("")
    }

    fun loadPage(url: String? = null) {
        if (url != null) {
            var pageUrl: String = url
            browserScreen?.visibility = View.VISIBLE
            browserHome?.visibility = View.GONE
            pageUrl = getUrl(pageUrl)

            if (!url.contains("http")) {
                pageUrl = if (Patterns.WEB_URL.matcher(url).matches()) "http://$url" else
                    "https://www.google.com//search?q=$url"
            }

            // The visit_website event is sent only the first time, guarded by a stored flag.
            if (!sharedPreferences.getBoolean("visit_website", false)) {
                listener?.sendEvent("browser", "", "visit_website", "browser", "visit_website", "", "0", "")
                sharedPreferences.edit().putBoolean("visit_website", true).apply()
            }

            if (currentUrl == pageUrl)
                return
            else
                currentUrl = pageUrl
        }

        // handleNewUrl cancels the old lookup and starts one for this URL before the WebView
        // begins loading.
        handleNewUrl(currentUrl)
        webView?.loadUrl(currentUrl)
        isUrlProcessing = true
    }

    /**
     * Returns the text from the start of group 1 to the end of the first match, so leading words
     * before a link are dropped; with no match the input comes back unchanged.
     */
    private fun getUrl(url: String): String {
        val matcher = urlPattern.matcher(url)
        while (matcher.find()) {
            return url.substring(matcher.start(1), matcher.end())
        }
        return url
    }

    private fun handleUrl() {
        // Both shouldOverrideUrlLoading overloads return false, so the WebView loads the link
        // itself after the lookup starts.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                handleNewUrl(url)
                return false
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                handleNewUrl(request.url.toString())
                return false
            }

            // Catches page URL changes that arrive without a navigation callback; an unchanged URL
            // is skipped so each resource load does not restart the lookup.
            override fun onLoadResource(view: WebView?, url: String?) {
                view?.url?.let {
                    if (currentUrl == it) return
                    handleNewUrl(it)
                }
                super.onLoadResource(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // A null error, or one described as net::ERR_FAILED, keeps the page; other errors
                // return to home.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (error == null || error.description == "net::ERR_FAILED") return
                    showHome()
                } else {
                    showHome()
                }
            }
        }
        isUrlProcessing = true
        lastProcessingUrl = url.text.toString()
    }

    /**
     * Null is ignored. updatePage runs before currentUrl changes, so the cancel hits the previous
     * call; then a lookup starts for the new URL and the field shows it.
     */
    private fun handleNewUrl(newUrl: String?) {
        if (newUrl == null) return
        isGuideUrl = false
        updatePage()
        currentUrl = newUrl
        getRestResponse(currentUrl)
        url?.setText(currentUrl)
        isUrlProcessing = true
        lastProcessingUrl = url?.text.toString()
    }

    /**
     * An existing row for the URL is deleted before inserting, so each URL is stored once and gets
     * a fresh row with the latest title.
     */
    private fun saveInBrowserHistory(newUrl: String, newTitle: String?) {
        val browserHistoryDao = appDatabase.browserHistoryDao()
        val item = browserHistoryDao.getByUrl(newUrl)
        if (item == null) {
            browserHistoryDao.insert(BrowserHistoryModel(newTitle, newUrl))
        } else {
            browserHistoryDao.delete(item)
            browserHistoryDao.insert(BrowserHistoryModel(newTitle, newUrl))
        }
    }

    /**
     * Cancels any pending lookup and hides the download button until a new result arrives.
     */
    private fun updatePage() {
        call?.cancel()
        setDownloadButtonDisabled()
    }

    /**
     * Returns true only when nothing is left to undo, so the host handles back itself. In order,
     * it closes the button guide, then the downloaded guide, then steps back in the WebView, then
     * leaves a page for home.
     */
    fun canGoBack(): Boolean {
        if (buttonGuideShown) {
            isGuideUrl = true
            guideStarted = false
            this.hideButtonGuide()
            return false
        }
        if (downloadedGuideShown) {
            guideStarted = false
            hideDownloadedGuide()
            return false
        }
        updatePage()
        if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
            val history = webView!!.copyBackForwardList()
            currentUrl = history?.currentItem?.url ?: ""
            // When the history has one entry or the page is the search home, the field is cleared
            // and no lookup is made.
            if (webView!!.copyBackForwardList()?.size == 1 || currentUrl == GOOGLE_URL) {
                url?.setText("")
            } else {
                getRestResponse(currentUrl)
                url?.setText(currentUrl)
            }
            return false
        }
        if (browserHome.visibility == View.GONE) {
            showHome()
            return false
        }
        return true
    }

    fun downloadStarted() {
        browserHome.setHasDownloads(true)
    }

    private fun fileIsDownloaded() {
        createSnackBar(getString(R.string.already_uploaded_this_video), Snackbar.LENGTH_SHORT).show()
    }

    private fun checkingSiteForVideos() {
        createSnackBar(getString(R.string.checking_site_for_videos), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Pending callbacks are removed first so an earlier scheduled runnable cannot act on this new
     * message; DownloadEndedRunnable is then posted to run 2000 ms later.
     */
    internal fun downloadEnded(name: String, hasOtherDownloads: Boolean) {
        handler.removeCallbacksAndMessages(null)
        browserHome.setHasDownloads(hasOtherDownloads)
        snakeBar.visibility = View.VISIBLE
        snakeBarText.setText(getString(R.string.downloaded_name, name))
        viewDownload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.showDownloadedFolder()
                snakeBar.visibility = View.GONE
            }
        })
        handler.postDelayed(DownloadEndedRunnable(this), 2000)
        // During the tutorial, a finished download brings up the downloaded-file guide.
        if (guideStarted) {
            showDownloadedGuide()
        }
    }

    /**
     * Lifts the snackbar by the bottom sheet height; the cast expects the snackbar view to use
     * FrameLayout params.
     */
    private fun createSnackBar(text: String, duration: Int): Snackbar {
        val snackBar = Snackbar.make(webView!!, text, duration)
        val snackView = snackBar.view
        val params = snackBar.view.layoutParams as FrameLayout.LayoutParams
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                resources.getDimensionPixelOffset(R.dimen.bottom_sheet_height))
        snackView.layoutParams = params
        return snackBar
    }

    private fun handleLoading() {
        webView?.webChromeClient = object : WebChromeClient() {
            override fun getDefaultVideoPoster(): Bitmap? {
                // Falls back to App.bitmap when the WebView offers no poster.
                return if (super.getDefaultVideoPoster() == null) App.bitmap else super.getDefaultVideoPoster()
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {

                // An empty address field is filled from the WebView's URL, which also updates
                // currentUrl.
                if (url?.text.toString().isEmpty()) {
                    currentUrl = webView?.url ?: ""
                    url?.setText(currentUrl)
                }
                val progressBar = progressBar ?: return
                if (progressBar.visibility == View.GONE) progressBar.visibility = View.VISIBLE
                progressBar.progress = newProgress
                // At 100 the bar hides, and history is saved only when the title and URL equal
                // those of the previous completed load; the pair is then kept for the next check.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                    if (previousHistoryTitle == pageTitle
                            && previousHistoryUrl == currentUrl) {
                        saveInBrowserHistory(currentUrl, pageTitle)
                    }
                    previousHistoryTitle = pageTitle
                    previousHistoryUrl = currentUrl
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                pageTitle = title
            }
        }
    }

    private fun handleDownloading() {
        // Plain file downloads from pages go to the system DownloadManager and are saved in the
        // public Downloads folder under a name guessed from the URL, content disposition and MIME
        // type; with no context nothing is queued.
        webView?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
            val request = DownloadManager.Request(Uri.parse(url))
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setMimeType(mimetype)
            val downloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            downloadManager?.enqueue(request)
        }
    }

    /**
     * During the tutorial this also shows the button guide, and then it pulses the button and may
     * show the tooltip.
     */
    internal fun setDownloadButtonEnabled() {
        if (guideStarted) showButtonGuide()
        downloadEnabled = true
        download?.visibility = View.VISIBLE
        pulseDownloadButton()
        showDownloadTooltip()
    }

    private fun showDownloadTooltip() {
        // Shows the tooltip only while download_tooltip is stored as false, then stores true so it
        // does not show again.
        if (!sharedPreferences.getBoolean("download_tooltip", true)) {
            buttonGuide?.visibility = View.VISIBLE
            sharedPreferences.edit().putBoolean("download_tooltip", true).apply()
        }
    }

    internal fun setDownloadButtonDisabled() {
        // Does nothing while the button guide is shown, which keeps the button that the guide
        // points at.
        if (buttonGuideShown) return
        downloadEnabled = false
        buttonGuide?.visibility = View.GONE
        download?.visibility = View.GONE
    }

    private fun showButtonGuide() {
        buttonGuideShown = true
        // The guide appears when the shade's fade-in ends.
        showGuideBg(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                buttonGuide.visibility = View.VISIBLE
            }
            override fun onAnimationRepeat(animation: Animation) {}
        })
        listener?.showGuideBg()
    }

    private fun showGuideBg(listener: Animation.AnimationListener?) {
        // The shade turns visible at once and fades in over 1000 ms.
        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        fadeIn.duration = 1000
        fadeIn.setAnimationListener(listener)
        guideBg.startAnimation(fadeIn)
        guideBg.visibility = View.VISIBLE
    }

    internal fun hideButtonGuide() {
        buttonGuideShown = false
        val animationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                guideBg.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }
        buttonGuide.visibility = View.GONE
        hideGuideBg(animationListener)
        listener?.hideGuideBg()
    }

    private fun hideGuideBg(listener: Animation.AnimationListener?) {
        // The shade stays visible during the 1000 ms fade-out; the caller's listener hides it at
        // the end.
        val fadeOut = AlphaAnimation(1.0f, 0.0f)
        fadeOut.duration = 1000
        fadeOut.setAnimationListener(listener)
        guideBg.startAnimation(fadeOut)
        guideBg.visibility = View.VISIBLE
    }

    private fun showDownloadedGuide() {
        showGuideBg(DownloadedGuideAnimationListener())
        downloadedGuideShown = true
        sharedPreferences.edit().putBoolean("shared_prefs_events", true).apply()
        listener?.showGuideDownloaded()
    }

    private fun hideDownloadedGuide() {
        val animationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                guideBg.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }
        downloadedGuideShown = false
        // Clears guideStarted too, so closing this guide ends the tutorial.
        guideStarted = false
        downloadedGuide.visibility = View.GONE
        hideGuideBg(animationListener)
        listener?.hideGuideDownloaded()
    }


    private fun pulseDownloadButton() {
        if (download == null) return
        // One pulse of 500 ms with one repeat.
        YoYo.with(Techniques.Pulse).duration(500).repeat(1).playOn(download)
    }

    internal fun getHost(url: String): String? {
        if (Patterns.WEB_URL.matcher(url).matches()) {
            return if (url.contains("://")) {
                val split = url.split("//".toRegex())
                if (split.isNotEmpty() && split.size > 1) getHost(split[1]) else null
            } else if (url.contains("/")) {
                url.split("/".toRegex())[0]
            } else {
                url
            }
        }
        return null
    }

    private fun getRestResponse(mSfUrl: String) {
        // No lookups are sent while the tutorial runs. The server's script-result flag is reset
        // before each request.
        if (guideStarted) return
        mServer?.setMobileScriptResult(false)

        val retrofit: Retrofit
        // URLs containing "facebook" use one lookup base and all others a second; lookupService
        // can replace either.
        if (mSfUrl.contains("facebook")) {
            retrofit = Retrofit.Builder().baseUrl(lookupService("https://ds12.savefrom.net/"))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
        } else {
            retrofit = Retrofit.Builder().baseUrl(lookupService("https://en.savefrom.net/"))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
        }
        val htmlService = retrofit.create(HTMLService::class.java)
        // The first "m.vk" is turned into "vk", and a scheme is added if missing, before the URL
        // is sent.
        call = htmlService.getHtml(checkUrlPrefix(mSfUrl.replaceFirst("m.vk", "vk")),
                "", 1, "en", "savefrom-android")
        call!!.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {

                listener?.writeLogs(response.body())
                // Replies that arrive after the fragment has left its activity are dropped.
                if (activity == null) return
                mHtmlResponse = response.body()
                // An unsupported-site marker shows the dialog once, tracked by authentication, and
                // a toast after that; nothing is parsed in that case.
                if (mHtmlResponse != null && mHtmlResponse!!.contains("VideoDownloaderPro does not support downloading from this website")) {
                    if (!App.authentication.isNoYoutubeShown()) {
                        val noYoutube = NoYoutubeDialogFragment.getInstance(this@BrowserFragment)
                        noYoutube.setTargetFragment(this@BrowserFragment, Constants.NO_YOUTUBE_DIALOG_FRAGMENT_REQUEST_CODE)
                        noYoutube.show(parentFragmentManager, "dialog_fragment_tag_no_youtube")
                    } else {
                        Toast.makeText(activity, resources.getString(R.string.savefrom_does_not_support), Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                // The reply goes to the local server, then the hidden WebView loads the server's
                // script page, whose script reports back through JSInterface.getInfo.
                mServer?.setSfResponse(response.body())
                mServer?.setInterface(this@BrowserFragment)
                webViewForDownloading.loadUrl("http://localhost:8080/android_asset/mobile_script.html")
            }

            // Failures, including calls cancelled by updatePage, are ignored.
            override fun onFailure(call: Call<String>, t: Throwable) {}
        })
    }

    /**
     * The lookup service's address, unless the system property "lookup.service.url" names another.
     */
    private fun lookupService(url: String): String = System.getProperty("lookup.service.url") ?: url

    /**
     * Only marks that processing stopped; hiding the download button is left to the caller.
     */
    private fun errorEvent() {
        isUrlProcessing = false
    }

    private fun checkUrlPrefix(mSfUrl: String): String {
        var url = mSfUrl
        if (mSfUrl.length > 7) {
            val httpPrefix = mSfUrl.substring(0, 7)
            if (httpPrefix != "http://") {
                val httpsPrefix = mSfUrl.substring(0, 8)
                if (httpsPrefix != "https://") {
                    url = "http://$mSfUrl"
                }
            }
        } else {
            url = "http://$mSfUrl"
        }
        return url
    }

    /**
     * Failures in either step are logged and swallowed; mServer then stays null or unstarted.
     */
    private fun getServerInstance() {
        try {
            mServer = Server.getServer()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            mServer?.start()
        } catch (e: IOException) {
            Log.d("test_log", e.toString())
        }
    }

    private fun initWebViewForDownloading() {
        // This WebView stays hidden and exposes JSInterface to page script as the object android.
        webViewForDownloading.settings.javaScriptEnabled = true
        // Applies to every WebView in the app process, not just this one.
        WebView.setWebContentsDebuggingEnabled(true)
        webViewForDownloading.addJavascriptInterface(JSInterface(), "android")
        webViewForDownloading.webChromeClient = WebChromeClient()
        webViewForDownloading.webViewClient = android.webkit.WebViewClient()
        webViewForDownloading.visibility = View.GONE
    }

    /**
     * Forwards the home screen's rate action to the host as dislikeIsClicked.
     */
    override fun rateUs() {
        listener?.dislikeIsClicked()
    }

    override fun urlClicked(url: String) {
        loadPage(url)
    }

    override fun tutorialClicked() {
        // Without write permission, the host is asked for it and the tutorial does not start.
        if (!App.isWritePermissionGranted) {
            listener?.getWritePermission()
            return
        }
        // guideStarted is set before loadPage, so the tutorial page gets no lookup, and show_home
        // makes the next view creation open on home. TutorialRunnable runs 2000 ms later.
        guideStarted = true
        loadPage(guideUrl)
        sharedPreferences.edit().putBoolean("is_tutorial_guide", true).apply()
        sharedPreferences.edit().putBoolean("show_home", true).apply()
        listener?.sendEvent("browser", "", "tutorial_start", "browser", "tutorial_start", "", "0", "")
        Handler().postDelayed(TutorialRunnable(this), 2000)
    }

    override fun qualityClicked() {
        // Passes the stored choice, or -1 when none was saved.
        val quality = QualityDialogFragment.newInstance(sharedPreferences.getInt("shared_prefs_quality", -1))
        quality.listener = this
        quality.show(childFragmentManager, "QualityDialogFragment")
        listener?.sendEvent("browser", "", "settings_click", "browser", "settings_click", "", "0", "")
    }

    override fun qualitySelected(quality: Int) {
        sharedPreferences.edit().putInt("shared_prefs_quality", quality).apply()
        // Only 0 counts as prefer_quality; every other value, including -1, is sent as
        // prefer_speed.
        if (quality == 0) sendQualityToAnalytic("prefer_quality")
        else sendQualityToAnalytic("prefer_speed")
    }

    private fun sendQualityToAnalytic(preferQuality: String) {
        listener?.sendEvent("browser", "", preferQuality, "browser", preferQuality, "", "0", "")
    }

    override fun showDownloads() {
        // Goes through the debounced subject instead of calling the host directly.
        showDownloads.onNext(Unit)
        listener?.sendEvent("browser", "", "click_manager_download", "browser", "click_manager_download", "", "0", "")
    }

    private fun bindDownloads() {
        disposable = CompositeDisposable()
        showDownloads.debounce(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    listener?.showDownloads()
                }.addTo(disposable)
    }

    internal fun getUrlHost(url: String): String? {
        var url = url
        try {
            url = URL(checkUrlPrefix(url)).host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return url
    }

    override fun onJSONParseFinished(listList: ArrayList<ArrayList<DownloadObject>>?) {
        // The work moves to the UI thread and is skipped when the fragment has no activity.
        if (activity != null) activity!!.runOnUiThread(object : Runnable {
            override fun run() {
                // Success needs a non-empty outer list whose first list is non-empty; otherwise
                // processing ends and the button hides.
                if (listList != null && listList.isNotEmpty() && listList[0].isNotEmpty()) {
                    setDownloadButtonEnabled()
                    setDownloadButtonText(listList)
                    if (listList.size > 1) {
                        for (list in listList) {
                            if (list.size > 1) {
                                // Each list is sorted by ascending file size. With maximum quality
                                // stored, the largest item with audio and non-zero size is picked,
                                // or else the last item; otherwise the smallest such item, or else
                                // the first. Sizes 0, 5 without audio, 8 and 20 give 20 or 8.
                                list.sortBy { it.filesize }
                            }
                            downloadObject = when {
                                sharedPreferences.getInt("shared_prefs_quality", -1) == Quality.MAX_QUALITY.ordinal ->
                                    list.lastOrNull { !it.isNoAudio && it.filesize != 0L }
                                            ?: list.last()
                                else -> list.firstOrNull { !it.isNoAudio && it.filesize != 0L }
                                        ?: list.first()
                            }
                            // downloadObject ends up as the pick from the last list.
                            downloadObjectList.add(downloadObject)
                        }
                    } else {
                        if (listList[0].size > 1) listList[0].sortBy { it.filesize }
                        downloadObject = when {
                            sharedPreferences.getInt("shared_prefs_quality", -1) == Quality.MAX_QUALITY.ordinal ->
                                listList[0].lastOrNull { !it.isNoAudio && it.filesize != 0L }
                                        ?: listList[0].last()
                            else -> listList[0].firstOrNull { !it.isNoAudio && it.filesize != 0L }
                                    ?: listList[0].first()
                        }
                    }
                    // A pending download starts now; mustDestroy is cleared so the next onPause
                    // does not reload the page.
                    if (mustDownload) {
                        mustDownload = false
                        mustDestroy = false
                        downloadObject?.let {
                            listener?.onDownloadClick(it, currentUrl)
                            lastDownloadUrl = it.url
                        }
                    }
                    isUrlProcessing = false
                } else {
                    errorEvent()
                    setDownloadButtonDisabled()
                }
            }
        })
    }

    /**
     * When there are several lists and the first item formats as .jpg, the text reads 2 to 4 files
     * or 5 and more; e.g. 3 lists give the 2 to 4 text with 3. Other multi-list results read as a
     * playlist, and a single list reads as one download.
     */
    private fun setDownloadButtonText(listList: ArrayList<ArrayList<DownloadObject>>) {
        if (listList.size > 1) {
            if (FileManagerItemHelper().getFormat(listList[0][0]) == ".jpg") {
                if (listList.size < 5) download.text = resources.getString(R.string.download_2_4_files, listList.size.toString())
                else download.text = resources.getString(R.string.download_5_and_more_files, listList.size.toString())
            } else download.text = resources.getString(R.string.download_playlist)
        } else download.text = resources.getString(R.string.download)
    }

    /**
     * Hands the object to the host's download queue.
     */
    override fun onGetNormalObject(downloadObject: DownloadObject) {
        listener?.fillDownloadQueue(downloadObject)
    }

    /**
     * Called when the script page yields no result: processing ends and the button hides.
     */
    override fun getMobileScriptResult() {
        errorEvent()
        setDownloadButtonDisabled()
    }

    private fun addTextWatcher() {
        url.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                currentUrlLength = s!!.length
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Changes of exactly one character are ignored, so typing from length 10 to 11 is
                // skipped, while a paste from 0 to 40 records the insert mode; setText from
                // handleNewUrl counts too. Writes happen at most once per 1000 ms.
                if (s == null || currentUrlLength - s.length == 1 || s.length - currentUrlLength == 1) return
                val sharedPreferences = activity!!.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE)
                if (System.currentTimeMillis() - sharedPreferences.getLong("insert_mode_time_label", 0L) > 1000) {
                    val edit = sharedPreferences.edit()
                    edit.putLong("insert_mode_time_label", System.currentTimeMillis())
                    edit.putString("mode", "inapp_browser").apply()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Copies the FILE_NAME asset to a folder on external storage in 1024-byte chunks. Errors are
     * printed, and the media-scan broadcast in finally goes out even when the copy failed.
     */
    internal fun copyToDownloadFolder() {
        val assets = activity?.assets
        var `in`: InputStream?
        var out: OutputStream?
        val folder = "/VideoDownloaderPro/"
        val path = Environment.getExternalStorageDirectory().toString() + folder + FILE_NAME
        try {
            `in` = assets?.open(FILE_NAME)
            out = FileOutputStream(path)
            val buffer = ByteArray(1024)
            var read = `in`?.read(buffer)
            while (read != null && read != -1) {
                out.write(buffer, 0, read)
                read = `in`?.read(buffer)
            }
            `in`?.close()
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            val uri = "file://$path"
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.parse(uri)
            activity?.sendBroadcast(intent)
        }
    }

    private fun downloadProgress(downloadedObj: DownloadedLiveDataObject) {
        if (downloadSection.visibility == View.GONE) downloadSection.visibility = View.VISIBLE
        downloadName.text = downloadedObj.title
        // The calculating marker shows placeholder text instead of a time.
        if (downloadedObj.count == Constants.CALCULATING_MARKER) {
            time.text = resources.getString(R.string.calculate_the_time)
        } else {
            // count is in milliseconds. Up to 60000 shows seconds, e.g. 45000 gives 45; above
            // 60001 shows minutes and seconds, e.g. 125000 gives 2 and 5.
            when {
                downloadedObj.count <= 60000 -> when {
                    downloadedObj.count / 1000 < 0L -> time.text = resources.getString(R.string.time_in_seconds, 0.toString())
                    else -> time.text = resources.getString(R.string.time_in_seconds, (downloadedObj.count / 1000).toString())
                }
                downloadedObj.count > 60001 -> {
                    val minute = (downloadedObj.count / 60000).toInt()
                    time.text = resources.getString(R.string.time_in_minutes, minute.toString(), ((downloadedObj.count - minute * 60000) / 1000).toString())
                }
            }
        }
        // Converts bytes to megabytes rounded to one decimal: 1300000 bytes give 1.2 Mb.
        size.text = ((downloadedObj.size / 1024.0 / 1024.0 * 10.0).roundToInt() / 10.0).toString() + " Mb"
        downloadProgress.setProgress(downloadedObj.progress)

    }

    override fun onBrowserBackPressed() {
        // A back press hides a visible download tooltip.
        if (buttonGuide != null && buttonGuide.visibility == View.VISIBLE) buttonGuide.visibility = View.GONE
    }

    /**
     * Parses the lookup result of the current page on the main thread; a new JsonParseHelper each
     * time, since one adds every parse to its earlier results.
     */
    inner class GetInfoRunnable(private val jsInterface: JSInterface, private val data: String) : Runnable {
        override fun run() {
            JsonParseHelper(this@BrowserFragment).parseJSON(data, getUrlHost(currentUrl) ?: "")
        }
    }

    /**
     * Shows the downloaded-file guide once the shade has faded in.
     */
    inner class DownloadedGuideAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            downloadedGuide?.visibility = View.VISIBLE
        }
        override fun onAnimationRepeat(animation: Animation) {}
    }

    inner class JSInterface {
        /**
         * Called by the script page. The server learns that a result arrived, error markers end
         * processing, and other data is parsed through GetInfoRunnable posted to a Handler.
         */
        @JavascriptInterface
        fun getInfo(data: String) {
            mServer?.setMobileScriptResult(true)
            if (data.contains("VideoDownloaderPro does not support downloading from this website") ||
                    data.contains("The download link not found")) {
                errorEvent()
            } else {
                Handler().post(GetInfoRunnable(this, data))
            }
        }
    }

    override fun onTextPast(copiedUrl: String) {
    }

    override fun onHistoryClick(browserHistoryModel: BrowserHistoryModel?) {
        loadPage(browserHistoryModel?.url)
        // The history entry's host goes into the analytics event.
        val name = getHost(browserHistoryModel!!.url).toString()
        listener?.sendEvent("browser", name, "history_click", "browser", "history_click", name, "0", "")
    }

    override fun fillBrowserHistory() {
        // Reversing the stored list puts the newest entries first. When the final item has a name
        // and a URL, a blank placeholder row is added at the end, and an empty history hides the
        // section.
        if (recycler_view_history != null) {
            val layoutManager = LinearLayoutManager(context)
            recycler_view_history.layoutManager = layoutManager
            val app = App.getInstance()
            val appDatabase = app.appDatabase
            val browserHistoryDao = appDatabase.browserHistoryDao()
            val historyModels = ArrayList(browserHistoryDao.all)
            if (historyModels.size != 0) {
                historyModels.reverse()
                if (historyModels[historyModels.size - 1].name != "" && historyModels[historyModels.size - 1].url != "")
                    historyModels.add(BrowserHistoryModel (" \n", ""))// blank placeholder item at the end of the list
                recycler_view_history.adapter = BrowserHistoryRecyclerAdapter(historyModels, this)
                constraint_layout_history.visibility = View.VISIBLE
            } else {
                constraint_layout_history.visibility = View.GONE
            }
            recycler_view_history?.addOnScrollListener(HistoryScrollListener(this, layoutManager))
        }
    }

    /**
     * Passes home-screen events straight to the host.
     */
    override fun sendEvent(event: String, value: String, parameter: String, category: String, action: String, label: String, dimen: String, dimenValue: String) {
        listener?.sendEvent(event, value, parameter, category, action, label, dimen, dimenValue)
    }

    override fun onShowBrowserHome() {
        listener?.showDownloads()
    }

}
