package app.util

import android.view.View

// The same visibility helpers, called with the view as the argument: setGone(view).

@JvmName("setGoneOf")
fun setGone(view: View?) = view.setGone()

@JvmName("setVisibleOf")
fun setVisible(view: View?) = view.setVisible()

@JvmName("setInvisibleOf")
fun setInvisible(view: View?) = view.setInvisible()
