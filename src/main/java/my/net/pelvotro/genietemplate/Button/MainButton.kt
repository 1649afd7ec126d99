/*
 * Styles an AppCompatButton in code. XML attributes pick a ripple background type and the initial
 * enabled state. The constructor then fixes white bold centered text, the font size, the padding
 * and, on Lollipop and later, the elevation, all from dimension resources. The chosen ripple id is
 * kept so that enableButton can restore it after a disabled state swapped it for flat gray. Each
 * measure pass also sets the minimum height and margins, which requires MarginLayoutParams from
 * the parent.
 */
package my.net.pelvotro.genietemplate.Button

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import my.net.pelvotro.genietemplate.R
import kotlin.math.roundToInt

class MainButton : AppCompatButton {

    /**
     * Remembered ripple background, set once in the constructor and reapplied whenever the button
     * is enabled.
     */
    private var bgResource: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        val styled: TypedArray = context.obtainStyledAttributes(
                attr, R.styleable.MainButton, 0, 0
        )
        val buttonType = styled.getInt(
                R.styleable.MainButton_buttonType, 0
        )
        val buttonIsEnable = styled.getBoolean(
                R.styleable.MainButton_enableButton, true
        )
        styled.recycle()

        this.bgResource = R.drawable.ripple_default
        // Type 1, 2 and 3 choose the primary, warning and danger ripples; anything else keeps the
        // default.
        when (buttonType) {
            1 -> this.bgResource = R.drawable.ripple_primary
            2 -> this.bgResource = R.drawable.ripple_warning
            3 -> this.bgResource = R.drawable.ripple_danger
        }

        setBackgroundResource(this.bgResource)
        // This runs after the background is set, so a button that starts disabled has its ripple
        // replaced with gray.
        enableButton(buttonIsEnable)
        setTextColor(ContextCompat.getColor(context, android.R.color.white))
        // getDimension already returns pixels, so the size is passed as PX to avoid scaling it a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_normal))
        setTypeface(Typeface.DEFAULT_BOLD)
        gravity = Gravity.CENTER

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val elevation = resources.getDimension(R.dimen.elevation_dp)
            this@MainButton.elevation = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, elevation, resources.displayMetrics
            )
        }

        val padding = resources.getDimension(R.dimen.button_padding).roundToInt()
        setPadding(padding, padding, padding, padding)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        minHeight = resources.getDimension(R.dimen.button_min_height).roundToInt()

        val mt = resources.getDimension(R.dimen.margin_top).roundToInt()
        val ms = resources.getDimension(R.dimen.margin_start).roundToInt()
        val me = resources.getDimension(R.dimen.margin_end).roundToInt()
        val mb = resources.getDimension(R.dimen.margin_bottom).roundToInt()
        // The cast throws ClassCastException if the parent supplies layout params without margins.
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(ms, mt, me, mb)

        requestLayout()
    }

    /**
     * Enabled state, clickability, focus and background change here, so a listener set later
     * cannot make a disabled button fire.
     */
    fun enableButton(enable: Boolean) {
        isEnabled = enable
        isClickable = enable
        isFocusable = enable
        if (enable) setBackgroundResource(this.bgResource)
        else setBackgroundColor(
                ContextCompat.getColor(context, android.R.color.darker_gray)
        )
    }
}
