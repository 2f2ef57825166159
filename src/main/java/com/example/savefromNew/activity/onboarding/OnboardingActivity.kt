/*
 * Runs a five-page walkthrough in a pager and then opens the main screen. On page 0 a tap-to-swipe
 * hint is shown and backward swipes are blocked. From page 1 on, the hint is replaced by a
 * four-dot indicator whose selected dot is the position minus one, so page 1 lights dot 0. Forward
 * moves come from swipes or from taps on the swipe controls. A swipe or tap on page 4, or the
 * close button, runs closeOnboarding, which records that onboarding was shown and replaces this
 * screen with the main one.
 */
package com.example.savefromNew.activity.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.activity.MainActivity
import com.example.savefromNew.activity.onboarding.adapter.OnboardingViewPagerAdapter
import com.example.savefromNew.ui.CustomViewPager
import kotlinx.android.synthetic.main.activity_onboarding.*

class OnboardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        sendOnboardingEvent("started")

        // The pager opens on page 0, so left swipes stay off until onPageSelected turns them back
        // on for a later page.
        onboardingPager.setDisableLeftSwipe(true)
        onboardingPager.adapter = OnboardingViewPagerAdapter(this)

        onboardingPager.setListener(object : CustomViewPager.SwipeListener {
            override fun swiped() {
                // Index 4 is the last of the adapter's five pages, so a swipe here means the user
                // wants to go past the end.
                if (onboardingPager.currentItem == 4) {
                    // The listener is detached before closing, so later swipe callbacks on this
                    // page do not run closeOnboarding a second time.
                    onboardingPager.setListener(null)
                    closeOnboarding()
                }
            }
        })

        onboardingPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    onboardingPager.setDisableLeftSwipe(true)
                    swipeText.visibility = View.VISIBLE
                    pageIndicatorView.visibility = View.GONE
                } else {
                    onboardingPager.setDisableLeftSwipe(false)
                    setForSecondStep()
                    // Four dots cover pages 1 to 4. For example, position 3 selects dot 2.
                    pageIndicatorView.count = 4
                    pageIndicatorView.setSelection(position - 1)
                }
            }
        })

        swipe.setOnClickListener { changeStep() }
        swipeText.setOnClickListener { changeStep() }
        close.setOnClickListener { closeOnboarding() }
    }

    private fun changeStep() {
        // For example, a tap on page 2 animates to page 3, and a tap on page 4 closes onboarding.
        if (onboardingPager.currentItem < 4) {
            setForSecondStep()
            onboardingPager.setCurrentItem(onboardingPager.currentItem + 1, true)
        } else {
            closeOnboarding()
        }
    }

    private fun setForSecondStep() {
        // It only acts while the hint is still visible, so calling it again after the first switch
        // changes nothing.
        if (swipeText.visibility == View.VISIBLE) {
            swipeText.visibility = View.GONE
            pageIndicatorView.visibility = View.VISIBLE
        }
    }

    // Marks onboarding as shown before opening the main screen, and leaves the back stack.
    private fun closeOnboarding() {
        sendOnboardingEvent("completed")
        App.authentication.setOnboardingShown()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun sendOnboardingEvent(action: String) {
    }
}
