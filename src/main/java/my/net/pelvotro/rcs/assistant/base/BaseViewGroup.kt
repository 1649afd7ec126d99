/*
 * FrameLayout base that finds its hosting BaseActivity the same way as BaseFragment but forwards
 * only showErrorDialog, leaving the other View methods to subclasses. The lifecycle hooks are
 * empty and nothing here calls them.
 */
package my.net.pelvotro.rcs.assistant.base

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base `ViewGroup` implementation for convenience to don't take care about other
 * components.
 */
abstract class BaseViewGroup @JvmOverloads constructor(context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr),
        BaseContracts.View {
    /**
     * Walks the context chain to find the hosting [BaseActivity]
     */
    private val baseActivity: BaseActivity?
        get() {
            // The view's context is the one it was created with, so this unwraps it layer by
            // layer; null means no BaseActivity host.
            var baseContext = context
            while (baseContext is ContextWrapper) {
                if (baseContext is BaseActivity)
                    return baseContext
                baseContext = baseContext.baseContext
            }
            return null
        }

    override fun getActivityContext(): Context? {
        return baseActivity
    }

    override fun showErrorDialog(error: String?) {
        baseActivity?.showErrorDialog(error)
    }

    open fun onResume() { }

    open fun onPause() { }

    open fun onDestroy() { }
}
