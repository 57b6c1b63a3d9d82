package com.ralmetia.pricing.controllers

import androidx.fragment.app.Fragment

/**
 * Base of the pricing screens, which all live in [OBActivity]: [obActivity] is that host (read it
 * only while the fragment is attached).
 */
abstract class BaseFragment : Fragment() {

    val obActivity: OBActivity
        get() = requireActivity() as OBActivity
}
