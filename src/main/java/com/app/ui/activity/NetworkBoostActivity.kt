/*
 * initView starts the 0-to-100 count and posts a delayed jump to FinishActivity. Both use one
 * duration, so the count ends as the screen changes. initData loads an ad into its container. The
 * back arrow finishes the screen early.
 */
package com.app.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ad.common.AdUtils
import app.util.common.ClickUtils
import com.bbvng.xxzsdf.CountTextView
import com.evsavex.cbfgd.base.BaseActivity
import com.jf.wifi.palmatron.R
import lib.support.nav.intent.ActivityHelper

/**
 * Network boost: counts to 100% over a fixed time, then opens the result screen with from_statu 2.
 */
class NetworkBoostActivity : BaseActivity() {

    /**
     * Shared by the counter and the delayed jump: 3000 ms means the count reaches 100 as
     * FinishActivity opens.
     */
    private val duration = 3000L
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId() = R.layout.activity_speedup

    override fun initData(savedInstanceState: Bundle?) {
        AdUtils.loadAd(this, findViewById<FrameLayout>(R.id.fl_g_a))
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "网络加速"
        findViewById<TextView>(R.id.tv_tip).text = "网络加速中…"
        findViewById<CountTextView>(R.id.tv_speedup).apply {
            setDuration(duration)
            postfixString = "%"
            animateNumber("0", "100")
        }
        ClickUtils.bindClick(findViewById<ImageView>(R.id.im_back), object : ClickUtils.ActionCallback {
            override fun onAction() {
                finish()
            }
        })
        handler.postDelayed({
            ActivityHelper.start(this, FinishActivity::class.java, "from_statu" to 2)
            finish()
        }, duration)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending jump, so leaving before 3 s does not open FinishActivity afterwards.
        handler.removeCallbacksAndMessages(null)
    }
}
