package app.chat

import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIAvatar
import com.ralmetia.snui.widget.SNUIAvatar.Companion.AvatarSize

fun SNUIAvatar.bindAvatar(firstName: String, lastName: String, url:String, small:Boolean = false, inverted: Boolean = false, middle:String = "") {
        setSize(if (small) AvatarSize.AVATAR_XXS else AvatarSize.AVATAR_XS)
        setBgColor(android.R.color.transparent)
        if (inverted) {
                // The text colour is only set when inverted; otherwise it is left unchanged.
                setTextColor(R.color.sn_color_accent)
            }
        setImageUrlWithNameFallback(url, firstName, middle,lastName)
        // The background drawable follows the same inverted flag as the text colour.
        setBackgroundResource(if (inverted) R.drawable.chat_fab_bg_inverted else R.drawable.chat_fab_bg)
}
