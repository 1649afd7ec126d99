/*
 * Builds a cell with a title and a subtitle read from XML attributes, inflates it into itself and
 * binds the text views by child position. setRead marks the row read or unread by changing both
 * the title weight and the inner layout's background color.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ContainerWithRightSubtitle: RelativeLayout {

    val contentLayout: RelativeLayout
    val titleText: TextView
    val subtitleText: TextView

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){

        val typed: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ContainerWithRightSubtitle, 0, 0)
        val title: String? = typed.getString(R.styleable.ContainerWithRightSubtitle_containerWithRightSubtitleTitle)
        val subtitle: String? = typed.getString(R.styleable.ContainerWithRightSubtitle_containerWithRightSubtitleSubtitle)

        typed.recycle()

        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.container_with_right_subtitle, this, true)

        // The inner layout lists the subtitle first and the title second, which is why the indexes
        // are swapped; reordering the layout would break these casts or swap the two texts.
        contentLayout = getChildAt(0) as RelativeLayout
        titleText = contentLayout.getChildAt(1) as TextView
        subtitleText = contentLayout.getChildAt(0) as TextView

        titleText.text = title
        subtitleText.text = subtitle
    }

    fun setTitleText(text:String) {
        titleText.text = text
    }

    fun setSubtitleText(text: String){
        subtitleText.text = text
    }

    fun setRead(read: Boolean){
        // The color defaults to the read color and is replaced only when the row is unread, so
        // setRead(false) yields a bold title on colorBackgroundDefault.
        var color = R.color.colorBackgroundRead

        if(read){
            titleText.typeface = Typeface.DEFAULT
        }
        else{
            titleText.typeface = Typeface.DEFAULT_BOLD
            color = R.color.colorBackgroundDefault
        }

        // The background is set on the inner layout, not on this outer view.
        val colorInt = ContextCompat.getColor(context, color)
        contentLayout.setBackgroundColor(colorInt)
    }


}
