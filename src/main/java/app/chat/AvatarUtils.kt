/*
 * Styles a chat avatar view: it sets the size, clears the fill color, loads the image with a name
 * fallback, and picks a normal or inverted background.
 */
package app.chat

import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIAvatar
import com.ralmetia.snui.widget.SNUIAvatar.AvatarSizes.AvatarSize

fun SNUIAvatar.bindAvatar(firstName: String, lastName: String, url:String, small:Boolean = false, inverted: Boolean = false, middle:String = "") {
        size = if (small) AvatarSize.AVATAR_XXS else AvatarSize.AVATAR_XS
        bgColor = android.R.color.transparent
        // Without inverted, the text color is left as the view already had it; there is no else
        // branch.
        if (inverted) {
                textColor = R.color.sn_color_accent
            }
        setImageUrlWithNameFallback(url, firstName, middle,lastName)
        setBackgroundResource(if (inverted) R.drawable.chat_fab_bg_inverted else R.drawable.chat_fab_bg)
}
