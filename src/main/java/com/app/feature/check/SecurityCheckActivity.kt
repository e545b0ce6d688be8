/*
 * Runs a timed, scripted check screen that ends by opening the result screen. initView fills a
 * fixed list of five unchecked steps, shows them in a RecyclerView, sets a percentage counter to
 * the same span as the timer, and starts a CountDownTimer. Each tick marks the next step complete
 * and scrolls to it, and onFinish opens ResultActivity and closes this screen.
 */
package com.app.feature.check

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.app.adapter.StatusStepAdapter
import app.util.common.ClickUtils as ClickHelper
import app.util.core.SpUtils as SpHelper
import app.ad.common.AdUtils
import app.ext.activity.load
import app.ext.activity.post
import com.evsavex.cbfgd.base.BaseActivity
import com.model.status.StatusItem
import com.jf.wifi.palmatron.R
import com.bbvng.xxzsdf.CountTextView as CountingTextView
import com.app.ui.activity.FinishActivity as ResultActivity
import lib.support.nav.intent.ActivityHelper

class SecurityCheckActivity : BaseActivity() {

    /**
     * The timer updates items in place and notifies this adapter by index, so it must hold the
     * same list instance.
     */
    private val adapter = StatusStepAdapter(this)
    private val items = mutableListOf<StatusItem>()

    /**
     * The counter and the timer both last (items.size + 1) * this, so 4800 ms for five items.
     */
    private val stepDuration = 800L
    private var countdownTimer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_qg


    override fun initView() {
        SpHelper.putBoolean("isFirst", true)

        items.add(StatusItem(null, "无线信号检测", false))
        items.add(StatusItem(null, "异常插件检测", false))
        items.add(StatusItem(null, "密码安全保护", false))
        items.add(StatusItem(null, "防破解拦截", false))
        items.add(StatusItem(null, "网络数据传输检测", false))


        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rc_list).apply {
            layoutManager = LinearLayoutManager(this@SecurityCheckActivity)
            adapter = this@SecurityCheckActivity.adapter
            itemAnimator = null
        }
        adapter.setData(items)

        findViewById<CountingTextView>(R.id.tv_speedup).apply {
            // Matching the timer's length keeps the counter reaching 100% close to when onFinish
            // runs.
            setDuration((items.size+1) * stepDuration)
            setRange("0", "100")
            setPostfixString("%")
        }

        ClickHelper.bindClick(findViewById<ImageView>(R.id.im_back), object : ClickHelper.ActionCallback {
            override fun onAction() {
                finish()
            }
        })

        // This must run after items is filled, because the timer's total length is read from
        // items.size.
        startCountdown()
    }

    override fun initData(bundle: Bundle?) {
        SpHelper.putBoolean("isFirst", true)
        SpHelper.putBoolean("isFirst1",true)
        AdUtils.bind(this, findViewById<RelativeLayout>(R.id.rl_waste))
        load(findViewById<FrameLayout>(R.id.fl_g_a))
    }

    private fun startCountdown() {
        countdownTimer = object : CountDownTimer((items.size+1) * stepDuration, stepDuration) {
            override fun onTick(millisUntilFinished: Long) {
                // Each elapsed step marks one more item as complete
                if (items.size > (millisUntilFinished / stepDuration).toInt()) {
                    // Example with 4800 ms total: a tick reporting 3990 ms left gives 3990 / 800 =
                    // 4, so index 5 - 4 - 1 = 0 is marked; 790 ms left gives 0, so index 4 is
                    // marked.
                    val completedCount = items.size - (millisUntilFinished / stepDuration).toInt()-1
                    if (completedCount < items.size) {
                        items[completedCount].isComplete = true
                        adapter.notifyItemChanged(completedCount)
                        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rc_list).smoothScrollToPosition(completedCount)
                    }
                }
            }

            override fun onFinish() {
                post {
                    ActivityHelper.start(this@SecurityCheckActivity,ResultActivity::class.java,"from_statu" to 6)
                    finish()
                }
            }
        }.apply { start() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any further ticks and the onFinish navigation once the activity is
        // gone.
        countdownTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        SpHelper.putBoolean("isFirst1",true)
    }
}
