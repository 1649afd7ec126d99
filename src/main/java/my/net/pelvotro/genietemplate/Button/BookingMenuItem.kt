/*
 * Builds a menu entry by inflating a layout whose first child is a LinearLayout that holds an icon
 * ImageView and then a label TextView, and fills them from XML attributes. The constructor reads
 * the icon, text and text color, inflates the layout, and then passes the values through the same
 * setters callers use later, so XML and code share one show-or-hide rule. The children are found
 * by position, so reordering the layout breaks the casts.
 */
package my.net.pelvotro.genietemplate.Button

import android.content.Context
import android.content.res.TypedArray
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class BookingMenuItem : LinearLayout {

    val parentLayout: LinearLayout
    val iconImage: ImageView
    val iconLabel: TextView
    private var bookIcon: Int
    private var bookText: String?
    private var bookTextColor: Int

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        // Fallback label color, used when the XML gives no bookingTextColor.
        val colorText = ContextCompat.getColor(context, R.color.colorTextDefault)
        val styled: TypedArray = context.obtainStyledAttributes(
                attr, R.styleable.BookingMenuItem, 0, 0
        )
        // -1 marks a missing icon, and setIconDrawable hides the image for any negative id.
        this.bookIcon = styled.getResourceId(
                R.styleable.BookingMenuItem_bookingIconSrc, -1
        )
        this.bookText = styled.getString(
                R.styleable.BookingMenuItem_bookingText
        )
        this.bookTextColor = styled.getColor(
                R.styleable.BookingMenuItem_bookingTextColor,
                colorText
        )
        styled.recycle()

        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        li.inflate(R.layout.booking_menu_item_layout, this, true)

        //Set Image
        this.parentLayout = getChildAt(0) as LinearLayout
        this.iconImage = parentLayout.getChildAt(0) as ImageView
        setIconDrawable(this.bookIcon)

        //Set Icon label
        this.iconLabel = parentLayout.getChildAt(1) as TextView
        setIconLabel(this.bookText)
        this.iconLabel.setTextColor(this.bookTextColor)
    }

    fun setIconLabel(label: String?) {
        this.bookText = label
        // Null or empty text hides the label instead of leaving a blank gap; for example,
        // setIconLabel("") sets the TextView to GONE.
        if (this.bookText.isNullOrEmpty()) {
            iconLabel.visibility = View.GONE
        } else {
            iconLabel.visibility = View.VISIBLE
            iconLabel.text = this.bookText
        }
    }

    fun setIconDrawable(resourceId: Int?) {
        // A null id becomes -1, so null and any negative id both hide the image. A nonnegative id
        // that resolves to no drawable is hidden as well.
        this.bookIcon = resourceId ?: -1
        if (bookIcon < 0) iconImage.visibility = View.GONE
        else {
            iconImage.visibility = View.VISIBLE
            val drawable = ContextCompat.getDrawable(context, bookIcon)
            if (drawable != null) iconImage.setImageDrawable(drawable)
            else iconImage.visibility = View.GONE
        }
    }

    /**
     * colorRes is a color resource id, not a color value. It is resolved here before use.
     */
    fun setLabelColor(colorRes: Int) {
        // The resolved color is stored as well as applied, so bookTextColor always holds a color
        // value, never a resource id.
        this.bookTextColor = ContextCompat.getColor(context, colorRes)
        iconLabel.setTextColor(this.bookTextColor)
    }
}
