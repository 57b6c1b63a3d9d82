package app.loan.docs

import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import app.contacts3.Contact
import app.contacts3.ContactId
import app.loan.Folder
import java.util.UUID

/**
 * A document being scanned or imported: its name and where it goes (folder, loan, contact), the
 * local PDF once there is one, and its row in the local docs table. Kept in Bundles/Intents under
 * the same keys as the table columns, so fromBundle(intent.extras) restores what writeToIntent
 * wrote.
 */
class DocData() {

    var rowId: Long = -1L
    var guid: String = ""
    var name: String? = null
    var title: String? = null
    var fixedName: String? = null
    /** The document's type: as given, else, once a folder fixed its name, that name. */
    var docType: String = OTHER
        get() = if (field == OTHER && folderGuid != null) fixedName?.takeIf { it.isNotBlank() && it != OTHER } ?: field else field
    var otherType: String? = null
    var folderGuid: String? = null
    var folderName: String? = null
    var loanId: String? = null
    var sourceLoanId: String? = null
    var assignmentId: String? = null
    var contactId: ContactId? = null
    var contact: Contact? = null
        set(value) {
            field = value
            contactId = value?.contactId
        }
    var appUser: Contact? = null
    var externalPdfKey: String? = null
    var pdfPath: String? = null
    var created: Long = System.currentTimeMillis()
    var locked: Boolean = false
    /** Why the last send failed; null when it did not fail. */
    var sendError: String? = null

    /** Saved in the local table. */
    val isPersisted: Boolean get() = rowId != -1L

    /** Only saved documents have a row to delete. */
    val isDeletable: Boolean get() = isPersisted

    val isExternal: Boolean get() = !externalPdfKey.isNullOrBlank()

    val hasPdfPath: Boolean get() = !pdfPath.isNullOrBlank()

    /** Has an identity: a guid or a row. */
    val isInitialized: Boolean get() = guid.isNotBlank() || isPersisted

    /** The local PDF's file name: the guid with ".pdf". */
    val fileName: String get() = "$guid.pdf"

    /** The name shown for the document: the fixed name, else the name, else the title. */
    val docName: String
        get() = fixedName?.takeIf { it.isNotBlank() } ?: name?.takeIf { it.isNotBlank() } ?: title ?: ""

    /** Milliseconds since the document was created. */
    val timeToSend: Long get() = System.currentTimeMillis() - created

    fun id(): Long = rowId

    fun isLocked(): Boolean = locked

    fun setContact(id: ContactId?) {
        contact = null
        contactId = id
    }

    fun clearContact() {
        contact = null
        contactId = null
    }

    constructor(cursor: Cursor) : this() {
        rowId = cursor.getLong(cursor.getColumnIndexOrThrow(ROW_ID))
        guid = cursor.string(GUID) ?: ""
        name = cursor.string(NAME)
        title = cursor.string(TITLE)
        fixedName = cursor.string(FIXED_NAME)
        docType = cursor.string(DOC_TYPE) ?: OTHER
        otherType = cursor.string(OTHER_TYPE)
        folderGuid = cursor.string(FOLDER_GUID)
        folderName = cursor.string(FOLDER_NAME)
        loanId = cursor.string(LOAN_ID)
        sourceLoanId = cursor.string(SOURCE_LOAN_ID)
        assignmentId = cursor.string(ASSIGNMENT_ID)
        contactId = contactIdOf(cursor.string(CONTACT_TYPE), cursor.string(CONTACT_GUID))
        externalPdfKey = cursor.string(EXTERNAL_PDF_KEY)
        pdfPath = cursor.string(PDF_PATH)
        created = cursor.getLong(cursor.getColumnIndexOrThrow(CREATED))
        locked = cursor.getInt(cursor.getColumnIndexOrThrow(LOCKED)) != 0
        sendError = cursor.string(SEND_ERROR)
    }

    fun toContentValues(): ContentValues = ContentValues().apply {
        // A new document (-1) leaves _id out, so the table assigns one.
        if (isPersisted) put(ROW_ID, rowId)
        put(GUID, guid)
        put(NAME, name)
        put(TITLE, title)
        put(FIXED_NAME, fixedName)
        put(DOC_TYPE, docType)
        put(OTHER_TYPE, otherType)
        put(FOLDER_GUID, folderGuid)
        put(FOLDER_NAME, folderName)
        put(LOAN_ID, loanId)
        put(SOURCE_LOAN_ID, sourceLoanId)
        put(ASSIGNMENT_ID, assignmentId)
        put(CONTACT_TYPE, contactId?.type?.name)
        put(CONTACT_GUID, contactId?.guid)
        put(EXTERNAL_PDF_KEY, externalPdfKey)
        put(PDF_PATH, pdfPath)
        put(CREATED, created)
        put(LOCKED, if (locked) 1 else 0)
        put(SEND_ERROR, sendError)
    }

