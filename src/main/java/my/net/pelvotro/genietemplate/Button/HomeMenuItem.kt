/*
 * Builds a home screen tile by inflating a layout whose first child holds an icon and a title,
 * styled from XML attributes that are read before inflation. The chosen ripple drawable is tinted
 * with the background color through a SRC_OVER color filter and set on the inner layout, so the
 * ripple carries the tile color. The icon and the title each hide when no resource or text is
 * given, and the setters apply the same rules after construction. setTitleColor expects a resolved
 * color value, not a resource id.
 */
package my.net.pelvotro.genietemplate.Button

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class HomeMenuItem : LinearLayout {

    private var bgColor: Int = 0
    private var textIcon: String? = ""
    private var textColor: Int = 0
    private var iconSrc: Int = 0
    private var bgRipple: Int = 0
    val parentLayout: LinearLayout
    val homeIcon: ImageView
    val homeTitle: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        val colorBg = ContextCompat.getColor(context, R.color.colorBackgroundRead)
        val colorText = ContextCompat.getColor(context, R.color.colorTextDefault)
        val styled: TypedArray = context.obtainStyledAttributes(
                attr, R.styleable.HomeMenuItem, 0, 0
        )
        this.bgColor = styled.getColor(
                R.styleable.HomeMenuItem_backgroundColor, colorBg
        )
        this.textIcon = styled.getString(
                R.styleable.HomeMenuItem_iconText
        )
        this.textColor = styled.getColor(
                R.styleable.HomeMenuItem_textColor, colorText
        )
        this.iconSrc = styled.getResourceId(
                R.styleable.HomeMenuItem_iconSrc, -1
        )
        // rippleMode 1 selects the light ripple, 2 the dark one, and 0 or any other value the
        // normal one.
        when (styled.getInt(R.styleable.HomeMenuItem_rippleMode, 0)) {
            1 -> this.bgRipple = R.drawable.ripple_light
            2 -> this.bgRipple = R.drawable.ripple_dark
            else -> this.bgRipple = R.drawable.ripple_normal
        }
        styled.recycle()

        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        li.inflate(R.layout.home_menu_item_layout, this, true)

        val ripple = ContextCompat.getDrawable(context, this.bgRipple)
        // The filter paints bgColor over the drawable's own pixels, so an opaque color replaces
        // its fill. If getDrawable returns null, the inner layout's background is cleared.
        ripple?.setColorFilter(PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_OVER))

        //Background
        this.parentLayout = getChildAt(0) as LinearLayout
        this.parentLayout.background = ripple

        //Icon
        this.homeIcon = parentLayout.getChildAt(0) as ImageView
        // Only a positive id is shown; the -1 from a missing attribute hides the icon.
        if (this.iconSrc > 0) this.homeIcon.setImageResource(iconSrc)
        else this.homeIcon.visibility = View.GONE

        //Home menu title
        this.homeTitle = parentLayout.getChildAt(1) as TextView
        // A missing or empty title collapses the TextView so the icon stands alone. Unlike
        // setTitle, this path never sets it back to VISIBLE.
        if (this.textIcon.isNullOrEmpty()) homeTitle.visibility = View.GONE
        this.homeTitle.text = this.textIcon
        this.homeTitle.setTextColor(this.textColor)
    }

    fun setTitle(title: String?) {
        this.textIcon = title
        if (this.textIcon.isNullOrEmpty()) {
            homeTitle.visibility = View.GONE
        } else {
            homeTitle.visibility = View.VISIBLE
            homeTitle.text = this.textIcon
        }
    }

    fun setTitleColor(textColor: Int) {
        this.textColor = textColor
        homeTitle.setTextColor(this.textColor)
    }

    fun setIconDrawable(icon: Int?) {
        // Null maps to -1 and takes the hidden path. A positive id is first resolved to check that
        // it yields a drawable before the icon is shown.
        this.iconSrc = icon ?: -1
        if (this.iconSrc > 0) {
            val drawable = ContextCompat.getDrawable(context, this.iconSrc)
            if (drawable != null) {
                homeIcon.visibility = View.VISIBLE
                homeIcon.setImageResource(this.iconSrc)
            } else {
                homeIcon.visibility = View.GONE
            }
        } else homeIcon.visibility = View.GONE
    }
}
