/*
 * Tests pieces the loan bottom sheet depends on, each through its own entry point. It inflates the
 * view binding, parses a GraphQL answer from a Buffer, reads a mutation's variables().valueMap(),
 * and converts a JSONObject with toMap. The assertions then run against what each of those
 * returns, and the tests share no state.
 */
package app.loan.dialogs

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import app.databinding.LoanBottomSheetBinding
import app.network2.DynamicLettersForLoanQuery
import com.apollographql.apollo.api.Input
import com.ralmetia.loans.client.R
import json.toMap
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.CreateBorrowerTaskMutation

/** The loan sheet's layout and binding, the letters it reads, the one-task request and JSON maps. */
@RunWith(RobolectricTestRunner::class)
class LoanSheetPiecesTest {

    @Test
    fun sheetLayoutBindsEveryView() {
        // The theme wrapper lets the theme attributes used by the layout resolve while it
        // inflates.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = LoanBottomSheetBinding.inflate(LayoutInflater.from(context))
        // assertSame requires the binding's fields to be the same view objects as those in the
        // inflated tree.
        assertSame(binding.milestoneContainer, binding.root.findViewById(R.id.milestone_container))
        assertSame(binding.requestAccessButton, binding.root.findViewById(R.id.request_access_button))
        // quaviVoCount is looked up inside quaviVoAction, so the count view has to sit within that
        // action view.
        assertSame(binding.quaviVoCount, binding.quaviVoAction.findViewById(R.id.quavi_vo_count))
    }

    @Test
    fun lettersAreReadWithTheirOwnerAndMissingFieldsAsNull() {
        // parse reads the whole response from the Buffer. trimMargin removes the leading spaces
        // and the '|' from the second line and leaves the line break, which JSON ignores.
        val letters = DynamicLettersForLoanQuery("L1").parse(Buffer().writeUtf8(
            """{"data":{"letters":[{"__typename":"DynamicLetter","id":"9","title":"Pre-approval","createdAt":"2026-01-02",
              |"sentAt":null,"subject":"Hi","body":"Text","signature":null,"owner":{"__typename":"User","name":"Ann Lee"}}]}}""".trimMargin()))
            .data!!.letters!!
        assertEquals(1, letters.size)
        assertEquals("Ann Lee", letters[0].owner!!.name)
        assertEquals("9", letters[0].id)
        // Explicit JSON nulls reach the nullable fields as Kotlin null.
        assertNull(letters[0].sentAt)
        assertNull(letters[0].signature)
    }

    @Test
    fun oneTaskRequestLeavesOutWhatIsNotGiven() {
        // The two Input.absent() arguments are left unset, while Input.fromNullable supplies a
        // value; the second argument is a plain required String.
        val values = CreateBorrowerTaskMutation(Input.fromNullable("L1"), "W-2", Input.absent(), Input.absent(),
            Input.fromNullable("B7"), Input.fromNullable("Last two years")).variables().valueMap()
        assertEquals(mapOf("loanGuid" to "L1", "name" to "W-2", "borrowerID" to "B7", "description" to "Last two years"), values)
        // An absent input leaves no key at all in the variables, not a key mapped to null.
        assertFalse(values.containsKey("appUserGuid"))
    }

    @Test
    fun jsonObjectBecomesNestedMapsAndLists() {
        // The key "1" stays a string key, and JSON null becomes a Kotlin null entry.
        val map = JSONObject("""{"1":"Retail","n":null,"o":{"a":[1,{"b":true},null]}}""").toMap()
        assertEquals("Retail", map["1"])
        assertNull(map["n"])
        // Arrays become lists and objects become maps at every depth, and a null inside an array
        // is kept in place.
        assertEquals(mapOf("a" to listOf(1, mapOf("b" to true), null)), map["o"])
    }
}
