/*
 * Shows a value in a text field that can't be focused or typed into, so taps reach the listener
 * given through setOnClickListener, and the caller writes the chosen value back with setTextValue.
 * The hint and the starting value come from XML attributes. The text is the only state kept across
 * saves.
 */
package my.net.pelvotro.genietemplate.Input

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TextInputLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import my.net.pelvotro.genietemplate.R

class EdittextDropdown: LinearLayout {

  val editTextView: EditText?

  constructor(context: Context): this(context, null)

  constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)

  constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr) {

    val array = context.obtainStyledAttributes(attr, R.styleable.EdittextDropdown, 0, 0)

    val hint = array.getString(R.styleable.EdittextDropdown_dropHint)

    val value: String? = array.getString(R.styleable.EdittextDropdown_dropValue)

    array.recycle()

    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    inflater.inflate(R.layout.edittext_dropdown_layout, this, true)

    val parentLayout = this.getChildAt(0) as LinearLayout

    // The TextInputLayout stays local; only its edit text is kept, and that may be null, hence the
    // safe calls.
    val inputLayout = parentLayout.getChildAt(0) as TextInputLayout

    inputLayout.hint = hint

    this.editTextView = inputLayout.editText

    // Not focusable blocks typing; not clickable holds only until setOnClickListener below makes
    // the edit text clickable.
    this.editTextView?.isFocusable = false

    this.editTextView?.isClickable = false

    this.editTextView?.setText(value)
  }

  /**
   * Forwarded to the edit text, not set on this container.
   */
  override fun setOnClickListener(l: View.OnClickListener?) {

    this.editTextView?.setOnClickListener(l)
  }

  fun setTextValue(text: String?) {

    this.editTextView?.setText(text)
  }

  fun getTextValue(): String? = this.editTextView?.text?.toString()

  /**
   * Stores the text beside the parent state nested under SUPER_BUNDLE, the two keys
   * onRestoreInstanceState reads back.
   */
  override fun onSaveInstanceState(): Parcelable {

    val bundle = Bundle()

    bundle.putString(TEXT_VALUE, this.getTextValue())

    bundle.putParcelable(SUPER_BUNDLE, super.onSaveInstanceState())

    return bundle
  }

  /**
   * State that isn't a Bundle goes to super unchanged.
   */
  override fun onRestoreInstanceState(state: Parcelable?) {

    when (state) {

      is Bundle -> {

        this.setTextValue(state.getString(TEXT_VALUE))

        return super.onRestoreInstanceState(state.getParcelable(SUPER_BUNDLE))
      }
    }

    super.onRestoreInstanceState(state)
  }

  companion object {

    private const val TEXT_VALUE = "dropdown_input_value"

    private const val SUPER_BUNDLE = "dropdown_super_value"

  }

}
