/*
 * Builds a menu row from a layout that holds, in order, a left icon, a title and a right arrow,
 * and fills them from XML attributes in the constructor. The constructor reads the attributes,
 * inflates the layout into this view, then picks the three children by position, so the layout's
 * child order must stay icon, title, arrow. The setters change each part later, and setRead
 * switches the inner layout's background between two color resources.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.content.res.TypedArray
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class MenuWithLeftIconAndArrow: RelativeLayout {

  val parentLayout: RelativeLayout

  val iconView: ImageView

  val titleText: TextView

  val arrowView: ImageView

  constructor(context: Context): this(context, null)

  constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)

  constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr) {

    val defaultArrowColor = ContextCompat.getColor(context, R.color.colorDefaultRightArrow)

    // Every value is read before recycle below, because the TypedArray can't be used after it.
    val array: TypedArray = context.obtainStyledAttributes(attr, R.styleable.MenuWithLeftIconAndArrow, 0, 0)

    val title: String? = array.getString(R.styleable.MenuWithLeftIconAndArrow_menuWithLeftIconAndArrowTitle)

    val arrowColor = array.getColor(R.styleable.MenuWithLeftIconAndArrow_menuWithLeftIconAndArrowArrowColor, defaultArrowColor)

    val arrowResId = array.getResourceId(R.styleable.MenuWithLeftIconAndArrow_menuWithLeftIconAndArrowArrowSrc, R.drawable.arrow_right)

    // -1 marks a missing left icon attribute; the check below skips it.
    val leftResId = array.getResourceId(R.styleable.MenuWithLeftIconAndArrow_menuWithLeftIconAndArrowLeftIconSrc, -1)

    array.recycle()

    val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    inflater.inflate(R.layout.menu_with_left_icon_layout, this, true)

    // Inflating with attachToRoot true makes the layout's root the first child of this view, and
    // the three parts are its children 0, 1 and 2.
    parentLayout = this.getChildAt(0) as RelativeLayout

    iconView = parentLayout.getChildAt(0) as ImageView

    this.titleText = parentLayout.getChildAt(1) as TextView

    arrowView = parentLayout.getChildAt(2) as ImageView

    this.titleText.text = title

    this.arrowView.setImageResource(arrowResId)

    // Only a positive id is applied, so with no attribute (-1) the icon keeps whatever image the
    // layout gives it.
    when (leftResId > 0) {

      true -> this.iconView.setImageResource(leftResId)

      false -> {}

    }

    // Tints the arrow after its image is set, e.g. with colorDefaultRightArrow when no arrow color
    // attribute is given.
    arrowView.setColorFilter(arrowColor)
  }

  fun setTitleText(text: String) {

    this.titleText.text = text
  }

  fun setMenuIcon(icon: Int) {

    this.iconView.setImageResource(icon)
  }

  fun setArrowImageResource(src: Int) {

    this.arrowView.setImageResource(src)
  }

  fun setArrowColor(color: Int) {

    this.arrowView.setColorFilter(color)
  }

  /**
   * Colors the inner layout rather than this view: true picks colorBackgroundRead and false
   * colorBackgroundDefault.
   */
  fun setRead(read: Boolean) {

    val colorRes = when (read) {

      true -> R.color.colorBackgroundRead

      false -> R.color.colorBackgroundDefault

    }

    val color = ContextCompat.getColor(this.context, colorRes)

    this.parentLayout.setBackgroundColor(color)
  }

}
