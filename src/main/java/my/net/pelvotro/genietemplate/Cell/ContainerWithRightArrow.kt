/*
 * Builds a cell with a title, a subtitle and a tinted arrow image, reading all four values from
 * XML attributes. A bundled arrow drawable and a default color are the fallbacks. After inflating
 * its layout, it binds three views of the inner first child by position and applies those values;
 * the public setters let callers replace each one later. setRead changes the title weight and the
 * inner layout's background together.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ContainerWithRightArrow: RelativeLayout {

    val contentLayout: RelativeLayout
    val arrowImageView: ImageView
    val titleText: TextView
    val subtitleText: TextView

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){

        // This is resolved before the attributes are read so it can serve as the fallback for
        // getColor when no arrow color is set.
        val colorDefault: Int = ContextCompat.getColor(context,R.color.colorDefaultRightArrow)

        val typed: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ContainerWithRightArrow, 0, 0)
        val title: String? = typed.getString(R.styleable.ContainerWithRightArrow_containerWithRightArrowTitle)
        val subtitle: String? = typed.getString(R.styleable.ContainerWithRightArrow_containerWithRightArrowSubtitle)
        // The fallback is arrow_right when the attribute is missing, so the image always has a
        // source.
        val arrow: Int =  typed.getResourceId(R.styleable.ContainerWithRightArrow_containerWithRightArrowRightArrowSrc,R.drawable.arrow_right)
        val rightArrowColor: Int = typed.getColor(R.styleable.ContainerWithRightArrow_containerWithRightArrowRightArrowColor,colorDefault)

        typed.recycle()

        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.container_with_right_arrow, this, true)

        contentLayout = getChildAt(0) as RelativeLayout
        // The casts require the inner layout's children to be in the order arrow, title, subtitle;
        // any other order throws here.
        arrowImageView = contentLayout.getChildAt(0) as ImageView
        titleText = contentLayout.getChildAt(1) as TextView
        subtitleText = contentLayout.getChildAt(2) as TextView

        titleText.text = title
        subtitleText.text = subtitle

        arrowImageView.run{
            setImageResource(arrow)
            // setColorFilter with a plain int tints the drawable in SRC_ATOP mode, which keeps the
            // arrow's shape and replaces its color.
            setColorFilter(rightArrowColor)
        }
    }

    fun setTitleText(text:String) {
        titleText.text = text
    }

    fun setSubtitleText(text: String){
        subtitleText.text = text
    }

    fun setArrowImageResource(src: Int){
        arrowImageView.setImageResource(src)
    }

    /**
     * color is an ARGB value, not a resource ID, so resolve a resource first, for example with
     * ContextCompat.getColor.
     */
    fun setArrowColor(color: Int){
        arrowImageView.setColorFilter(color)
    }

    fun setRead(read: Boolean){
        // The color starts as the read color and is replaced only on the unread branch:
        // setRead(false) gives a bold title on colorBackgroundDefault, and setRead(true) gives a
        // regular title on colorBackgroundRead.
        var color = R.color.colorBackgroundRead

        if(read){
            titleText.typeface = Typeface.DEFAULT
        }
        else{
            titleText.typeface = Typeface.DEFAULT_BOLD
            color = R.color.colorBackgroundDefault
        }

        val colorInt = ContextCompat.getColor(context, color)
        contentLayout.setBackgroundColor(colorInt)
    }


}
