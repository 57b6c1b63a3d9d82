/*
 * Card view that renders a list of ListItem rows into its inflated content layout, optionally
 * separated by coloured dividers. Divider colour and height are read from XML attributes in init.
 * Assigning list rebuilds the whole content, so divider settings take effect on the next
 * assignment.
 */
package com.ralmetia.contacts.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import app.contacts3.ListItem
import com.ralmetia.loans.client.AppResources.R
import app.util.setGone
import kotlin.math.roundToInt

class ListCard @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {
    var dividerHeight = 0f
    @ColorInt var dividerColor: Int = ResourcesCompat.getColor(resources, R.color.sn_color_primary_10, null)
    var list: List<ListItem> = emptyList()
        set(value) {
            field = value
            // Every assignment hides the optional title.
            setGone(findViewById<LinearLayout>(R.id.list_card_optional_title))
            findViewById<LinearLayout>(R.id.list_card_content).run { removeAllViews() }
            // Dividers go only between rows: with three items and a height above zero the content
            // is row, divider, row, divider, row.
            value.forEachIndexed { index: Int, listItem: ListItem ->
                findViewById<LinearLayout>(R.id.list_card_content).addView(listItem.createView(context))
                if (dividerHeight > 0 && index != value.lastIndex) {
                    findViewById<LinearLayout>(R.id.list_card_content).addView(createDivider())
                }
            }
        }

    init {

        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                    attrs, R.styleable.ListCard, 0, 0)
            dividerColor = typedArray.getColor(R.styleable.ListCard_list_card_divider_color,
                    ResourcesCompat.getColor(resources, R.color.sn_color_primary_10, null))
            // The default of 0 turns dividers off, since the setter adds them only when the height
            // is above zero.
            dividerHeight = typedArray.getDimension(R.styleable.ListCard_list_card_divider_height, 0f)
            typedArray.recycle()
        }

        // The list setter finds its containers by id, so it relies on this layout being inflated
        // here first.
        View.inflate(context, R.layout.list_card_layout, this)
    }


    private fun createDivider():View {
        return View(context).apply {
            background = ColorDrawable(dividerColor)
            // The height is rounded to whole pixels, so 1.5 becomes 2.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight.roundToInt())
        }
    }
}
