/*
 * Confirmation dialog with a width ratio of 0.8, built from dialog_advance_bill. Cancel only
 * dismisses. Delete calls the listener and then dismisses. initView also hands the FrameLayout
 * container to ContainerLoader.load with the argument 1.
 */
package app.picker.dialog.month

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.jf.wifi.palmatron.R

import app.ad.common.AdUtils as ContainerLoader
import app.ui.dialog.BaseDialog

class DeleteBillDialog(activity: Activity) : BaseDialog(activity) {

    private val activity = activity

    var onDeleteClickListener: OnDeleteClickListener? = null

    override fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        //删除
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // With no listener set, tapping delete just closes the dialog.
            onDeleteClickListener?.delete()
            dismiss()
        }
        val flAdvanceBillContainer: FrameLayout = findViewById(R.id.fl_debill_container)
        ContainerLoader.load(
            activity,
            flAdvanceBillContainer,
            1
        )
    }

    interface OnDeleteClickListener {
        fun delete()
    }

    /**
     * The dialog has no footer view and no input view; both overrides return null.
     */
    override fun getFooterView(): Nothing? = null

    override fun getWidthRatio(): Float {
        return 0.8F

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_advance_bill
    }

    override fun getInputView(): Nothing? {
        return null
    }

}
