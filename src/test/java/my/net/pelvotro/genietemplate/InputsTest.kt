/*
 * Checks the template's input widgets under Robolectric by building each one from an attribute set
 * and reading back what it shows. The text inputs also have their saved view state carried into a
 * fresh widget, to see that text, enabled flag, description and error survive a recreated screen.
 * The shared screen `a` hosts the widgets, and `shown` attaches one and drains the main looper so
 * layout is done before anything is asserted. The read-only fields and the search field are
 * checked for where their clicks, key presses and focus end up.
 */
package my.net.pelvotro.genietemplate

import android.os.Looper
import android.os.Parcelable
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import my.net.pelvotro.genietemplate.Input.BaseTextInput
import my.net.pelvotro.genietemplate.Input.DatePicketInput
import my.net.pelvotro.genietemplate.Input.EdittextDropdown
import my.net.pelvotro.genietemplate.Input.NoteTextInput
import my.net.pelvotro.genietemplate.Input.PasswordTextInput
import my.net.pelvotro.genietemplate.Input.SearchInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InputsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own screen and no widget
     * outlives its test.
     */
    private val a = screen()

    /** Puts [view] on the screen and lets it be laid out. */
    private fun <T : View> shown(view: T): T = view.also { a.setContentView(it); shadowOf(Looper.getMainLooper()).idle() }

    /** Saves [from]'s state as a screen being recreated does and hands it to [to]. */
    private fun <T : View> carry(from: T, to: T): T {
        // A plain SparseArray holds the saved state between the two calls, so nothing goes through
        // a Parcel here.
        val state = SparseArray<Parcelable>()
        // restoreHierarchyState finds saved state by view id and views without an id are skipped,
        // so both views need the same id; the value only has to match on both sides.
        from.id = 7
        to.id = 7
        // The save must come before the restore, and it captures whatever `from` holds at that
        // moment.
        from.saveHierarchyState(state)
        to.restoreHierarchyState(state)
        return to
    }

    @Test
    fun baseTextInputTakesItsAttributesAndKeepsItsState() {
        // BaseTextInput reads the unprefixed attributes, and "center" must end up as
        // TEXT_ALIGNMENT_CENTER on the inner edit text.
        val input = shown(BaseTextInput(a, attrs(R.attr.hint to "User id", R.attr.text to "tech01",
            R.attr.align to "center", R.attr.description to "As given by your company")))
        assertEquals("User id", input.inputLayout.hint.toString())
        assertEquals("tech01", input.getTextValue())
        assertEquals(View.TEXT_ALIGNMENT_CENTER, input.inputLayout.editText!!.textAlignment)
        assertEquals("As given by your company", input.getDescription())
        // A fresh BaseTextInput starts enabled and with no error, so disabling it and setting an
        // error gives the restore non-default values to prove.
        input.setState(false)
        input.becomeError("Unknown user")
        val restored = carry(input, BaseTextInput(a))
        assertEquals("tech01", restored.getTextValue())
        assertFalse(restored.inputLayout.editText!!.isEnabled)
        assertEquals("As given by your company", restored.descTextView.text.toString())
        assertEquals("Unknown user", restored.inputLayout.error.toString())
        // becomeError(null) is expected to switch error display off entirely (isErrorEnabled
        // false), and clearDescription is expected to hide the description view with GONE rather
        // than leave it empty.
        restored.becomeError(null)
        restored.clearDescription()
        assertFalse(restored.inputLayout.isErrorEnabled)
        assertEquals(View.GONE, restored.descTextView.visibility)
    }

    @Test
    fun passwordTextInputTakesItsAttributesAndKeepsItsState() {
        // The password input reads its own prefixed attributes, and here "end" is checked as
        // TEXT_ALIGNMENT_VIEW_END on the description view, not on the edit text.
        val input = shown(PasswordTextInput(a, attrs(R.attr.passwordHint to "Password", R.attr.passwordText to "Secret123",
            R.attr.passwordAlign to "end", R.attr.passwordDescription to "8 characters at least")))
        assertEquals("Password", input.inputLayout.hint.toString())
        assertEquals(View.TEXT_ALIGNMENT_VIEW_END, input.descTextView.textAlignment)
        input.becomeError("Too short")
        val restored = carry(input, PasswordTextInput(a))
        assertEquals("Secret123", restored.getTextValue())
        // The input was never disabled, so the enabled state must come back as true.
        assertTrue(restored.getState())
        assertEquals("8 characters at least", restored.getDescription())
        assertEquals("Too short", restored.inputLayout.error.toString())
    }

    @Test
    fun noteTextInputTakesLinesHintDescriptionAndError() {
        // The line count arrives as the string "5" and must become maxLines 5 on the edit text.
        val note = NoteTextInput(a, attrs(R.attr.noteTextLines to "5", R.attr.noteHint to "Reason",
            R.attr.noteText to "Customer absent", R.attr.noteDescription to "Seen by the customer"))
        assertEquals(5, note.editText!!.maxLines)
        assertEquals("Reason", note.inputLayout.hint.toString())
        assertEquals("Customer absent", note.getTextValue())
        assertEquals(View.VISIBLE, note.textDescription.visibility)
        // An empty description is expected to hide the description view, the same as clearing it.
        note.setDescription("")
        note.becomeError("Required")
        assertEquals(View.GONE, note.textDescription.visibility)
        assertEquals("Required", note.inputLayout.error.toString())
    }

    @Test
    fun readOnlyFieldsForwardClicksToTheField() {
        var clicks = 0
        val date = DatePicketInput(a, attrs(R.attr.dateHint to "Date", R.attr.dateValue to "2024-01-31"))
        val drop = EdittextDropdown(a, attrs(R.attr.dropHint to "Reason", R.attr.dropValue to "Other"))
        assertEquals("Date", date.inputLayout!!.hint.toString())
        assertEquals("2024-01-31", date.getTextValue())
        assertEquals("Other", drop.getTextValue())
        // Neither inner field can take focus, so a tap cannot open a keyboard on them.
        assertFalse(date.editText!!.isFocusable || drop.editTextView!!.isFocusable)
        date.setOnClickListener { clicks++ }
        drop.setOnClickListener { clicks++ }
        // A click on each inner field must reach the listener set on the outer widget, which
        // brings the count to 2.
        date.editText!!.performClick()
        drop.editTextView!!.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun searchInputStopsOnEnterAndResumesOnClick() {
        // Focus requests only succeed on an attached, laid-out view, so the search input is shown
        // first.
        val search = shown(SearchInput(a))
        val field = search.getEditText()!!
        assertTrue(field.requestFocus())
        // The Enter press must be consumed (true) and must leave the field neither focusable nor
        // focused.
        assertTrue(field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)))
        assertFalse(field.isFocusable || field.isFocused)
        // A click is expected to make the field focusable again and give it focus.
        field.performClick()
        assertTrue(field.isFocused)
    }
}
