/*
 * Shows a browsable listing of external storage inside a child fragment and picks the first folder
 * to show from flags in the "shared_prefs_events" preferences: unpack a requested zip, open a
 * requested folder, or start at the root. Each navigation goes through getFiles, which records the
 * path in pathNew and starts a GetDirectoryHelper with this fragment as its listener.
 * onGetFileManagerItems then sorts the items, builds a FileManagerFragment and puts it in the
 * container. The App.goBack and App.mustReload signals reload the parent of pathNew or pathNew
 * itself, and the host receives navigation and copy events through AllFilesFragmentListener.
 */
package com.example.savefromNew.fragment.allFiles

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.example.savefromNew.App
import com.example.savefromNew.R
import com.example.savefromNew.fragment.FileManagerFragment
import com.example.savefromNew.helper.GetDirectoryHelper
import com.example.savefromNew.helper.GetDirectoryMapHelper
import com.example.savefromNew.model.DirectoryPathElement
import com.example.savefromNew.model.FileManagerItem
import com.example.savefromNew.model.SortType
import java.io.File

class AllFilesFragment : Fragment(), GetDirectoryHelper.OnGetFileManagerItemsListener,
    FileManagerFragment.OnDirectoryClickListener {

    /**
     * The relative folder path last passed to getFiles; an empty string means the storage root.
     */
    private var pathNew: String = ""

    /**
     * Set by the host; cleared in onDetach so that late results do not reach a detached host.
     */
    var listener: AllFilesFragmentListener? = null
    var pathOld = ""
    /**
     * Rebuilt from preferences on each goBack signal; the value stored under pathNew is the path
     * to open next.
     */
    var mHmDirectoryMap = hashMapOf<String, String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_files, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh LiveData has no value, so the observer below does not fire on registration and
        // only reacts to later goBack posts.
        App.goBack = MutableLiveData()

        App.goBack.observe(this, object : Observer<Unit> {
            override fun onChanged(t: Unit?) {
                mHmDirectoryMap = GetDirectoryMapHelper.getDirectoryMap(
                    activity?.getSharedPreferences(
                        "shared_prefs_events",
                        Context.MODE_PRIVATE
                    ), activity
                )
                // If the map has no entry for pathNew, going back does nothing.
                mHmDirectoryMap[pathNew]?.let {
                    getFiles(it)
                }
            }
        })

        App.mustReload.observe(this, object : Observer<Unit> {
            override fun onChanged(t: Unit?) {
                getFiles(pathNew)
            }
        })

        // The keys below are only read from shared preferences here, and every flag is reset
        // before use so the request is handled once.
        val sharedPreferences = activity?.getSharedPreferences("shared_prefs_events", Context.MODE_PRIVATE)
            ?: throw NullPointerException()
        // A zip file requested elsewhere is unpacked next to itself and its folder is opened
        if (sharedPreferences.getBoolean("open_zip_file", false)) {
            val storageRootPath =
                Environment.getExternalStorageDirectory().toString() + File.separator
            val zipFileParentPath = sharedPreferences.getString("zip_file_parent_path", "")
            // Here the stored value is an absolute path to the zip file itself, e.g.
            // "/storage/emulated/0/Download/a.zip".
            if (zipFileParentPath != null && zipFileParentPath.contains(storageRootPath)) {
                val editor = sharedPreferences.edit()
                editor.putBoolean("open_zip_file", false)
                editor.putString("zip_file_name", "")
                editor.putString("zip_file_parent_path", "").apply()
                val zipFile = File(zipFileParentPath)
                // For that example, removing "/a.zip" gives "/storage/emulated/0/Download", and
                // removing the root prefix gives "Download".
                var parentPath = zipFileParentPath.replace(
                    File.separator + zipFile.name,
                    ""
                )
                parentPath = parentPath.replace(storageRootPath, "")
                val parentFile = File(zipFile.parent)
                // The unzip result is passed as fileName, so the new listing receives the name of
                // what was unpacked.
                getFiles(parentPath, GetDirectoryHelper().unzip(zipFile, parentFile, activity))
            } else {
                // In this branch the stored parent path is relative to the storage root, and the
                // full zip path is built from it and the stored name.
                val zipFileName = sharedPreferences.getString("zip_file_name", "")
                val editor = sharedPreferences.edit()
                editor.putBoolean("open_zip_file", false)
                editor.putString("zip_file_name", "")
                editor.putString("zip_file_parent_path", "").apply()
                val zipFile = File(
                    storageRootPath + zipFileParentPath + File.separator + zipFileName
                )
                // For a relative parent such as "Download" and the name "a.zip", neither replace
                // changes anything and parentPath stays "Download".
                var parentPath = zipFileParentPath.replace(
                    File.separator + zipFile.name,
                    ""
                )
                parentPath = parentPath.replace(storageRootPath, "")
                val parentFile = File(zipFile.parent)
                getFiles(parentPath, GetDirectoryHelper().unzip(zipFile, parentFile, activity))
            }
        } else if (sharedPreferences.getBoolean("open_directory", false)) {
            var directoryName = sharedPreferences.getString("open_directory_name", "")
            val path = sharedPreferences.getString("open_directory_path", "")
            val editor = sharedPreferences.edit()
            editor.putBoolean("open_directory", false)
            editor.putString("open_directory_name", "")
            editor.putString("open_directory_path", "").apply()
            // directoryName is passed on as fileName so the helper receives the entry to focus on
            // in that folder.
            getFiles(path, directoryName)
        } else {
            getFiles("")
        }

    }

    /**
     * The host receives true only at the root, where path is empty; the listing then arrives
     * asynchronously through onGetFileManagerItems.
     */
    fun getFiles(path: String, fileName: String? = null) {
        pathNew = path
        listener?.changeCanGoBack(path.isEmpty())
        GetDirectoryHelper(path, context, this, true, false, false, fileName)
    }

    override fun onDirectoryClick(name: String, fileName: String?) {
        // Stores the folder being left before pathNew moves to the clicked one.
        pathOld = pathNew
        getFiles(name, fileName)
    }

    override fun onGetFileManagerItems(
        mAlFileManagerItems: ArrayList<FileManagerItem>?,
        onItemClick: Boolean,
        currentFolder: String?,
        currentChain: String?,
        parentPath: String?,
        onFragmentDataUpdate: Boolean,
        isOpeningDirectoryAfterDownload: Boolean,
        fileName: String?,
        path: String?,
        mAlDirectoryPathElements: ArrayList<DirectoryPathElement>?
    ) {
        // Results that arrive after the fragment is removed are dropped, since
        // childFragmentManager cannot be used then.
        if (isAdded) {
            // Sorting is in place. NAME sorts by name descending and NAME_DESC ascending, DATE is
            // ascending and DATE_DESC descending, SIZE is descending and SIZE_DESC ascending. A
            // null list or a list with fewer than two items is left as is, and other sort types
            // keep the helper's order.
            when (App.authentication.getSort()) {
                SortType.NAME -> if (mAlFileManagerItems != null) {
                    if (mAlFileManagerItems.size > 1) mAlFileManagerItems.sortByDescending { item -> item.name }
                }
                SortType.NAME_DESC -> if (mAlFileManagerItems != null) {
                    if (mAlFileManagerItems.size > 1) {
                        mAlFileManagerItems.sortBy { item -> item.name }
                    }
                }
                SortType.DATE -> if (mAlFileManagerItems != null) {
                    if (mAlFileManagerItems.size > 1) {
                        mAlFileManagerItems.sortBy { item -> item.modifiedDate }
                    }
                }
                SortType.DATE_DESC -> if (mAlFileManagerItems != null) {
                    if (mAlFileManagerItems.size > 1) {
                        mAlFileManagerItems.sortByDescending { item -> item.modifiedDate }
                    }
                }
                SortType.SIZE -> if (mAlFileManagerItems != null) {
                    if (mAlFileManagerItems.size > 1) {
                        mAlFileManagerItems.sortByDescending { item -> item.size }
                    }
                }
                SortType.SIZE_DESC -> if (mAlFileManagerItems != null) {
                    if (mAlFileManagerItems.size > 1) {
                        mAlFileManagerItems.sortBy { item -> item.size }
                    }
                }
                else -> {
                }
            }
            val fragment = FileManagerFragment.init(
                mAlFileManagerItems, this, currentFolder, currentChain, parentPath, fileName, path, mAlDirectoryPathElements, false
            )
            // The host is given the new child before the transaction so it can use it for its own
            // navigation and actions.
            listener?.setFileManagerFragment(fragment, parentPath)
            // commitAllowingStateLoss lets a result that arrives after onSaveInstanceState still
            // replace the listing instead of throwing, though the change may be lost if the state
            // is restored.
            childFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Forwards copy progress from the child listing to the host unchanged.
     */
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

    companion object {
        @JvmStatic
        fun newInstance(): AllFilesFragment {
            return AllFilesFragment()
        }
    }

    /**
     * Implemented by the host to follow navigation depth, the current listing and file copy or
     * move requests.
     */
    interface AllFilesFragmentListener {
        fun changeCanGoBack(canGoBack: Boolean)
        fun setFileManagerFragment(fileManagerFragment: FileManagerFragment, path: String?)
        fun onFileCopyOrMove(
            isCopy: Boolean,
            fileManagerItem: FileManagerItem?,
            fragment: FileManagerFragment
        )

        fun onFileCopyState(isStart: Boolean)
    }
}
