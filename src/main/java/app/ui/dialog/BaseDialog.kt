package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

/**
 * A dialog built from a layout, as wide as the given share of the screen, with an optional footer
 * and an optional input view that takes the focus.
 */
abstract class BaseDialog(activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        getFooterView()?.let { (findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).addView(it) }
        window?.setLayout((context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
        getInputView()?.requestFocus()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun getWidthRatio(): Float

    abstract fun getFooterView(): View?

    abstract fun getInputView(): View?
}
