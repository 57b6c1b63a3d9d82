/*
 * Hosts the document-upload fragment and sets up its toolbar and bottom navigation.
 * BaseFragmentActivity supplies the layout through layoutId and the fragment through
 * createFragment, which passes on the "fragment_args" bundle, or an empty Bundle when that extra
 * is absent.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import app.base2.BaseFragmentActivity
import com.ralmetia.loans.client.res.R
import app.quavivo.DocUploadFragment2
import app.di.AppComponent
import app.util.setBottomNavColors
import app.util.setGone
import app.util.setVisible

class DocUploadActivity : BaseFragmentActivity() {
    companion object;
    override val layoutId: Int = R.layout.doc_upload_activity

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun createFragment() = DocUploadFragment2.newInstance(intent.getBundleExtra("fragment_args") ?: Bundle())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setBottomNavColors(this, R.id.myLoanBtn, R.id.myLoanBtnTxt)
    }
    /**
     * Can be called again with an options listener. Back always calls onBackPressed, and the back
     * button is shown and the right button hidden on every call. The double-bang operator throws
     * if formToolbar is missing from the layout.
     */
    fun setupToolbar(formOptions: View.OnClickListener? = null) {
        createNavigator().apply {
            setBackClickListener { onBackPressed() }
            if (formOptions != null)
                setOptionsClickListener(formOptions)
        }.apply {
            (findViewById<Toolbar>(R.id.formToolbar)!!.findViewById<ImageButton>(R.id.back_btn)).setVisible()
            (findViewById<Toolbar>(R.id.formToolbar)!!.findViewById<View>(R.id.right_btn)).setGone()
        }.apply()
    }
}
