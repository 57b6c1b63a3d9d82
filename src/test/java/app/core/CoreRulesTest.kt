/*
 * Exercises core plumbing with Robolectric's application context: stored preferences,
 * session-based permissions, OkHttp interceptors, and the JSON and form converters used with
 * Retrofit. Each network test ends its OkHttpClient chain with an interceptor that answers a
 * canned 200 without calling proceed, so no request leaves the process. That last interceptor
 * records what the interceptors under test passed on. Preferences and SessionStorage are built
 * from the same context, so values written through one instance can be checked through another.
 */
package app.core

import app.network.RetrofitConverters
import app.network.toFormUrlEncodedRequestBody
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.core.data.LongPrefKey
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.StringKey
import converter.PrimaryConverterFactory
import interceptor.SnInterceptor
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.Preferences
import progress.ProgressInterceptor
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    /**
     * A getter, so each use fetches the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun preferencesKeepValuesUnderOneNamePerKey() {
        val prefs = Preferences(context)
        // The value is written through the StringKey indexer and read through the PrefKey getter,
        // so both keys must refer to one stored entry.
        prefs[StringKey.ACTIVATION_CODE] = "ABC"
        assertEquals("ABC", prefs.getString(PrefKey.ACTIVATION_CODE))
        // currentBorrowerCode gives the activation code while it is set. Once that is cleared to
        // null, it gives the registration activation code.
        assertEquals("ABC", prefs.currentBorrowerCode())
        prefs.putString(PrefKey.ACTIVATION_CODE, null)
        prefs.putString(PrefKey.REGISTRATION_ACTIVATION_CODE, "REG")
        assertEquals("REG", prefs.currentBorrowerCode())

        prefs.putLong(LongPrefKey.LAST_PROFILE_UPDATE, 42L)
        assertEquals(42L, prefs.getLong(PrefKey.LAST_PROFILE_UPDATE))
        // A keyed string is stored under the cache key plus the sub-key a and is read back with
        // the same pair.
        prefs.putKeyedString(com.ralmetia.core.data.CacheKey.LOANS_META, "a", "1")
        assertEquals("1", prefs.getString(com.ralmetia.core.data.CacheKey.LOANS_META, "a"))
        // The flag starts unset, and after setFlag, isEnabled reports it as set.
        assertFalse(prefs.isFlagSet(DocRefreshFlag.DEV_TOOLS_ENABLED))
        prefs.setFlag(DocRefreshFlag.DEV_TOOLS_ENABLED, true)
        assertTrue(prefs.isEnabled(DocRefreshFlag.DEV_TOOLS_ENABLED))
        // A second Preferences on the same context reports the same deviceId.
        assertEquals(prefs.deviceId, Preferences(context).deviceId)
    }

    @Test
    fun permissionsFollowSessionAccountTypeAndFlags() {
        val storage = SessionStorage(context)
        val permissions = UserPermissions(storage)
        // A flag stored before any session does not grant the permission while the user is
        // unauthenticated.
        storage.putBoolean("chatEnabled", true)
        assertFalse(permissions.isAuthenticated())
        assertFalse(permissions.hasPermission("chatEnabled"))

        // With no session, servicerProfile still exists, with an empty guid.
        assertEquals("", permissions.servicerProfile.guid)

        // Session values arrive as strings. account_type app_user makes the user a borrower,
        // chatEnabled true allows chat, and servicer_guid becomes the assigned account id.
        storage.saveSession(mapOf("token" to "t1", "account_type" to "app_user", "chatEnabled" to "true", "servicer_guid" to "lo1"))
        assertTrue(permissions.isAuthenticated && permissions.isBorrower() && permissions.canUseChat())
        assertEquals("lo1", permissions.assignedAccountInfo().getAccountId())
        // A borrower sees My Loan but cannot edit loans.
        assertTrue(permissions.isMyLoanEnabled() && !permissions.canEditLoans())

        // This partner session carries no chatEnabled value, and canUseChat is false for it.
        storage.saveSession(mapOf("token" to "t2", "account_type" to "partner", "unified_share_flow_enabled" to "true"))
        assertTrue(permissions.isPartner && permissions.isAppShareAllowed() && permissions.isRestricted())
        assertFalse(permissions.canUseChat())

        // For a servicer, servicerProfile.guid comes from the session guid, and is_admin sets
        // isAdmin.
        storage.saveSession(mapOf("token" to "t3", "account_type" to "servicer", "guid" to "me", "is_admin" to "true"))
        assertEquals("me", permissions.servicerProfile.guid)
        assertTrue(permissions.isAdmin)
        assertTrue(permissions.isServicer && permissions.canEditDocuments && permissions.isAppShareAllowed())
        assertTrue(permissions.isLoanAppsRestricted())
    }

    @Test
    fun authHeaderCarriesSessionTokenUnlessRequestHasOne() {
        val storage = SessionStorage(context)
        val seen = mutableListOf<String?>()
        // SnInterceptor gets the storage through a lambda and the session changes between calls,
        // so the token is read per request. The second interceptor records the Authorization
        // header it receives.
        val client = OkHttpClient.Builder()
            .addInterceptor(SnInterceptor { storage })
            .addInterceptor(Interceptor { chain ->
                seen += chain.request().header("Authorization")
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("{}".toResponseBody()).build()
            }).build()
        fun call(request: Request) = client.newCall(request).execute().close()
        val url = "http://127.0.0.1/app_api/v1/user"

        // No session exists yet, so the request goes out without an Authorization header.
        call(Request.Builder().url(url).build())
        // Once a token is saved, the header becomes Token token= followed by the token.
        storage.saveSession(mapOf("token" to "secret"))
        call(Request.Builder().url(url).build())
        // A request that already carries Authorization keeps its own value; the session token does
        // not replace it.
        call(Request.Builder().url(url).header("Authorization", "Token token=sso").build())
        assertEquals(listOf(null, "Token token=secret", "Token token=sso"), seen)

        val tracker = ProgressInterceptor()
        // test() subscribes before any call is made, so no progress event is missed.
        val reported = tracker.progress.test()
        val tagged = OkHttpClient.Builder().addInterceptor(tracker).addInterceptor(Interceptor { chain ->
            seen += chain.request().header(ProgressInterceptor.HEADER)
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("12345".toResponseBody()).build()
        }).build()
        // The sn-progress-identifier header tags the download, and the five-byte body is read
        // fully with string().
        tagged.newCall(Request.Builder().url(url).header("sn-progress-identifier", "doc-1").build()).execute().body!!.string()
        // The tag header is removed before the request goes further, so the next interceptor sees
        // null.
        assertNull(seen.last())
        // Progress holds the tag, bytes read and total, and the event with all five bytes read
        // must equal Progress(doc-1, 5, 5).
        assertEquals(ProgressInterceptor.Progress("doc-1", 5, 5), reported.values().first { it.bytesRead == 5L })
    }

    @Test
    fun convertersWriteJsonAndFormBodies() {
        // Nested lists and maps are written as JSON arrays and objects, and a null list item stays
        // a JSON null.
        assertEquals("""{"a":[1,"x",null],"b":{"c":true}}""", RetrofitConverters.toJson(mapOf("a" to listOf(1, "x", null), "b" to mapOf("c" to true))))
        val body = toFormUrlEncodedRequestBody<Map<String, Any?>> { it }
            .convert(mapOf("os" to "Android", "skip" to null, "perm" to mapOf("chat" to true))) as FormBody
        // A null value is dropped from the form, and a nested map is flattened to bracketed names
        // such as perm[chat].
        assertEquals(listOf("os", "perm[chat]"), (0 until body.size).map { body.name(it) })
        // A JSON null reads back as Kotlin null, not as the JSONObject.NULL marker.
        assertNull(RetrofitConverters.toMap(org.json.JSONObject("""{"n":null}"""))["n"])
        val message = okio.Buffer().also {
            // The request converter writes the snake_case names loan_app_guid and message.
            app.device.MessageInput.requestConverter.convert(app.device.MessageInput(loanAppGuid = "g", message = "hi"))!!.writeTo(it)
        }.readUtf8()
        assertEquals("""{"loan_app_guid":"g","message":"hi"}""", message)
    }

    /**
     * A minimal model whose companion declares both a response and a request converter, for the
     * factory test below.
     */
    class Token(val arn: String) {
        companion object {
            val converter = RetrofitConverters.responseConverter { Token(it.getString("arn")) }
            val requestConverter = RetrofitConverters.requestBodyConverter<Token> { mapOf("arn" to it.arn) }
        }
    }

    @Test
    fun primaryFactoryUsesTheModelsOwnConverters() {
        // The factory should give a response converter and a non-null request converter for Token,
        // which declares them in its companion. It should give null for String, which has none,
        // leaving that type to other Retrofit factories.
        val factory = PrimaryConverterFactory()
        // Only a base URL is set, because the factory calls need a Retrofit instance; no call is
        // made.
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1/").build()
        @Suppress("UNCHECKED_CAST")
        val reader = factory.responseBodyConverter(Token::class.java, emptyArray(), retrofit)
            as retrofit2.Converter<ResponseBody, Token>
        assertEquals("x", reader.convert("""{"arn":"x"}""".toResponseBody())!!.arn)
        assertTrue(factory.requestBodyConverter(Token::class.java, emptyArray(), emptyArray(), retrofit) != null)
        assertNull(factory.responseBodyConverter(String::class.java, emptyArray(), retrofit))
    }
}
