package snui

import android.content.Context
import com.ralmetia.snui.util.SNUIIconFont

/**
 * Set-up of the SNUI widget set, done once by the Application: the application context the
 * widgets resolve their theme against, and the icon font their icon glyphs come from.
 */
object SNUI {

    lateinit var context: Context
        private set

    var iconFont: SNUIIconFont = SNUIIconFont
        private set


    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun setIconFont(font: SNUIIconFont) {
        iconFont = font
    }
}
