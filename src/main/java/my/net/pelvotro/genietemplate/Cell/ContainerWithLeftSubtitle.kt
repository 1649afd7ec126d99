/*
 * Builds a two-line cell by inflating a layout into itself and setting its title and subtitle from
 * XML attributes that are read before inflation. The inner layout, found as the first child, holds
 * both text views, and setRead recolors that inner layout's background rather than this outer
 * view.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.content.res.TypedArray
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ContainerWithLeftSubtitle: RelativeLayout {

    private val contentLayout: RelativeLayout
    val titleView: TextView
    val subtitleView: TextView

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){

        // When attrs is null, as the one-argument constructor passes, getString returns null for
        // both entries, so both texts start empty.
        val typed: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ContainerWithLeftSubtitle, 0, 0)
        val title: String? = typed.getString(R.styleable.ContainerWithLeftSubtitle_containerLeftTitle)
        val subtitle: String? = typed.getString(R.styleable.ContainerWithLeftSubtitle_containerLeftSubtitle)

        // Both values are copied into locals before recycling, because the array must not be read
        // after recycle.
        typed.recycle()

        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.container_with_left_subtitle, this, true)

        // Inflating with attachToRoot true adds the layout's root as this view's child, so index 0
        // is that root; the casts rely on the layout listing the title before the subtitle, and
        // any other order throws ClassCastException.
        contentLayout = getChildAt(0) as RelativeLayout
        titleView = contentLayout.getChildAt(0) as TextView
        subtitleView = contentLayout.getChildAt(1) as TextView

        setTitle(title)
        setSubtitle(subtitle)
    }


    fun setTitle(text:String?){
        titleView.text = text
    }

    fun setSubtitle(text: String?){
        subtitleView.text = text
    }

    fun setRead(read: Boolean){
        // This picks a color resource ID, which ContextCompat then resolves to the ARGB int that
        // setBackgroundColor needs.
        val color = if(read) {R.color.colorBackgroundRead} else {R.color.colorBackgroundDefault}
        val colorInt = ContextCompat.getColor(context, color)
        contentLayout.setBackgroundColor(colorInt)
    }



}
