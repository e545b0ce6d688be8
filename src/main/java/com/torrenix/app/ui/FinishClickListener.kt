/*
 * Hands each click to the imported run helper, together with the activity and a new SaveBillAction
 * bound to this listener.
 */
package com.torrenix.app.ui

import android.view.View
import common.ext.click.run

class FinishClickListener(val activity: RecordBillActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        run(activity, SaveBillAction(this))
    }
}
