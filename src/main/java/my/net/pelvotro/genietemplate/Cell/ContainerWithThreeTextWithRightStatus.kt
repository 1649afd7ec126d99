/*
 * Builds a four-text cell (a status, a title and two subtitles) without reading any XML
 * attributes, so every text starts as the layout defines it. Each setter replaces one text and,
 * optionally, its color, and the second subtitle also takes an optional size. Passing null leaves
 * that property unchanged.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ContainerWithThreeTextWithRightStatus: RelativeLayout {

    val contentLayout: RelativeLayout
    val statusText: TextView
    val titleText: TextView
    val subtitle1Text: TextView
    val subtitle2Text: TextView

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){

        // There is no obtainStyledAttributes call, so attrs reaches only the superclass.
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        inflater.inflate(R.layout.container_with_three_text, this, true)

        contentLayout = getChildAt(0) as RelativeLayout
        // The children must be in the order status, title, first subtitle, second subtitle to
        // match these casts.
        statusText = contentLayout.getChildAt(0) as TextView
        titleText = contentLayout.getChildAt(1) as TextView
        subtitle1Text = contentLayout.getChildAt(2) as TextView
        subtitle2Text = contentLayout.getChildAt(3) as TextView


    }

    /**
     * color is an ARGB int; null keeps the current text color.
     */
    fun setStatusText(text:String, color: Int?){
        statusText.text = text
        color?.let{statusText.setTextColor(it)}
    }

    fun setTitleText(text:String, color: Int?) {
        titleText.text = text
        color?.let{titleText.setTextColor(it)}
    }

    fun setSubtitle1Text(text: String, color: Int?){
        subtitle1Text.text = text
        color?.let{subtitle1Text.setTextColor(it)}
    }

    fun setSubtitle2Text(text:String, color: Int?, fontSize: Float?){
        subtitle2Text.text = text
        color?.let{subtitle2Text.setTextColor(it)}
        // The textSize setter uses scaled pixels, so passing 14f gives 14sp.
        fontSize?.let{subtitle2Text.textSize = it}
    }


}
