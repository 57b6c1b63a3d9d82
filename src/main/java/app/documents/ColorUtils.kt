package app.documents

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.github.clans.fab.FloatingActionMenu

/** Colour and drawable lookups by resource id, and the icon pair of a floating action menu. */
object ColorUtils {

    @JvmStatic
    fun getColor(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(context, res)

    /**
     * The menu button shows [closedIcon] while the menu is closed and [openedIcon] while it is
     * open, instead of the library's rotating "+".
     */
    @JvmStatic
    fun setMenuIcons(menu: FloatingActionMenu, @DrawableRes closedIcon: Int, @DrawableRes openedIcon: Int) {
        menu.setIconAnimated(false)
        menu.menuIconView.setImageResource(if (menu.isOpened) openedIcon else closedIcon)
        menu.setOnMenuToggleListener { opened ->
            menu.menuIconView.setImageResource(if (opened) openedIcon else closedIcon)
        }
    }
}
