/*
 * Robolectric tests for four custom controls, built the way a layout inflates them: from a context
 * and attributes. Each test creates controls on the activity from screen(), passing attributes
 * made by attrs. It then checks texts, text colours, visibility and which drawable resource each
 * view shows, read back through resId. The three top-level helpers are internal, so CellsTest in
 * this package uses them too.
 */
package my.net.pelvotro.genietemplate

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import my.net.pelvotro.genietemplate.Button.BookingMenuItem
import my.net.pelvotro.genietemplate.Button.ButtonWithIcon
import my.net.pelvotro.genietemplate.Button.HomeMenuItem
import my.net.pelvotro.genietemplate.Button.MainButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A screen of the app's theme to build controls in, as a layout inflater would. */
internal fun screen(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

/** The attributes a layout XML would give a control. */
internal fun attrs(vararg values: Pair<Int, String>): AttributeSet =
    Robolectric.buildAttributeSet().apply { values.forEach { addAttribute(it.first, it.second) } }.build()

/**
 * Robolectric's shadow remembers the resource id a drawable was loaded from, so tests compare ids
 * instead of drawable objects.
 */
internal fun resId(d: Drawable?): Int = shadowOf(d).createdFromResId

@RunWith(RobolectricTestRunner::class)
class ButtonsTest {
    /**
     * JUnit makes a new test object for each test, so each test gets its own activity.
     */
    private val a = screen()

    @Test
    fun mainButtonTypesPickTheirRipplesAndDisablingGreysIt() {
        // The message argument is the type, so a failing entry names which of the four types
        // picked the wrong ripple.
        mapOf("standard" to R.drawable.ripple_default, "primary" to R.drawable.ripple_primary,
            "warning" to R.drawable.ripple_warning, "danger" to R.drawable.ripple_danger).forEach { (type, ripple) ->
            assertEquals(type, ripple, resId(MainButton(a, attrs(R.attr.buttonType to type)).background))
        }
        // With enableButton false the background must be a plain ColorDrawable in darker_gray; the
        // cast throws if a ripple is still set.
        val button = MainButton(a, attrs(R.attr.buttonType to "danger", R.attr.enableButton to "false"))
        assertFalse(button.isClickable || button.isFocusable)
        assertEquals(ContextCompat.getColor(a, android.R.color.darker_gray), (button.background as ColorDrawable).color)
        var taps = 0
        button.setOnClickListener { taps++ }
        a.setContentView(button)
        // Sends a press and a release at (1, 1), then runs the main looper. A view posts its click
        // there instead of calling the listener at once.
        fun tap() {
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { button.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
            shadowOf(Looper.getMainLooper()).idle()
        }
        tap()
        assertEquals(0, taps)
        // Re-enabling brings back the ripple of the type given at construction, danger here, and
        // the second tap is counted.
        button.enableButton(true)
        tap()
        assertEquals(1, taps)
        assertTrue(button.isClickable)
        assertEquals(R.drawable.ripple_danger, resId(button.background))
    }

    @Test
    fun buttonWithIconShowsItsTextDrawableAndType() {
        val button = ButtonWithIcon(a, attrs(R.attr.buttonWithIconText to "Add item",
            R.attr.buttonWithIconDrawable to "@drawable/ic_add", R.attr.buttonWithIconType to "warning"))
        assertEquals("Add item", button.title.text.toString())
        assertEquals(R.drawable.ic_add, resId(button.icon.drawable))
        assertEquals(R.drawable.ripple_warning, resId(button.parentLayout.background))
    }

    @Test
    fun homeMenuItemTakesIconTextColoursAndRipple() {
        // rippleMode "dark" picks ripple_dark, while the item built at the end with no attributes
        // gets ripple_normal.
        val item = HomeMenuItem(a, attrs(R.attr.iconSrc to "@drawable/ic_logo", R.attr.iconText to "Orders",
            R.attr.textColor to "#FF0000", R.attr.backgroundColor to "#00FF00", R.attr.rippleMode to "dark"))
        assertEquals(R.drawable.ic_logo, resId(item.homeIcon.drawable))
        assertEquals("Orders", item.homeTitle.text.toString())
        assertEquals(Color.RED, item.homeTitle.currentTextColor)
        assertEquals(R.drawable.ripple_dark, resId(item.parentLayout.background))
        // An empty title and a null icon hide their views, and setting them again shows them.
        item.setTitle("")
        item.setIconDrawable(null)
        assertEquals(View.GONE, item.homeTitle.visibility)
        assertEquals(View.GONE, item.homeIcon.visibility)
        item.setTitle("Reviews")
        item.setIconDrawable(R.drawable.ic_add)
        assertEquals("Reviews", item.homeTitle.text.toString())
        assertEquals(View.VISIBLE, item.homeIcon.visibility)
        assertEquals(R.drawable.ic_add, resId(item.homeIcon.drawable))
        assertEquals(R.drawable.ripple_normal, resId(HomeMenuItem(a).parentLayout.background))
    }

    @Test
    fun bookingMenuItemHidesAnEmptyLabel() {
        val item = BookingMenuItem(a, attrs(R.attr.bookingIconSrc to "@drawable/ic_camera",
            R.attr.bookingText to "Book", R.attr.bookingTextColor to "#0000FF"))
        assertEquals(R.drawable.ic_camera, resId(item.iconImage.drawable))
        assertEquals("Book", item.iconLabel.text.toString())
        assertEquals(Color.BLUE, item.iconLabel.currentTextColor)
        // setLabelColor takes a colour resource id, unlike the bookingTextColor attribute, which
        // holds the colour itself.
        item.setLabelColor(R.color.colorError)
        assertEquals(ContextCompat.getColor(a, R.color.colorError), item.iconLabel.currentTextColor)
        item.setIconLabel("")
        assertEquals(View.GONE, item.iconLabel.visibility)
        // Without bookingIconSrc the icon view starts hidden.
        assertEquals(View.GONE, BookingMenuItem(a).iconImage.visibility)
    }
}
