/*
 * Persists one BorrowerContext as separate SharedPreferences entries and mirrors it in a
 * MutableStateFlow that is seeded from disk when the instance is built. save writes every field on
 * the IO dispatcher with a synchronous commit and only then publishes the value, so collectors
 * never see a context that is not yet written. read rebuilds the context from the same keys, and
 * create hands out one shared instance per application context.
 */
package repository

import android.content.Context
import android.content.SharedPreferences
import borrower.BorrowerContext
import borrower.BorrowerContext.BorrowerContextType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Keeps the borrower's current context on disk and as a flow that emits it now and on every change.
 * One instance per application (create).
 */
class BorrowerContextRepository private constructor(private val context: Context) {

    private val store: SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Declared after store on purpose: property initialisers run in order, and read() needs store
     * to be set.
     */
    private val current = MutableStateFlow(read())

    /** The current context, then each saved one. */
    fun contextFlow(): Flow<BorrowerContext> = current

    suspend fun save(borrowerContext: BorrowerContext) {
        withContext(Dispatchers.IO) {
            store.edit()
                .putString(KEY_TYPE, borrowerContext.type.name)
                .putString(KEY_ID, borrowerContext.id)
                .putString(KEY_BORROWER_GUID, borrowerContext.borrowerGuid)
                .putString(KEY_BORROWER_NAME, borrowerContext.borrowerName)
                .putBoolean(KEY_ACTIVE, borrowerContext.isActive)
                .putString(KEY_TITLE, borrowerContext.title)
                .putString(KEY_SUBTITLE, borrowerContext.subtitle)
                .putBoolean(KEY_LOCKED, borrowerContext.isLocked)
                .commit()
        }
        // Set only after commit returns; a value equal (by equals) to the current one is not
        // emitted again by the StateFlow.
        current.value = borrowerContext
    }

    private fun read(): BorrowerContext {
        // A missing type, or a stored name matching no BorrowerContextType, makes the whole stored
        // context count as absent and gives BorrowerContext.empty().
        val type = store.getString(KEY_TYPE, null)
            ?.let { name -> BorrowerContextType.values().firstOrNull { it.name == name } }
            ?: return BorrowerContext.empty()
        // Missing strings read as empty, a missing active flag as true and a missing locked flag
        // as false.
        return BorrowerContext(
            type = type,
            id = store.getString(KEY_ID, "").orEmpty(),
            borrowerGuid = store.getString(KEY_BORROWER_GUID, "").orEmpty(),
            borrowerName = store.getString(KEY_BORROWER_NAME, "").orEmpty(),
            isActive = store.getBoolean(KEY_ACTIVE, true),
            title = store.getString(KEY_TITLE, "").orEmpty(),
            subtitle = store.getString(KEY_SUBTITLE, "").orEmpty(),
            isLocked = store.getBoolean(KEY_LOCKED, false)
        )
    }

    companion object {
        private const val FILE_NAME = "borrower_context"
        private const val KEY_TYPE = "type"
        private const val KEY_ID = "id"
        private const val KEY_BORROWER_GUID = "borrower_guid"
        private const val KEY_BORROWER_NAME = "borrower_name"
        private const val KEY_ACTIVE = "is_active"
        private const val KEY_TITLE = "title"
        private const val KEY_SUBTITLE = "subtitle"
        private const val KEY_LOCKED = "is_locked"

        @Volatile
        private var instance: BorrowerContextRepository? = null

        /** The application's repository (a new application gets a new one). */
        @Synchronized
        fun create(context: Context): BorrowerContextRepository {
            val app = context.applicationContext ?: context
            // Reuses the instance only when it was built for the same application context,
            // compared by identity; otherwise a new one replaces it.
            return instance?.takeIf { it.context === app }
                ?: BorrowerContextRepository(app).also { instance = it }
        }
    }
}
