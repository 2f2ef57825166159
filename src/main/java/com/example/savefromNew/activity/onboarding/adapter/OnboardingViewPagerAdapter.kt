/*
 * Builds the five onboarding pages from one shared layout. Each position gets its own bold line,
 * body text and image. instantiateItem inflates a fresh page, fills it through setView and adds it
 * to the container, while destroyItem removes it again. Because the page view itself is returned
 * as the key object, isViewFromObject can compare the two directly. Only position 4 makes its
 * extra margin view visible.
 */
package com.example.savefromNew.activity.onboarding.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.example.savefromNew.R
import kotlinx.android.synthetic.main.onboarding_view.view.*

class OnboardingViewPagerAdapter(val context: Context) : PagerAdapter() {

    // The key object is the page view that instantiateItem returned, so identity is the whole
    // test.
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val inflater = LayoutInflater.from(context)
        // The page is not attached here. It is added once, at the end of this method, after its
        // content has been set.
        val layout = inflater.inflate(R.layout.onboarding_view, container, false) as ViewGroup

        when (position) {
            0 -> setView(
                layout,
                R.string.first_step_bold,
                R.string.first_step,
                R.drawable.onboarding_first
            )
            1 -> setView(
                layout,
                R.string.second_step_bold,
                R.string.second_step,
                R.drawable.onboarding_second
            )
            2 -> setView(
                layout,
                R.string.third_step_bold,
                R.string.third_step,
                R.drawable.onboarding_third
            )
            3 -> setView(
                layout,
                R.string.fourth_step_bold,
                R.string.fourth_step,
                R.drawable.onboarding_fourth
            )
            4 -> setView(
                layout,
                R.string.fifth_step_bold,
                R.string.fifth_step,
                R.drawable.onboarding_fifth,
                View.VISIBLE
            )
        }

        // getCount is 5, so only positions 0 to 4 are requested and every page reaches this point
        // with content set.
        container.addView(layout)
        return layout
    }

    // lastStepMarginVisibility is a View visibility constant, not a size. It defaults to GONE.
    private fun setView(
        view: View,
        textRedResource: Int,
        textGreyResource: Int,
        imageResource: Int,
        lastStepMarginVisibility: Int = View.GONE
    ) {
        view.stepTextBold.setText(textRedResource)
        view.stepText.setText(textGreyResource)
        view.stepImage.setImageResource(imageResource)
        // Visibility is set on every page, not only the last, so a page never shows a stale margin
        // state.
        view.lastStepMargin.visibility = lastStepMarginVisibility
    }

    // The pager hands back the same view that instantiateItem added, so the cast holds.
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) =
        container.removeView(`object` as View)

    override fun getCount() = 5
}
