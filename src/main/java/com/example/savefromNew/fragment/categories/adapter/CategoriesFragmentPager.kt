/*
 * Supplies the six pages of a tabbed categories screen: videos, audios, images, documents,
 * downloads and all files, in that fixed position order. getItem builds a page, and
 * instantiateItem also handles pages the fragment manager hands back. Both give the page the
 * owning CategoriesFragment as its listener and keep it in a field. getPageTitle and getPageImage
 * map the same positions to a string and a drawable, so all four position switches must change
 * together when a page is added or moved. Only the page currently shown is resumed, through
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
 */
package com.example.savefromNew.fragment.categories.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.example.savefromNew.R
import com.example.savefromNew.fragment.allFiles.AllFilesFragment
import com.example.savefromNew.fragment.categories.CategoriesFragment
import com.example.savefromNew.fragment.documentsAndDownloads.DocumentsFragment
import com.example.savefromNew.fragment.documentsAndDownloads.DownloadsFragment
import com.example.savefromNew.fragment.images.ImagesFragment
import com.example.savefromNew.fragment.videosAndAudios.AudiosFragment
import com.example.savefromNew.fragment.videosAndAudios.VideosFragment

/**
 * The context is used only for page titles, and categoriesFragment becomes the listener of every
 * page this adapter creates or restores.
 */
class CategoriesFragmentPager(
    fm: FragmentManager,
    private val context: Context,
    private val categoriesFragment: CategoriesFragment,
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Each field holds the instance last built by getItem or restored for its position and stays
     * null until then. The downloads page at position 4 has no field.
     */
    var videosFragment: VideosFragment? = null
    var audiosFragment: AudiosFragment? = null
    var documentsFragment: DocumentsFragment? = null
    var imagesFragment: ImagesFragment? = null
    var allFilesFragment: AllFilesFragment? = null

    /**
     * Fixed at six, so positions run from 0 to 5; position 5 reaches the all-files else branch in
     * getItem, getPageTitle and getPageImage.
     */
    override fun getCount(): Int {
        return 6
    }

    /**
     * FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
     * position yet. Each branch creates a fresh page, sets its listener before returning it, and
     * records it in its field so later lookups get that same instance.
     */
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                val videosFragment = VideosFragment.newInstance()
                videosFragment.listener = categoriesFragment
                this.videosFragment = videosFragment
                return videosFragment
            }
            1 -> {
                val audiosFragment = AudiosFragment.newInstance()
                audiosFragment.listener = categoriesFragment
                this.audiosFragment = audiosFragment
                return audiosFragment
            }
            2 -> {
                val imagesFragment = ImagesFragment.newInstance()
                imagesFragment.listener = categoriesFragment
                this.imagesFragment = imagesFragment
                return imagesFragment
            }
            3 -> {
                val documentsFragment = DocumentsFragment.newInstance()
                documentsFragment.listener = categoriesFragment
                this.documentsFragment = documentsFragment
                return documentsFragment
            }
            // The downloads page also gets listenerShowFile and is not stored in any field, so no
            // property of this adapter returns it.
            4 -> {
                val downloadsFragment = DownloadsFragment.newInstance()
                downloadsFragment.listener = categoriesFragment
                downloadsFragment.listenerShowFile = categoriesFragment
                return downloadsFragment
            }
            else -> {
                // Any position other than 0 to 4, including 5, builds the all-files page.
                val allFilesFragment = AllFilesFragment.newInstance()
                allFilesFragment.listener = categoriesFragment
                this.allFilesFragment = allFilesFragment
                return allFilesFragment
            }
        }
    }


    /**
     * Pages the fragment manager restores after rotation or a process restore skip getItem, so
     * each page is given its listener and field here as well.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass either finds the fragment already attached for this position or calls
        // getItem. The when below then handles both cases, so for a page getItem has just built it
        // repeats the same assignments.
        val fragment = super.instantiateItem(container, position)
        // Matching is by type rather than by position, so a fragment of any other type is returned
        // with no listener set.
        when (fragment) {
            is VideosFragment -> {
                fragment.listener = categoriesFragment
                videosFragment = fragment
            }
            is AudiosFragment -> {
                fragment.listener = categoriesFragment
                audiosFragment = fragment
            }
            is ImagesFragment -> {
                fragment.listener = categoriesFragment
                imagesFragment = fragment
            }
            is DocumentsFragment -> {
                fragment.listener = categoriesFragment
                documentsFragment = fragment
            }
            is DownloadsFragment -> {
                fragment.listener = categoriesFragment
                fragment.listenerShowFile = categoriesFragment
            }
            is AllFilesFragment -> {
                fragment.listener = categoriesFragment
                allFilesFragment = fragment
            }
        }
        return fragment
    }

    /**
     * Positions 0 to 4 map to their own titles and every other position maps to the all-files
     * title, in the same order as getItem.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> {
                context.getString(R.string.videos)
            }
            1 -> {
                context.getString(R.string.audios)
            }
            2 -> {
                context.getString(R.string.images)
            }
            3 -> {
                context.getString(R.string.documents)
            }
            4 -> {
                context.getString(R.string.downloads)
            }
            else -> {
                return context.getString(R.string.all_files)
            }
        }
    }

    /**
     * Not part of the pager adapter contract; it returns a drawable resource id for a tab icon,
     * using the same position order and fallback as getPageTitle.
     */
    fun getPageImage(position: Int): Int = when (position) {
        0 -> {
            R.drawable.ic_videos
        }
        1 -> {
            R.drawable.ic_auidios
        }
        2 -> {
            R.drawable.ic_images
        }
        3 -> {
            R.drawable.ic_documents
        }
        4 -> {
            R.drawable.ic_downloads
        }
        else -> {
            R.drawable.ic_all_files
        }
    }

}
