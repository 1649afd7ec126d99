/*
 * Shows a date value in a text field that can't take focus, so no keyboard appears and taps reach
 * the listener given through setOnClickListener; a caller writes the chosen value back with
 * setTextValue. The hint and the starting value come from XML attributes. setError shows or clears
 * an error message the way BaseTextInput.becomeError does. Only the text is kept when state is
 * saved.
 */
package my.net.pelvotro.genietemplate.Input

import android.content.Context
import android.content.res.TypedArray
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TextInputLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import my.net.pelvotro.genietemplate.R

class DatePicketInput: LinearLayout {

  var inputLayout: TextInputLayout? = null

  var editText: EditText? = null

  constructor(context: Context): this(context, null)

  constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)

  constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {

    val array: TypedArray = context.obtainStyledAttributes(attr, R.styleable.DatePicketInput, 0, 0)

    val hint = array.getString(R.styleable.DatePicketInput_dateHint)

    val value: String? = array.getString(R.styleable.DatePicketInput_dateValue)

    array.recycle()

    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    inflater.inflate(R.layout.date_picker_input_layout, this, true)

    val parentLayout = this.getChildAt(0) as LinearLayout

    this.inputLayout = parentLayout.getChildAt(0) as TextInputLayout

    this.inputLayout?.hint = hint

    // The edit text comes from the TextInputLayout and is null if that layout holds none, so each
    // later call goes through a safe call.
    this.editText = this.inputLayout?.editText

    // Not focusable means a tap can't start typing; not clickable is only the starting state, see
    // setOnClickListener.
    this.editText?.isFocusable = false

    this.editText?.isClickable = false

    this.editText?.setText(value)
  }

  /**
   * The listener goes to the edit text, not this container, and Android's setOnClickListener also
   * makes that edit text clickable again.
   */
  override fun setOnClickListener(l: View.OnClickListener?) {

    this.editText?.setOnClickListener(l)
  }

  fun setTextValue(text: String?) {

    this.editText?.setText(text)
  }

  fun getTextValue(): String? = this.editText?.text?.toString()

  /**
   * A non-null message enables the error with the BaseEditText_Error appearance; null disables it
   * and restores BaseEditText.
   */
  fun setError(message: String?) {

    this.inputLayout?.isErrorEnabled = when (message != null) {

      true -> true

      else -> false
    }

    this.inputLayout?.error = message

    val resId = when (message != null) {

      true -> R.style.BaseEditText_Error

      else -> R.style.BaseEditText
    }

    this.inputLayout?.setErrorTextAppearance(resId)
  }

  /**
   * Saves only the text, beside the parent state nested under SUPER_BUNDLE; an error message shown
   * at save time is not stored.
   */
  override fun onSaveInstanceState(): Parcelable {

    val state = Bundle()

    state.putString(TEXT_VALUE, this.getTextValue())

    state.putParcelable(SUPER_BUNDLE, super.onSaveInstanceState())

    return state
  }

  /**
   * A Bundle gives back the text and the nested parent state; any other state goes to super
   * unchanged.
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

    private const val TEXT_VALUE = "date_picker_input_value"

    private const val SUPER_BUNDLE = "date_bundle_super_value"
  }

}