    fun writeToBundle(bundle: Bundle) {
        bundle.putBoolean(MARKER, true)
        bundle.putLong(ROW_ID, rowId)
        bundle.putString(GUID, guid)
        bundle.putString(NAME, name)
        bundle.putString(TITLE, title)
        bundle.putString(FIXED_NAME, fixedName)
        bundle.putString(DOC_TYPE, docType)
        bundle.putString(OTHER_TYPE, otherType)
        bundle.putString(FOLDER_GUID, folderGuid)
        bundle.putString(FOLDER_NAME, folderName)
        bundle.putString(LOAN_ID, loanId)
        bundle.putString(SOURCE_LOAN_ID, sourceLoanId)
        bundle.putString(ASSIGNMENT_ID, assignmentId)
        bundle.putParcelable(CONTACT_ID, contactId)
        bundle.putString(EXTERNAL_PDF_KEY, externalPdfKey)
        bundle.putString(PDF_PATH, pdfPath)
        bundle.putLong(CREATED, created)
        bundle.putBoolean(LOCKED, locked)
        bundle.putString(SEND_ERROR, sendError)
    }

    fun writeToIntent(intent: Intent) {
        val bundle = Bundle()
        writeToBundle(bundle)
        intent.putExtras(bundle)
    }

    companion object DocumentDataFactory {
        const val OTHER = "Other"

        private const val MARKER = "doc_data"
        const val ROW_ID = "_id"
        const val GUID = "guid"
        const val NAME = "name"
        const val TITLE = "title"
        const val FIXED_NAME = "fixed_name"
        const val DOC_TYPE = "doc_type"
        const val OTHER_TYPE = "other_type"
        const val FOLDER_GUID = "folder_guid"
        const val FOLDER_NAME = "folder_name"
        const val LOAN_ID = "loan_id"
        const val SOURCE_LOAN_ID = "source_loan_id"
        const val ASSIGNMENT_ID = "assignment_id"
        const val CONTACT_ID = "contact_id"
        const val CONTACT_TYPE = "contact_type"
        const val CONTACT_GUID = "contact_guid"
        const val EXTERNAL_PDF_KEY = "external_pdf_key"
        const val PDF_PATH = "pdf_path"
        const val CREATED = "created"
        const val LOCKED = "locked"
        const val SEND_ERROR = "send_error"

        /** The columns of the local docs table, in table order. */
        val COLUMNS = listOf(ROW_ID, GUID, NAME, TITLE, FIXED_NAME, DOC_TYPE, OTHER_TYPE, FOLDER_GUID, FOLDER_NAME,
            LOAN_ID, SOURCE_LOAN_ID, ASSIGNMENT_ID, CONTACT_TYPE, CONTACT_GUID, EXTERNAL_PDF_KEY, PDF_PATH, CREATED, LOCKED, SEND_ERROR)

        /** Null when the bundle holds no document (none written by writeToBundle). */
        fun fromBundle(b: Bundle?): DocData? {
            if (b == null || !b.getBoolean(MARKER, false)) return null
            return DocData().apply {
                rowId = b.getLong(ROW_ID, -1L)
                guid = b.getString(GUID) ?: ""
                name = b.getString(NAME)
                title = b.getString(TITLE)
                fixedName = b.getString(FIXED_NAME)
                docType = b.getString(DOC_TYPE) ?: OTHER
                otherType = b.getString(OTHER_TYPE)
                folderGuid = b.getString(FOLDER_GUID)
                folderName = b.getString(FOLDER_NAME)
                loanId = b.getString(LOAN_ID)
                sourceLoanId = b.getString(SOURCE_LOAN_ID)
                assignmentId = b.getString(ASSIGNMENT_ID)
                @Suppress("DEPRECATION")
                contactId = b.getParcelable(CONTACT_ID)
                externalPdfKey = b.getString(EXTERNAL_PDF_KEY)
                pdfPath = b.getString(PDF_PATH)
                created = b.getLong(CREATED, System.currentTimeMillis())
                locked = b.getBoolean(LOCKED, false)
                sendError = b.getString(SEND_ERROR)
            }
        }

        /**
         * A new document with a fresh guid, going to [folder] (its guid and name; a folder's name,
         * but "Other", fixes the document's name) and named [name] otherwise.
         */
        fun create(folder: Folder?, name: String = ""): DocData = DocData().apply {
            guid = UUID.randomUUID().toString()
            this.name = name
            folderGuid = folder?.guid
            folderName = folder?.name
            // the folder's loan (or loan application): a draft is found by it
            loanId = folder?.loanId?.guid
            sourceLoanId = folder?.loanAppId?.guid
            folder?.name?.takeIf { it.isNotBlank() && it != OTHER }?.let { fixedName = it }
        }

        private fun contactIdOf(type: String?, guid: String?): ContactId? {
            if (type == null || guid == null) return null
            val contactType = app.contacts3.ContactType.values().firstOrNull { it.name == type } ?: return null
            return ContactId(contactType, guid)
        }

        private fun Cursor.string(column: String): String? {
            val index = getColumnIndex(column)
            return if (index >= 0 && !isNull(index)) getString(index) else null
        }
    }

    /** The server took the document: it was sent ([locked] since) and the send did not fail. */
    fun isSubmitted(): Boolean = locked && sendError == null

    /** The last send of the document failed. */
    fun hasError(): Boolean = sendError != null
}
