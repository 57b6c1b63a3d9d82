/*
 * ProfileView subclass whose type alone selects the mockup layout and disables its buttons.
 */
package com.ralmetia.contacts.views

import android.content.Context
import android.util.AttributeSet

class ProfileViewMockup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ProfileView(context, attrs, defStyleAttr)
