/*
 * Provides a compound view that pairs a password field with an optional description line,
 * configured from XML attributes. It keeps its text, enabled state, description and error across
 * instance-state save and restore. The constructor reads the attributes, inflates the layout into
 * itself, picks the TextInputLayout and TextView by child position, and then applies the hint,
 * text, description and alignment. Each key written in onSaveInstanceState is read back in
 * onRestoreInstanceState. That method reapplies the values through the public setters, then hands
 * the nested parent state to the superclass.
 */
package my.net.pelvotro.genietemplate.Input

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.support.design.widget.TextInputLayout
import my.net.pelvotro.genietemplate.R

class PasswordTextInput : LinearLayout {

    /**
     * Tracks the state last set through setState and starts as true. getState returns this flag
     * rather than reading it back from the EditText.
     */
    private var viewState: Boolean = true
    val inputLayout: TextInputLayout
    val descTextView: TextView

    constructor(context: Context): this(context, null)
    constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyles: Int): super(context, attr, defStyles) {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.PasswordTextInput, 0, 0)

        val hint = typedArray.getString(R.styleable.PasswordTextInput_passwordHint)
        val text = typedArray.getString(R.styleable.PasswordTextInput_passwordText)
        val align = typedArray.getInt(R.styleable.PasswordTextInput_passwordAlign, 0)
        val desc = typedArray.getString(R.styleable.PasswordTextInput_passwordDescription)

        typedArray.recycle()

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.password_text_input_layout, this, true)

        // Relies on child order: the TextInputLayout must be at index 0 and the description
        // TextView at index 1 of the inflated root.
        val rootLayout: LinearLayout = this.getChildAt(0) as LinearLayout
        inputLayout = rootLayout.getChildAt(0) as TextInputLayout

        inputLayout.hint = hint
        inputLayout.editText?.setText(text)

        descTextView = rootLayout.getChildAt(1) as TextView

        // Both a missing attribute and an empty string hide the description.
        if (desc.isNullOrEmpty()) {
            descTextView.visibility = View.GONE

        } else{
            descTextView.visibility = View.VISIBLE
            descTextView.text = desc

        }

        // passwordAlign attribute: 1 = center, 2 = end, anything else = start
        when(align) {

            1 -> {
                inputLayout.editText?.textAlignment = View.TEXT_ALIGNMENT_CENTER
                descTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }

            2 -> {
                inputLayout.editText?.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                descTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            }

            else -> {
                inputLayout.editText?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                descTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }

        }

    }

    fun getTextValue(): String? {
        return inputLayout.editText?.text?.toString()
    }

    fun setTextValue(textValue: String) {
        inputLayout.editText?.setText(textValue)
    }

    fun setState(state: Boolean) {
        viewState = state
        inputLayout.editText?.isEnabled = viewState
        inputLayout.editText?.isClickable = viewState
    }

    fun getState(): Boolean {
        return viewState
    }

    fun setDescription(text: String?) {

        // Unlike the constructor, an empty but non-null string shows the description with blank
        // text. Only null hides it.
        if (text != null) {
            descTextView.visibility = View.VISIBLE
            descTextView.text = text

        } else {
            clearDescription()
        }
    }

    fun getDescription(): String? {
        // A hidden description reads as null. When that value is saved and restored,
        // setDescription gets null and clears the description again.
        return if (descTextView.visibility == View.VISIBLE) {
            descTextView.text.toString()

        } else {
            null
        }
    }

    fun clearDescription() {
        descTextView.text = ""
        descTextView.visibility = View.GONE
    }

    fun becomeError(errorMessage: String?) {
        inputLayout.isErrorEnabled = errorMessage != null
        inputLayout.error = errorMessage
        val errorStyle = when(errorMessage) {
            null -> R.style.PasswordEditText
            else -> R.style.PasswordEditText_Error
        }
        inputLayout.setErrorTextAppearance(errorStyle)
    }

    /**
     * The parent's state is nested in the same Bundle under SUPER_BUNDLE, so a single Parcelable
     * carries both the view's own values and the superclass state.
     */
    override fun onSaveInstanceState(): Parcelable {
        val stateBundle = Bundle().apply {
            putString(TEXT_VALUE, getTextValue())
            putBoolean(INPUT_STATE, getState())
            putString(DESC_VALUE, getDescription())
            putString(ERROR_VALUE, inputLayout.error?.toString())
            putParcelable(SUPER_BUNDLE, super.onSaveInstanceState())
        }
        return stateBundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {

        when(state) {
            is Bundle -> {
                setTextValue(state.getString(TEXT_VALUE))
                setState(state.getBoolean(INPUT_STATE))
                setDescription(state.getString(DESC_VALUE))
                // A saved null error restores a field with no error and the normal style.
                becomeError(state.getString(ERROR_VALUE))
                // The superclass must receive its own nested state, not the wrapper Bundle.
                super.onRestoreInstanceState(state.getParcelable(SUPER_BUNDLE))
            }
            else -> super.onRestoreInstanceState(state)
        }
    }

    /**
     * These keys are shared only by the save and restore methods, and each key must match between
     * the two.
     */
    companion object {
        private const val TEXT_VALUE = "password_text_input_value"
        private const val INPUT_STATE = "password_text_input_state"
        private const val DESC_VALUE = "description_text_value"
        private const val ERROR_VALUE = "error_message_text_value"
        private const val SUPER_BUNDLE = "bundle_super_value"
    }
}
