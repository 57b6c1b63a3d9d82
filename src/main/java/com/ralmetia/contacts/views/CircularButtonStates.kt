package com.ralmetia.contacts.views

import com.ralmetia.snui.widget.SNUICircularButton

/** The action buttons of a contact's profile (call, text, e-mail, share): label and on/off state. */
fun SNUICircularButton.setLabel(text: CharSequence?) {
    label = text
}

/** Clickable, in the default style. */
fun SNUICircularButton.enable() {
    isEnabled = true
    applyDefaultStyle()
}

/** Not clickable, in the disabled style. */
fun SNUICircularButton.disable() {
    isEnabled = false
    applyDisabledStyle()
}
