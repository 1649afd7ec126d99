/*
 * Robolectric tests for six cell views, using screen, attrs and resId from ButtonsTest.kt. Each
 * test builds a cell, from attributes or plain, and checks its texts, drawables and colours. For
 * cells with setRead it also checks the read look through assertRead. That helper reads the
 * background colour of the cell's first child and, when given a title view, the title's typeface.
 */
package my.net.pelvotro.genietemplate

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import my.net.pelvotro.genietemplate.Cell.ContainerWithLeftSubtitle
import my.net.pelvotro.genietemplate.Cell.ContainerWithRightArrow
import my.net.pelvotro.genietemplate.Cell.ContainerWithRightStatus
import my.net.pelvotro.genietemplate.Cell.ContainerWithRightSubtitle
import my.net.pelvotro.genietemplate.Cell.ContainerWithThreeTextWithRightStatus
import my.net.pelvotro.genietemplate.Cell.MenuWithLeftIconAndArrow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CellsTest {
    private val a = screen()

    /**
     * Expects the first child's background to be a ColorDrawable; any other background makes the
     * cast throw and fails the test.
     */
    private fun background(cell: ViewGroup) = ((cell.getChildAt(0)).background as ColorDrawable).color
    private fun color(id: Int) = ContextCompat.getColor(a, id)
    private fun assertTexts(title: TextView, subtitle: TextView) {
        assertEquals("Title", title.text.toString())
        assertEquals("Subtitle", subtitle.text.toString())
    }
    /**
     * Read means colorBackgroundRead and a normal typeface, and unread means
     * colorBackgroundDefault and bold. A null title skips the typeface check.
     */
    private fun assertRead(cell: ViewGroup, title: TextView?, read: Boolean) {
        assertEquals(color(if (read) R.color.colorBackgroundRead else R.color.colorBackgroundDefault), background(cell))
        title?.let { assertEquals(if (read) Typeface.DEFAULT else Typeface.DEFAULT_BOLD, it.typeface) }
    }

    @Test
    fun containerWithLeftSubtitleShowsTitleAndSubtitle() {
        val cell = ContainerWithLeftSubtitle(a, attrs(R.attr.containerLeftTitle to "Title", R.attr.containerLeftSubtitle to "Subtitle"))
        assertTexts(cell.titleView, cell.subtitleView)
        // Only the background is checked for the read look here, as no title view is passed to
        // assertRead.
        cell.setRead(true)
        assertRead(cell, null, true)
    }

    @Test
    fun containerWithRightArrowTintsItsArrowAndMarksUnreadBold() {
        val cell = ContainerWithRightArrow(a, attrs(R.attr.containerWithRightArrowTitle to "Title",
            R.attr.containerWithRightArrowSubtitle to "Subtitle", R.attr.containerWithRightArrowRightArrowSrc to "@drawable/ic_add",
            R.attr.containerWithRightArrowRightArrowColor to "#FF0000"))
        assertTexts(cell.titleText, cell.subtitleText)
        assertEquals(R.drawable.ic_add, resId(cell.arrowImageView.drawable))
        // The colour attribute must reach the arrow as a SRC_ATOP colour filter of that colour.
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), cell.arrowImageView.colorFilter)
        // Calling setRead(false) and then setRead(true) on one cell checks that each call sets
        // both the colour and the typeface in either direction.
        cell.setRead(false)
        assertRead(cell, cell.titleText, false)
        cell.setRead(true)
        assertRead(cell, cell.titleText, true)
    }

    @Test
    fun containerWithRightStatusShowsStatusAndDate() {
        val cell = ContainerWithRightStatus(a, attrs(R.attr.containerWithRightStatusTitle to "Title",
            R.attr.containerWithRightStatusSubtitle to "Subtitle", R.attr.containerWithRightStatusStatus to "New",
            R.attr.containerWithRightStatusDate to "01 Jan"))
        assertTexts(cell.titleText, cell.subtitleText)
        assertEquals("New", cell.statusText.text.toString())
        assertEquals("01 Jan", cell.dateText.text.toString())
        cell.setStatusText("Done", Color.GREEN)
        cell.showDate(false)
        // After setResolved(false) the cell must show the unread look that assertRead checks for
        // below.
        cell.setResolved(false)
        assertEquals(Color.GREEN, cell.statusText.currentTextColor)
        assertEquals(View.GONE, cell.dateText.visibility)
        assertRead(cell, cell.titleText, false)
    }

    @Test
    fun containerWithRightSubtitleKeepsTitleLeftOfSubtitle() {
        val cell = ContainerWithRightSubtitle(a, attrs(R.attr.containerWithRightSubtitleTitle to "Title",
            R.attr.containerWithRightSubtitleSubtitle to "Subtitle"))
        assertTexts(cell.titleText, cell.subtitleText)
        // Only the unread state is checked for this cell.
        cell.setRead(false)
        assertRead(cell, cell.titleText, false)
    }

    @Test
    fun containerWithThreeTextSetsTextsColoursAndSize() {
        // Built with no attributes, so the title's starting colour is kept as the plain one to
        // compare against later.
        val cell = ContainerWithThreeTextWithRightStatus(a)
        val plain = cell.titleText.currentTextColor
        cell.setStatusText("Working", Color.BLUE)
        // A null colour must leave the title's colour as it was.
        cell.setTitleText("Title", null)
        cell.setSubtitle1Text("Subtitle", Color.RED)
        // The size is in sp. The expected value is 18sp turned into pixels with the screen's
        // display metrics, within 0.01.
        cell.setSubtitle2Text("RM 20.00", Color.GREEN, 18f)
        assertEquals("Working", cell.statusText.text.toString())
        assertEquals(Color.BLUE, cell.statusText.currentTextColor)
        assertTexts(cell.titleText, cell.subtitle1Text)
        assertEquals(plain, cell.titleText.currentTextColor)
        assertEquals(Color.RED, cell.subtitle1Text.currentTextColor)
        assertEquals("RM 20.00", cell.subtitle2Text.text.toString())
        assertEquals(Color.GREEN, cell.subtitle2Text.currentTextColor)
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, a.resources.displayMetrics), cell.subtitle2Text.textSize, 0.01f)
    }

    @Test
    fun menuWithLeftIconAndArrowShowsIconTitleAndArrow() {
        // No arrow drawable is passed, so arrow_right is the arrow the menu shows by itself.
        val menu = MenuWithLeftIconAndArrow(a, attrs(R.attr.menuWithLeftIconAndArrowTitle to "Title",
            R.attr.menuWithLeftIconAndArrowLeftIconSrc to "@drawable/ic_call", R.attr.menuWithLeftIconAndArrowArrowColor to "#0000FF"))
        assertEquals("Title", menu.titleText.text.toString())
        assertEquals(R.drawable.ic_call, resId(menu.iconView.drawable))
        assertEquals(R.drawable.arrow_right, resId(menu.arrowView.drawable))
        assertEquals(PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP), menu.arrowView.colorFilter)
        menu.setRead(true)
        assertRead(menu, null, true)
    }
}
