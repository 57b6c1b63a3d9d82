// Stand-in for MaterialPopupMenu (com.github.zawadz88.materialpopupmenu:material-popup-menu), which no
// registry here serves. Same builder: popupMenu { section { title = ..; item { label = ..; icon = ..;
// callback = { .. } } } }.show(context, anchor). It is shown as a platform PopupMenu: each section
// title is a disabled row above the section's items, and each item runs its callback when picked.
package com.github.zawadz88.materialpopupmenu

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import androidx.annotation.DrawableRes

fun popupMenu(init: MaterialPopupMenuBuilder.() -> Unit): MaterialPopupMenu =
    MaterialPopupMenuBuilder().apply(init).build()

class MaterialPopupMenuBuilder {
    private val sections = ArrayList<SectionHolder>()

    fun section(init: SectionHolder.() -> Unit) {
        sections.add(SectionHolder().apply(init))
    }

    fun build(): MaterialPopupMenu = MaterialPopupMenu(sections.toList())

    class SectionHolder {
        var title: CharSequence? = null
        internal val items = ArrayList<ItemHolder>()

        fun item(init: ItemHolder.() -> Unit) {
            items.add(ItemHolder().apply(init))
        }
    }

    class ItemHolder {
        var label: CharSequence? = null
        @DrawableRes
        var icon: Int = 0
        var callback: () -> Unit = {}
    }
}

class MaterialPopupMenu internal constructor(private val sections: List<MaterialPopupMenuBuilder.SectionHolder>) {

    fun show(context: Context, anchor: View) {
        val popup = PopupMenu(context, anchor)
        val callbacks = HashMap<Int, () -> Unit>()
        var id = 1
        sections.forEachIndexed { group, section ->
            section.title?.let { popup.menu.add(group, id++, ORDER, it).isEnabled = false }
            for (item in section.items) {
                val row = popup.menu.add(group, id, ORDER, item.label)
                if (item.icon != 0) row.setIcon(item.icon)
                callbacks[id++] = item.callback
            }
        }
        popup.setOnMenuItemClickListener { row ->
            callbacks[row.itemId]?.invoke()
            callbacks.containsKey(row.itemId)
        }
        popup.show()
    }

    private companion object {
        const val ORDER = 0
    }
}
