/*
 * Builds a cell with a title, a subtitle, a status label and a date, all taken from XML attributes
 * at construction. These values go into four text views that are found by position in the inflated
 * layout, and the values are also kept in private fields. Callers can then update each text
 * separately and show or hide the date. Marking the row resolved changes the inner layout's
 * background and the title's weight together.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ContainerWithRightStatus: RelativeLayout {

    val contentLayout: RelativeLayout
    val statusText: TextView
    val dateText: TextView
    val titleText: TextView
    val subtitleText: TextView

    /**
     * Only the constructor fills these fields; the setters below write straight to the views and
     * leave the fields unchanged.
     */
    private var titleValue: String? = null
    private var subtitleValue: String? = null
    private var statusValue: String? = null
    private var dateValue: String? = null

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){

        val typed: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ContainerWithRightStatus, 0, 0)

        titleValue = typed.getString(R.styleable.ContainerWithRightStatus_containerWithRightStatusTitle)
        subtitleValue= typed.getString(R.styleable.ContainerWithRightStatus_containerWithRightStatusSubtitle)
        statusValue= typed.getString(R.styleable.ContainerWithRightStatus_containerWithRightStatusStatus)
        dateValue= typed.getString(R.styleable.ContainerWithRightStatus_containerWithRightStatusDate)

        typed.recycle()

        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        inflater.inflate(R.layout.container_base_with_right_status_text_layout, this, true)

        contentLayout = getChildAt(0) as RelativeLayout
        // The inner layout's children must be in the order status, date, title, subtitle, or these
        // casts throw.
        statusText = contentLayout.getChildAt(0) as TextView
        dateText = contentLayout.getChildAt(1) as TextView
        titleText = contentLayout.getChildAt(2) as TextView
        subtitleText = contentLayout.getChildAt(3) as TextView


        titleText.text = titleValue
        subtitleText.text = subtitleValue
        statusText.text = statusValue
        dateText.text = dateValue
    }

    fun setTitleText(text:String) {
        titleText.text = text
    }

    fun setSubtitleText(text: String){
        subtitleText.text = text
    }

    /**
     * color is applied as an ARGB int, so a color resource must be resolved first, for example
     * with ContextCompat.getColor.
     */
    fun setStatusText(text:String, color: Int){
        statusText.text = text
        statusText.setTextColor(color)
    }

    fun setDateText(text: String){
        dateText.text = text
    }

    fun showDate(show:Boolean){
        // GONE is used rather than INVISIBLE so that the date gives up its space and views
        // positioned relative to it can shift.
        if(show){dateText.visibility = View.VISIBLE}
        else{dateText.visibility = View.GONE}
    }

    fun setResolved(resolved:Boolean){

        // setResolved(true) gives colorBackgroundRead with a regular title, and false gives
        // colorBackgroundDefault with a bold title.
        val color:Int = if(resolved) {R.color.colorBackgroundRead}else{R.color.colorBackgroundDefault}

        val intColor: Int = ContextCompat.getColor(context, color)
        contentLayout.setBackgroundColor(intColor)

        if(resolved){ titleText.typeface = Typeface.DEFAULT}
        else{ titleText.typeface = Typeface.DEFAULT_BOLD}
    }

}
