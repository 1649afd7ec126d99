/*
 * Wraps a TextInputLayout and a description TextView into one input field whose hint, text,
 * alignment and description come from XML attributes. The constructor inflates the layout and
 * finds both views by child position, so the layout must keep the input first and the description
 * second. Callers read and write the text, toggle an enabled flag, show or clear the description
 * and set an error message. onSaveInstanceState stores all four in a Bundle, and
 * onRestoreInstanceState replays them through the same setters.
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
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class BaseTextInput: LinearLayout {

  //  inflated view
  val inputLayout: TextInputLayout

  val descTextView: TextView

  //  internal state
  private var viewState = true

  constructor(context: Context): this(context, null)

  constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)

  constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr) {

    //  pull and store initial view state and common attribute
    //  load custom attribute
    val array: TypedArray = context.obtainStyledAttributes(attr, R.styleable.BaseTextInput, 0, 0)

    val hint: String? = array.getString(R.styleable.BaseTextInput_hint)

    val text: String? = array.getString(R.styleable.BaseTextInput_text)

    // An unset align reads as 0, which falls to the start-alignment branch below.
    val align: Int = array.getInt(R.styleable.BaseTextInput_align, 0)

    val desc: String? = array.getString(R.styleable.BaseTextInput_description)

    array.recycle()

    //  construct composition view
    val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    inflater.inflate(R.layout.base_text_input_layout, this, true)

    //  initialize view
    val parentLayout: LinearLayout = this.getChildAt(0) as LinearLayout

    this.inputLayout = parentLayout.getChildAt(0) as TextInputLayout

    this.inputLayout.hint = hint

    this.inputLayout.editText?.setText(text)

    this.descTextView = parentLayout.getChildAt(1) as TextView

    // A null or empty description is hidden here, while setDescription shows an empty string as a
    // visible, blank line.
    when (desc.isNullOrEmpty()) {

      true -> {

        this.descTextView.visibility = View.GONE
      }
      false -> {

        this.descTextView.visibility = View.VISIBLE

        this.descTextView.text = desc
      }
    }

    // 1 centres and 2 aligns to the end both the typed text and the description, e.g. align 2
    // gives TEXT_ALIGNMENT_TEXT_END to each; every other value gives start.
    when (align) {

      1 -> {

        this.inputLayout.editText?.textAlignment = TEXT_ALIGNMENT_CENTER

        this.descTextView.textAlignment = TEXT_ALIGNMENT_CENTER
      }
      2 -> {

        this.inputLayout.editText?.textAlignment = TEXT_ALIGNMENT_TEXT_END

        this.descTextView.textAlignment = TEXT_ALIGNMENT_TEXT_END
      }
      else -> {

        this.inputLayout.editText?.textAlignment = TEXT_ALIGNMENT_TEXT_START

        this.descTextView.textAlignment = TEXT_ALIGNMENT_TEXT_START
      }
    }
  }

  fun getTextValue(): String? = this.inputLayout.editText?.text?.toString()

  fun setTextValue(value: String?) {

    this.inputLayout.editText?.setText(value)
  }

  /**
   * Changes only the edit text, not the description or the layout, and records the flag so
   * getState and the saved state can report it.
   */
  fun setState(enable: Boolean) {

    this.viewState = enable

    this.inputLayout.editText?.isEnabled = enable

    this.inputLayout.editText?.isClickable = enable
  }

  fun getState(): Boolean = this.viewState

  fun setDescription(value: String?) {

    when (value != null) {

      true -> {

        this.descTextView.visibility = View.VISIBLE

        this.descTextView.text = value
      }
      else -> {

        this.clearDescription()
      }
    }
  }

  /**
   * A hidden description reads as null, so the saved state can tell a cleared description from one
   * that holds text.
   */
  fun getDescription(): String? {

    return when (this.descTextView.visibility == View.VISIBLE) {

      true -> this.descTextView.text.toString()

      else -> null
    }
  }

  fun clearDescription() {

    this.descTextView.text = ""

    this.descTextView.visibility = View.GONE
  }

  /**
   * A non-null message turns the error on with the BaseEditText_Error appearance; null turns it
   * off and resets the appearance to BaseEditText.
   */
  fun becomeError(message: String?) {

    //  to show input error, enabled error first
    this.inputLayout.isErrorEnabled = when (message != null) {

      true -> true

      else -> false
    }

    //  write the error message
    this.inputLayout.error = message

    //  re-style layout representing error state
    val resId = when (message != null) {

      true -> R.style.BaseEditText_Error

      else -> R.style.BaseEditText
    }

    this.inputLayout.setErrorTextAppearance(resId)
  }

  //  handle view state
  override fun onSaveInstanceState(): Parcelable {

    val bundle = Bundle()

    bundle.putString(TEXT_VALUE, this.getTextValue())

    bundle.putBoolean(INPUT_STATE, this.getState())

    bundle.putString(DESC_VALUE, this.getDescription())

    bundle.putString(ERROR_VALUE, this.inputLayout.error?.toString())

    bundle.putParcelable(SUPER_BUNDLE, super.onSaveInstanceState())

    return bundle
  }

  /**
   * Replays text, enabled flag, description and error through the public setters, so a saved null
   * description or error clears it as a live call would. The nested parent state goes to super;
   * any state that isn't a Bundle is passed on unchanged.
   */
  override fun onRestoreInstanceState(state: Parcelable?) {

    when (state) {

      is Bundle -> {

        this.setTextValue(state.getString(TEXT_VALUE))

        this.setState(state.getBoolean(INPUT_STATE))

        this.setDescription(state.getString(DESC_VALUE))

        this.becomeError(state.getString(ERROR_VALUE))

        return super.onRestoreInstanceState(state.getParcelable(SUPER_BUNDLE))
      }
    }

    super.onRestoreInstanceState(state)
  }

  companion object {

    private const val TEXT_VALUE = "edit_text_input_value"

    private const val INPUT_STATE = "edit_text_input_state"

    private const val DESC_VALUE = "description_text_value"

    private const val ERROR_VALUE = "error_message_text_value"

    private const val SUPER_BUNDLE = "bundle_super_value"

  }

}
