/*
 * Lists scanned documents and sends the user on to review, resend, upload or add-page screens.
 * onCreate sets up the toolbar and RecyclerView, then refresh loads the documents through
 * ScannerUtils, filtered by the current borrower context when the user is logged in and has
 * loan_context, and passes them to DocAdapter.setDocs. DocAdapter keeps one scan-query
 * subscription per view holder and disposes it on rebind, recycle or destroy. Holder callbacks go
 * to itemActions, and both setDocs and completed deletes update the count in the title.
 */
package com.ralmetia.scanner.controllers

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import borrower.BorrowerContext
import repository.BorrowerContextRepository
import databinding.DocListBinding
import app.di.AppComponent
import app.loan.docs.DocData
import app.loan.docs.ScanPage
import ui.DocViewHolder
import app.spacing.SpaceItemDecoration
import app.util.setVisible
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.utils.ScannerUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DocListActivity : BaseActivity() {
    @Inject
    lateinit var scannerUtils: ScannerUtils
    private lateinit var binding: DocListBinding
    /**
     * Built with the activity so onDestroy can always reach it; scannerUtils is only read later,
     * when holders bind or actions run.
     */
    private val adapter = DocAdapter()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful send (request code 1) closes the list
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        binding = DocListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This placeholder title without a count stays until the first setDocs call replaces it.
        binding.toolbar.title.setText(R.string.doc_list_title_no_size)
        val lf = LinearLayoutManager(this)
        lf.orientation = LinearLayoutManager.VERTICAL

        binding.toolbar.backButton.apply {
            setOnClickListener(this@DocListActivity::onBackClicked)
            setVisible()
        }
        binding.docList.let {
            it.setHasFixedSize(true)
            it.addItemDecoration(SpaceItemDecoration(20))
            it.layoutManager = lf
            it.adapter = adapter
        }

        refresh()
    }

    override fun onDestroy() {
        // Per-holder subscriptions live in the adapter's own map rather than through
        // addDisposable, so they must be disposed here.
        adapter.disposeBindings()
        super.onDestroy()
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
        logUtils.logException(e)
    }

    private inner class DocAdapter : RecyclerView.Adapter<DocViewHolder>() {
        private val docs = ArrayList<DocData>()
        /**
         * Maps each holder to the subscription for the document it currently shows, so each holder
         * has at most one live query.
         */
        private val bindings = HashMap<DocViewHolder, Disposable>()

        fun disposeBindings() {
            bindings.values.forEach { it.dispose() }
            bindings.clear()
        }

        override fun onViewRecycled(holder: DocViewHolder) {
            // Dropping the subscription on recycle stops a reused holder from getting pages for
            // the document it showed before.
            bindings.remove(holder)?.dispose()
            super.onViewRecycled(holder)
        }

        init {
            // Item ids come from rowId in getItemId, so rowIds must be unique within the list for
            // stable ids to hold.
            setHasStableIds(true)
        }

        override fun onBindViewHolder(doc: DocViewHolder, position: Int) {
            val data = docs[position]
            // Each bind starts a new scan query, and the subscription is tied to the holder so a
            // rebind or recycle drops the earlier one.
            bindings.remove(doc)?.dispose()
            bindings[doc] =
                scannerUtils.getScansForDoc(data.rowId).subscribe(
                    { doc.bindPages(data, it) },
                    this@DocListActivity::logError
                )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocViewHolder {
            val view = LayoutInflater.from(this@DocListActivity)
                .inflate(R.layout.doc_data_layout, parent, false)
            return DocViewHolder(view, itemActions, thumbnailLoader)
        }

        /**
         * Replaces the whole list and redraws every row; with three new documents the title is
         * formatted with 3.
         */
        fun setDocs(newDocs: List<DocData>) {
            docs.clear()
            docs.addAll(newDocs)
            notifyDataSetChanged()
            updateTitle(newDocs.size)
        }

        override fun getItemCount(): Int {
            return docs.size
        }

        override fun getItemId(position: Int): Long {
            return docs[position].rowId
        }

        private fun docFor(holder: DocViewHolder): DocData {
            // Reads the holder's current adapter position at call time, so it follows removals
            // made after the holder was bound.
            return docs[holder.adapterPosition]
        }

        private fun removeItem(pos: Int) {
            // Removes the row, then asks rows from pos onward to rebind; removing position 1 of 4
            // leaves 3 items and passes pos 1, count 3.
            synchronized(this) {
                docs.removeAt(pos)
                notifyItemRemoved(pos)
                notifyItemRangeChanged(pos, docs.size)
            }
        }

        /**
         * Thumbnail loads are registered through addDisposable on the activity, not per holder, so
         * a recycle does not cancel them.
         */
        private val thumbnailLoader: DocViewHolder.BitmapLoader = object : DocViewHolder.BitmapLoader {
            override fun loadBitmap(scanData: ScanPage, subscriber: Consumer<Bitmap>) {
                addDisposable(
                    scannerUtils
                        .loadColorCorrected(scanData)
                        .subscribe(subscriber, this@DocListActivity::logError)
                )
            }
        }
            private val itemActions: DocViewHolder.ActionListener = object : DocViewHolder.ActionListener {
            override fun onDelete(holder: DocViewHolder) {
                logUtils.logEvent("SCAN_doc_delete")
                // The document is captured before the asynchronous delete, so the later lookup
                // matches by rowId even if rows have shifted.
                val deleted = docFor(holder)
                addDisposable(
                    scannerUtils.deleteDoc(deleted).subscribe(
                        {
                            // The row is looked up by the deleted document's rowId when the
                            // delete completes, and skipped if it is no longer listed.
                            val pos = docs.indexOfFirst { it.rowId == deleted.rowId }
                            if (pos >= 0) removeItem(pos)
                            // The title is refreshed with the current count even when the row was
                            // already gone.
                            updateTitle(docs.size)
                        },
                        this@DocListActivity::logError
                    )
                )
            }

            override fun onAddPage(holder: DocViewHolder) {
                logUtils.logEvent("SCAN_add_page")
                val data = docFor(holder)
                val page = holder.scanPage
                // The holder's page, if present, goes in as a copyPage result, and the document
                // data is always written; the list then closes.
                val intent = Intent(this@DocListActivity, ScannerActivity.activityClass())
                page?.copyPage()?.writeToIntent(intent)
                data.writeToIntent(intent)
                startActivity(intent)
                finish()
            }

            override fun onItemClick(holder: DocViewHolder) {
                val item = docFor(holder)
                val page = holder.scanPage
                // Submitted or failed documents take a resend path, and all others open for
                // review, which also closes this list.
                if (item.isSubmitted() || item.hasError()) {
                    logUtils.logEvent("SCAN_doc_resend")
                    // Only a logged-in user holding both dashboard permissions gets the dashboard
                    // route; anyone else falls back to the send screen.
                    if (userPermissions.isLoggedIn()
                        && userPermissions.hasPermission("borrower_dashboard")
                        && userPermissions.hasPermission("borrower_multi_doc_upload_enabled")
                    ) {
                        // The document is upserted before the dashboard opens with its guid and
                        // name as folder extras.
                        scannerUtils.upsertDocData(item)
                        val intent = Intent(this@DocListActivity, BorrowerDashboardActivity::class.java)
                        intent.putExtra("folder_guid", item.guid)
                        intent.putExtra("folder_name", item.name)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@DocListActivity, DocSendActivity::class.java)
                        page?.writeToIntent(intent)
                        item.writeToIntent(intent)
                        // Request code 1 is the one onActivityResult checks, so a successful send
                        // also finishes this list.
                        startActivityForResult(intent, 1)
                    }
                } else {
                    val intent = Intent(this@DocListActivity, DocReviewActivity::class.java)
                    page?.writeToIntent(intent)
                    item.writeToIntent(intent)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    private fun refresh() {
        if (userPermissions.hasPermission("loan_context") && userPermissions.isLoggedIn()) {
            // Limit the list to the selected loan or loan application
            lifecycleScope.launch {
                // first() reads the current context once, so a later context change does not
                // reload the list; the coroutine runs in lifecycleScope.
                val borrowerContext = BorrowerContextRepository.create(application).contextFlow().first()
                val guid = borrowerContext.id
                val items =
                    when (borrowerContext.type) {
                        BorrowerContext.BorrowerContextType.LOAN -> scannerUtils.findDocsByLoanGuid(guid)
                        BorrowerContext.BorrowerContextType.LOAN_APP -> scannerUtils.findDocsByLoanAppGuid(guid)
                        else -> scannerUtils.getAllDocs()
                    }
                addDisposable(
                    items.subscribe(
                        { adapter.setDocs(it) },
                        this@DocListActivity::logError
                    )
                )
            }
        } else {
            // Without loan_context or a login, every document is listed.
            addDisposable(
                scannerUtils.getAllDocs().subscribe(
                    { adapter.setDocs(it) },
                    this@DocListActivity::logError
                )
            )
        }
    }

    private fun updateTitle(size: Int) {
        // Formats doc_list_title with the count, e.g. size 2 after one of three documents is
        // deleted.
        binding.toolbar.title.text = getString(R.string.doc_list_title, size)
    }
}
