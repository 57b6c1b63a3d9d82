/*
 * Stores two messages through the DAO, marks one as synced, reads both back newest first and
 * deletes one. All of this runs on a worker thread.
 */
package database

import app.device.Message
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class MessagesRoomDaoTest {

    /**
     * Future.get() rethrows a failed assertion from the worker wrapped in an ExecutionException,
     * so a failing check still fails this test.
     */
    @Test
    fun inboxIsNewestFirstAndKeepsOnlyTheEncryptedBody() {
        // The app calls this store from background threads only.
        Executors.newSingleThreadExecutor().submit(::storeAndRead).get()
    }

    private fun storeAndRead() {
        val dao = MessagesDatabase.open(RuntimeEnvironment.getApplication()).messagesDao
        dao.insertAll(listOf(
            Message("a", "Old", body = "secret", createdAt = Date(1000), encryptedBody = byteArrayOf(1, 2), pendingSync = true),
            Message("b", "New", createdAt = Date(2000))
        ))
        // update with a list of ids clears pendingSync for those messages: "a" reads back false
        // below.
        dao.update(listOf("a"))

        val all = dao.loadAll().blockingGet()
        // Newest first by createdAt: "b" (2000 ms) comes before "a" (1000 ms).
        assertEquals(listOf("b", "a"), all.map { it.id })
        // The plain body "secret" reads back empty, while the encrypted bytes are kept.
        assertEquals("", all[1].body)
        assertEquals(listOf<Byte>(1, 2), all[1].encryptedBody.toList())
        assertEquals(false, all[1].pendingSync)

        dao.delete(listOf("b"))
        assertEquals(listOf("a"), dao.loadAll().blockingGet().map { it.id })
    }
}
