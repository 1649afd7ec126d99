/*
 * Builds a compound view that inflates a labelled multi-line text field with an optional
 * description line below it and configures it from XML attributes. The constructor reads the
 * styled attributes, inflates the layout into itself and finds the TextInputLayout and description
 * TextView by child position. It then passes each attribute through the public setters, so XML
 * setup and later calls in code change the lines, hint, text, description and error state the same
 * way.
 */
package my.net.pelvotro.genietemplate.Input

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.support.design.widget.TextInputLayout
import my.net.pelvotro.genietemplate.R

class NoteTextInput : LinearLayout {

    val textDescription: TextView
    val inputLayout: TextInputLayout
    val editText: EditText?

    constructor(context: Context): this(context, null)
    constructor(context: Context, attr: AttributeSet?): this(context, attr,0)
    constructor(context: Context, attr: AttributeSet?, defStyles: Int): super(context, attr, defStyles) {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.NoteTextInput, 0, 0)

        // When the attribute is absent, the field shows 3 lines.
        val textLines = typedArray.getInt(R.styleable.NoteTextInput_noteTextLines, 3)
        val textHint = typedArray.getString(R.styleable.NoteTextInput_noteHint)
        val textValue = typedArray.getString(R.styleable.NoteTextInput_noteText)
        val textDesc = typedArray.getString(R.styleable.NoteTextInput_noteDescription)

        typedArray.recycle()



        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.note_text_input, this, true)

        // Children are found by position, so the layout must keep the TextInputLayout at index 0
        // and the description TextView at index 1, or these casts throw ClassCastException.
        val rootLayout: LinearLayout = this.getChildAt(0) as LinearLayout
        inputLayout = rootLayout.getChildAt(0) as TextInputLayout
        editText = inputLayout.editText
        textDescription = rootLayout.getChildAt(1) as TextView

        setTextLines(textLines)
        setHint(textHint)
        setTextValue(textValue)
        setDescription(textDesc)
    }

    fun setTextLines(lines: Int) {
        editText?.setLines(lines)
    }

    fun setHint(label: String?) {
        inputLayout.hint = label
    }

    fun setTextValue(text: String?) {
        editText?.setText(text)
    }

    fun getTextValue(): String? {
        return editText?.text?.toString()
    }

    fun setDescription(desc: String?) {

        // Null is treated as empty, so both null and "" hide the description with GONE, which
        // removes the space it would take.
        val description = desc ?: ""

        if (description.isNotEmpty()) {
            textDescription.visibility = View.VISIBLE
            textDescription.text = description

        } else {
            textDescription.visibility = View.GONE

        }
    }

    fun becomeError(errorMessage: String?) {
        // A null message turns the error off and restores the base style. Any non-null message,
        // even an empty one, turns the error on with the error style.
        inputLayout.isErrorEnabled = errorMessage != null
        inputLayout.error = errorMessage
        val errorStyle = when(errorMessage) {
            null -> R.style.BaseEditText
            else -> R.style.BaseEditText_Error
        }
        inputLayout.setErrorTextAppearance(errorStyle)
    }
}
