/*
 * Provides a compound search bar that inflates a button and a text field, and lets the field take
 * focus only while the user is editing. Both children are found by position in the inflated layout
 * and exposed through getters. Clicking the field makes it focusable and focuses it, and pressing
 * Enter makes it unfocusable, so it stays out of focus until it is clicked again.
 */
package my.net.pelvotro.genietemplate.Input

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.support.design.widget.TextInputLayout
import my.net.pelvotro.genietemplate.R

class SearchInput : RelativeLayout {
    fun getEditText(): EditText? {
        return editText
    }
    fun getInputLayout(): TextInputLayout? {
        return inputLayout
    }
    fun getButtonSearch(): Button? {
        return buttonSearch
    }
    private val inputLayout: TextInputLayout?
    private val editText: EditText?
    private val buttonSearch: Button?


    constructor(context: Context): this(context, null)
    constructor(context: Context, attr: AttributeSet?): this(context,  attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyles: Int): super(context, attr, defStyles){
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        inflater.inflate(R.layout.search_input, this, true)

        val rootLayout: RelativeLayout = this.getChildAt(0) as RelativeLayout

        // The TextInputLayout must sit at index 1 and the button at index 0 of the inflated root,
        // or these casts throw ClassCastException.
        inputLayout = rootLayout.getChildAt(1) as TextInputLayout
        editText = inputLayout?.editText

        buttonSearch = rootLayout.getChildAt(0) as Button

        initListener()
    }

    /**
     * Sets both focus flags together so that touch and keyboard focus stay in step. Focus is
     * requested only when enabling, and disabling makes the field lose focus.
     */
    fun resetFocusable(state: Boolean) {
        editText?.isFocusable = state
        editText?.isFocusableInTouchMode = state

        if (state) {
            editText?.requestFocus()
        }
    }

    private fun initListener() {

        editText?.setOnClickListener {
            resetFocusable(true)
            it.requestFocus()
        }

        // Enter is consumed and turns focus off, and every other key is passed on by returning
        // false.
        editText?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                resetFocusable(false)
                true

            } else {
                false
            }
        }
    }

    /**
     * Forwards the listener to the inner field. This replaces the Enter handler from initListener,
     * so Enter no longer drops focus unless the given listener calls resetFocusable itself.
     */
    override fun setOnKeyListener(l: View.OnKeyListener?) {
        editText?.setOnKeyListener(l)
    }
}
