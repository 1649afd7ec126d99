/*
 * Provides an icon-and-title button by inflating a layout nested as outer LinearLayout, inner
 * wrapper, then icon and title, all found by child position. The constructor reads optional text,
 * drawable and type from XML. Absent text or drawable leaves the inflated defaults untouched. The
 * type picks the ripple background, which is applied to the outer inflated layout rather than to
 * this view.
 */
package my.net.pelvotro.genietemplate.Button

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ButtonWithIcon : LinearLayout {
    val parentLayout: LinearLayout
    val wrapper: LinearLayout
    val icon: ImageView
    val title: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        li.inflate(R.layout.button_with_icon, this, true)

        this.parentLayout = getChildAt(0) as LinearLayout
        this.wrapper = this.parentLayout.getChildAt(0) as LinearLayout
        this.icon = this.wrapper.getChildAt(0) as ImageView
        this.title = this.wrapper.getChildAt(1) as TextView

        val a = context.obtainStyledAttributes(attr, R.styleable.ButtonWithIcon, 0, 0)

        //Set button text
        val txtButton: String? = a.getString(R.styleable.ButtonWithIcon_buttonWithIconText)
        txtButton?.let { setTitleText(it) }

        //Set drawable
        val drawable: Drawable? = a.getDrawable(R.styleable.ButtonWithIcon_buttonWithIconDrawable)
        drawable?.let { setDrawable(it) }

        //Set button type
        val buttonType = a.getInt(R.styleable.ButtonWithIcon_buttonWithIconType, 0)
        var bgResource = R.drawable.ripple_default
        when (buttonType) {
            1 -> bgResource = R.drawable.ripple_primary
            2 -> bgResource = R.drawable.ripple_warning
            3 -> bgResource = R.drawable.ripple_danger
        }
        setBackground(bgResource)

        a.recycle()
    }

    fun setTitleText(text: String) {
        title.text = text
    }

    fun setDrawable(drawable: Drawable) {
        icon.setImageDrawable(drawable)
    }

    /**
     * Takes a drawable resource id and sets it on parentLayout. It overloads View.setBackground by
     * parameter type and does not replace it.
     */
    fun setBackground(bg: Int) {
        parentLayout.setBackgroundResource(bg)
    }
}
