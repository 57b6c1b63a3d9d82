/*
 * Parses sign-in and account operation answers and checks the variables each sends. It covers
 * notification settings mapped to Notification values, activation with an optional code, the chat
 * toggle's result, and the loan context. Optional variables given through Input.fromNullable
 * appear in valueMap; when left out, the map is empty.
 */
package unnamed

import app.mapper.toPushMessages
import app.notifications.Notification
import com.apollographql.apollo.api.Input
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SignInOperationsTest {

    private fun source(json: String) = Buffer().writeUtf8(json)

    @Test
    fun answersAreReadAndVariablesSentAsDeclared() {
        val settings = NotificationSettingsQuery().parse(source("""{"data":{"notificationSettings":[
            {"__typename":"NotificationSetting","slug":"loan_updates","title":"Loan updates","hasEmail":true,"isEmailEnabled":false,
             "isEmailEditable":true,"hasPush":true,"isPushEnabled":true,"isPushEditable":false,"hasSms":false,"isSmsEnabled":false,"isSmsEditable":false},null]}}"""))
        // toPushMessages turns each setting's slug, title and flags into a Notification, and only
        // the flags that are true here are named in the expected value. The null entry becomes a
        // default Notification(), so the list keeps both entries.
        assertEquals(
            listOf(Notification("loan_updates", "Loan updates", has_email = true, email_editable = true, has_push = true, push_enabled = true), Notification()),
            settings.toPushMessages()
        )

        val activation = ActivationMutation(Input.fromNullable("SAC1"))
        assertEquals(mapOf("sacCode" to "SAC1"), activation.variables().valueMap())
        // A null code in the answer reads as a null code, not an empty string.
        assertNull(activation.parse(source("""{"data":{"activation":{"__typename":"Activation","code":null}}}""")).data?.activation?.code)
        assertTrue(ActivationMutation().variables().valueMap().isEmpty())

        val chat = EnableChatMutation(true).parse(source("""{"data":{"result":{"__typename":"ChatResult","success":false,"message":"Not allowed","isEnabled":false}}}"""))
        assertEquals("Not allowed", chat.data?.result?.message)

        val context = LoanContextQuery(loanAppId = Input.fromNullable("A1")).parse(source("""{"data":{"context":{"__typename":"LoanContext",
            "loanGuid":null,"loanAppGuid":"A1","userGuid":"U1","borrowerGuid":"B1","borrowerName":"Ann","isActive":null}}}"""))
        assertEquals("A1", context.data?.context?.loanAppGuid)
        assertNull(context.data?.context?.isActive)
    }
}
