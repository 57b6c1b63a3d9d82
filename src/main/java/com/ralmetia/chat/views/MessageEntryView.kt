package com.ralmetia.chat.views

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.loans.client.R
import io.reactivex.subjects.Subject

/**
 * The row where a chat message is written: the text field, a send button, a button that picks an
 * image to attach (with its preview) and an optional disclaimer line. Sending puts the text on the
 * message subject; typing reports activity on the indicator subject.
 */
class MessageEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var messageSubject: Subject<String>? = null
    private var indicatorsSubject: Subject<Boolean>? = null

    private val input: EditText
    private val attachmentPreview: ImageView
    private val disclaimer: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.message_entry_view, this, true)
        input = findViewById(R.id.message_input)
        attachmentPreview = findViewById(R.id.attachment_preview)
        disclaimer = findViewById(R.id.disclaimer_text)
        findViewById<View>(R.id.send_button).setOnClickListener { send() }
        findViewById<View>(R.id.attach_button).setOnClickListener {
            (context as? ChatActivity)?.openImagePicker()
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) indicatorsSubject?.onNext(true)
            }
        })
    }

    fun setMessageTextSubject(subject: Subject<String>) {
        messageSubject = subject
    }

    fun setIndicatorsSubject(subject: Subject<Boolean>) {
        indicatorsSubject = subject
    }

    /** Shows text under the field; nothing shows for blank text. */
    fun setDisclaimerText(text: String?) {
        disclaimer.text = text
        disclaimer.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /** Shows the picked image above the field until the message is sent or the entry cleared. */
    fun addImage(uri: Uri) {
        attachmentPreview.setImageURI(uri)
        attachmentPreview.visibility = View.VISIBLE
    }

    /** Sends the typed text (an attached image alone sends an empty text). */
    private fun send() {
        val text = input.text.toString().trim()
        if (text.isEmpty() && attachmentPreview.visibility != View.VISIBLE) return
        messageSubject?.onNext(text)
    }

    /** Empties the field and drops the attachment preview. */
    fun clear() {
        input.setText("")
        attachmentPreview.setImageDrawable(null)
        attachmentPreview.visibility = View.GONE
    }

    /** Back to the initial state: cleared, and no longer reporting typing. */
    fun reset() {
        clear()
        input.clearFocus()
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: android.graphics.Rect?): Boolean =
        input.requestFocus(direction, previouslyFocusedRect)
}
