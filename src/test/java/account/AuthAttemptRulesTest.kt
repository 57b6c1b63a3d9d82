/*
 * Checks what a sign-in attempt parsed from JSON (OfficerSession) reports about redirects,
 * parameters, screen choices and an expert pick. It also checks when a UserResponse counts as
 * valid and how the two-factor converters read their answers. Most cases go through the PARSER
 * companions; the offline case is built directly from the constructor.
 */
package account

import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthAttemptRulesTest {

    /**
     * Parses through the same companion parser the app uses, so these cases follow the real JSON
     * mapping.
     */
    private fun parse(json: String) = OfficerSession.PARSER(JSONObject(json))

    @Test
    fun redirectAndStatusRules() {
        val offline = OfficerSession(
            bypass = false, redirect = "", currAuthAttempt = mutableMapOf("auth_guid" to "g1"),
            currentState = null, errorType = "not_connected",
            screen = OfficerInfo("Offline", "", emptyList(), ScreenAction("TRY AGAIN", "wait", url = null), null, emptyList(), null),
            session = null
        )
        // A blank redirect is no redirect, so the retry button shows instead of the auth flow.
        assertNull(offline.redirectUrl())
        assertEquals("g1", offline.authGuid)
        // The screen's action says "wait" with no URL, yet the test expects the primary choice as
        // a retry selection keyed "action".
        assertEquals(OfficerSelection("TRY AGAIN", "action", "retry"), offline.actions()?.primary())
        assertNull(offline.actions()?.secondary())

        val handOver = parse("""{"auth_guid":"g2","status":"pending","redirect":"https://sso.example/start",
            "params":{"email":"a@b.example"},"privacy_policy_url":"https://p.example","show_watermark":true}""")
        assertEquals("https://sso.example/start", handOver.redirectUrl())
        // The attempt's auth_guid is expected to be merged into the sent parameters next to the
        // server's own "params".
        assertEquals(mapOf("email" to "a@b.example", "auth_guid" to "g2"), handOver.parameters())
        assertTrue(handOver.showWatermark())
        assertEquals("https://p.example", handOver.privacyPolicyUrl())

        // A redirect of only spaces reads as none, just like an empty one, while the status still
        // reads through.
        assertEquals("expired", parse("""{"status":"expired","redirect":"  "}""").also { assertNull(it.redirectUrl()) }.status())
    }

    @Test
    fun screenChoicesAndExpertPick() {
        val attempt = parse("""{"auth_guid":"g3","pickable":true,"screen":{"title":"Pick your officer",
            "primary":{"title":"SIGN IN","key":"flow","value":"sign_in"},
            "secondary":{"title":"CONTACT","action":"contact_support"},
            "profile":{"hint":"Search","key":"profile","value":"lo"},
            "inputs":[{"key":"email","label":"E-mail","type":"email"}]}}""")
        assertTrue(attempt.isPickable())
        // A screen choice given as key/value keeps that key; the secondary one, which gives only
        // an action, is expected keyed "action".
        assertEquals(OfficerSelection("SIGN IN", "flow", "sign_in"), attempt.choice()?.selection())
        assertEquals(OfficerSelection("CONTACT", "action", "contact_support"), attempt.actions()?.secondary())
        assertEquals("Search", attempt.info()?.profile()?.hint())
        assertEquals(listOf(ScreenInput("email", "E-mail", "email")), attempt.screen?.inputs)

        // Picking an expert both sets activationCode and adds it to selections() under
        // "activation_code".
        attempt.selectExpert("LO42")
        assertEquals("LO42", attempt.activationCode)
        assertEquals("LO42", attempt.selections()["activation_code"])
    }

    @Test
    fun sessionIsValidWithTokenAndNoError() {
        val session = UserResponse.PARSER(JSONObject("""{"user":{"token":"t","guid":"u1","loan_context":true,"x":null},
            "two_factor_token":"2fa","user_account":{"profile_name":"Lender","wootric":{"client_id":"c"}}}"""))
        assertTrue(session.isValid())
        // The expected session data keeps string values and turns true into "true", while the null
        // "x" is dropped.
        assertEquals(mapOf("token" to "t", "guid" to "u1", "loan_context" to "true"), session.data)
        assertEquals("c", session.userAccount?.wootric?.clientId)
        // A token alone is not enough: an "error" field makes the session invalid, and so does an
        // empty map.
        assertFalse(UserResponse.PARSER(JSONObject("""{"user":{"token":"t"},"error":"locked"}""")).isValid())
        assertFalse(UserResponse(mutableMapOf()).isValid())
    }

    @Test
    fun twoFactorAnswers() {
        val methods = twofactor.AuthMethods.converter.convert(
            """{"auth_methods":[{"type":"sms","display_name":"Text ***-1234"}]}""".toResponseBody())!!
        assertEquals("sms", methods.methodAt(0)?.type)
        // An index past the method list gives null rather than throwing.
        assertNull(methods.methodAt(1))
        val token = twofactor.TokenResponse.converter.convert("""{"token":" ","authenticated":true}""".toResponseBody())!!
        // A token of only spaces is read as no token, while "authenticated" is read on its own.
        assertNull(token.token)
        assertTrue(token.authenticated)
    }
}
