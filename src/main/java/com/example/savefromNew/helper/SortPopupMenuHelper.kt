/*
 * Builds a sort-choice popup anchored to a view, keeps the chosen SortType in step with the sort
 * stored in Authentication, and reports each choice to SortListener. createPopupMenu must run
 * before showPopupMenu, because it initializes the lateinit popup. Tapping the current criterion
 * flips it between ascending and descending, while tapping another criterion switches to its
 * ascending type. Only the tapped row keeps an arrow icon.
 */
package com.example.savefromNew.helper

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import com.example.savefromNew.R
import com.example.savefromNew.auth.Authentication
import com.example.savefromNew.model.SortType

class SortPopupMenuHelper(private val context: Context, private val authentication: Authentication, private var listener: SortListener){
    /**
     * Starts from the stored sort, so the first tap is compared against the saved choice.
     */
    private var type = authentication.getSort()
    private lateinit var popupMenu: PopupMenu

    fun createPopupMenu(view: View): SortPopupMenuHelper {
        // The gravity-and-style constructor is used only above Lollipop, where it centers the
        // popup with PopupMenuCenter; older devices get the default placement.
        popupMenu = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            PopupMenu(context, view, Gravity.CENTER, 0, R.style.PopupMenuCenter)
        } else {
            PopupMenu(context, view)
        }
        clicks()
        popupMenu.menuInflater.inflate(R.menu.sort_menu, popupMenu.menu)
        // Force the popup's helper to show item icons via reflection
        try {
            val fields = popupMenu::class.java.declaredFields
            for (field in fields) {
                if ("mPopup" == field.name) {
                    field.isAccessible = true
                    val menuPopupHelper = field[popupMenu]
                    val classPopupHelper = Class.forName(menuPopupHelper.javaClass.name)
                    val setForceIcons = classPopupHelper.getMethod("setForceShowIcon", Boolean::class.javaPrimitiveType)
                    setForceIcons.invoke(menuPopupHelper, true)
                    break
                }
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
        // Returning this lets a caller chain showPopupMenu onto creation.
        return this
    }

    private fun clicks() {
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_sort_by_name -> {
                        selectSortTypeAndShowSortList(SortType.NAME, popupMenu)
                    }
                    R.id.action_sort_by_size -> {
                        selectSortTypeAndShowSortList(SortType.SIZE, popupMenu)
                    }
                    R.id.action_sort_by_file_modified -> {
                        selectSortTypeAndShowSortList(SortType.DATE, popupMenu)
                    }
                    else -> {
                        // Unknown items return false, so the click is left unconsumed.
                        return false
                    }
                }
                return true
            }

        })
    }

    private fun selectSortTypeAndShowSortList(type: SortType, popupMenu: PopupMenu) {
        val menu = popupMenu.menu
        // Example: with type NAME, tapping name gives NAME_DESC; with type SIZE_DESC, tapping name
        // gives NAME.
        if (this.type == type) {
            val reversType = getReversType(type)
            changeIcon(menu, reversType)
            this.type = reversType
        } else {
            changeIcon(menu, type)
            this.type = type
        }
        // The type is persisted before the listener is notified, so both the listener and a later
        // showPopupMenu see the new type.
        authentication.setSort(this.type)
        listener.sort(this.type)
    }

    private fun getReversType(type: SortType): SortType {
        return when (type) {
            SortType.SIZE -> SortType.SIZE_DESC
            SortType.DATE -> SortType.DATE_DESC
            SortType.NAME -> SortType.NAME_DESC
            SortType.SIZE_DESC -> SortType.SIZE
            SortType.DATE_DESC -> SortType.DATE
            SortType.NAME_DESC -> SortType.NAME
        }
    }

    /**
     * isAsc is read from this.type as it is at call time, which in selectSortTypeAndShowSortList
     * is still the type from before the tap.
     */
    private fun changeIcon(menu: Menu, type: SortType) {
        when(type) {
            SortType.NAME, SortType.NAME_DESC -> {
                setAscOrDesc(menu, this.type == SortType.NAME, R.id.action_sort_by_name)
                menu.findItem(R.id.action_sort_by_size).icon = null
                menu.findItem(R.id.action_sort_by_file_modified).icon = null
            }
            SortType.SIZE, SortType.SIZE_DESC -> {
                setAscOrDesc(menu, this.type == SortType.SIZE, R.id.action_sort_by_size)
                menu.findItem(R.id.action_sort_by_name).icon = null
                menu.findItem(R.id.action_sort_by_file_modified).icon = null
            }
            SortType.DATE, SortType.DATE_DESC -> {
                setAscOrDesc(menu, this.type == SortType.DATE, R.id.action_sort_by_file_modified)
                menu.findItem(R.id.action_sort_by_name).icon = null
                menu.findItem(R.id.action_sort_by_size).icon = null
            }
        }
    }

    private fun setAscOrDesc(menu: Menu, isAsc: Boolean, id: Int) {
        if (isAsc) {
            menu.findItem(id).icon = ContextCompat.getDrawable(context, R.drawable.ic_select_up)
        } else {
            menu.findItem(id).icon = ContextCompat.getDrawable(context, R.drawable.ic_select_down)
        }
    }

    fun showPopupMenu(){
        // Icons are set from the stored sort after showing; for example, NAME_DESC gives the name
        // row a down arrow and clears the other two rows.
        popupMenu.show()
        changeIcon(popupMenu.menu, authentication.getSort())
    }

    interface SortListener{
        fun sort(sortType: SortType)
    }
}
