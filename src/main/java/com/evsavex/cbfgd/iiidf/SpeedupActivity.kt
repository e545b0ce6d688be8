/*
 * Shows a timed progress screen. initView reads fun_type and picks the title, tip, Lottie
 * animation and list of StatusItem rows, then starts a ProgressTimer that lasts one step per item
 * plus one. Each tick marks the next item complete and scrolls to it, while CountTextView counts
 * from 0 to 100 over the same span. When the timer ends, it opens StatusActivity with a code
 * chosen from funType plus the guide flag, and finishes. BaseActivity runs initData before
 * initView, so the ads are requested before the list is built.
 */
package com.evsavex.cbfgd.iiidf

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.common.AdUtils
import app.app.adapter.IconStatusAdapter as ItemAdapter
import app.util.common.ClickUtils
import app.util.core.SpUtils
import com.airbnb.lottie.LottieAnimationView
import com.bbvng.xxzsdf.CountTextView
import com.model.status.StatusItem
import com.jf.wifi.palmatron.R
import com.evsavex.cbfgd.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import com.app.ui.activity.FinishActivity as StatusActivity
import lib.support.nav.intent.ActivityHelper

class SpeedupActivity : BaseActivity() {

    /**
     * Created by startTimer. onDestroy cancels it so a countdown left running stops ticking and
     * never starts StatusActivity after the activity is gone.
     */
    private var timer: CountDownTimer? = null
    /**
     * Set from the fun_type extra in initView. 1 and 2 choose an item set, and any other value
     * leaves items empty.
     */
    var funType = 0
    private var adapter: ItemAdapter = ItemAdapter(this)
    private var items: MutableList<StatusItem> = ArrayList<StatusItem>()
    /**
     * Milliseconds per step. The five-item set gives a timer and counter of 800 * (5 + 1) = 4800
     * ms.
     */
    private var stepDuration = 800L
    var fromGuidePage = false
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        SpUtils.save("isFirst1" ,true )

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_speedup
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Sets isFirst and isFirst1 on entry; onPause writes isFirst1 again, and initView writes
        // isFirst and isGuide.
        SpUtils.save("isFirst" ,true )
        SpUtils.save("isFirst1" ,true )

        val ad_container = findViewById<RelativeLayout>(R.id.rl_waste)
        AdUtils.showAd(this, ad_container)
        val group_ad_container = findViewById<FrameLayout>(R.id.fl_g_a)
        AdUtils.loadAd(this, group_ad_container)
    }


    inner class ProgressTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(l: Long) {
            // l / stepDuration is the count of whole steps left. With 5 items, l = 3900 gives 4,
            // so index 5 - 4 - 1 = 0 marks the first row. l = 700 gives 0, so index 4 marks the
            // last. While the steps left are at least items.size, nothing is marked.
            if (items.size > (l / stepDuration).toInt()) {
                val index = items.size - (l / stepDuration).toInt() - 1
                if (index < items.size) {
                    items.get(index).isComplete = true
                    adapter.notifyItemChanged(index)
                    findViewById<RecyclerView>(R.id.rc_list).smoothScrollToPosition(index)

                }
            }

        }

        override fun onFinish() {
            var statusType: Int
            // Any funType other than 1 or 2, including one with no items, sends code 1.
            when (funType) {
                1 -> statusType = 7
                2 -> statusType = 8
                else -> statusType = 1
            }
            AdUtils.runOnMain(this@SpeedupActivity) {
                // Forwards the guide flag read in initView, so the next screen gets the same value
                // this one received.
                val extra = arrayOf<Pair<String, Any>>(
                    Pair("from_statu", statusType),
                    Pair("ifFromGuidePage", fromGuidePage)
                )
                ActivityHelper.start(this@SpeedupActivity, StatusActivity::class.java, *extra)
                this@SpeedupActivity.finish()
            }

        }
    }

    fun startTimer() {
        // The extra step is the opening interval, where the steps left still equal items.size, so
        // marking starts one step in.
        timer = ProgressTimer((stepDuration * (items.size + 1)), stepDuration)
        timer?.start()

    }

    override fun initView() {
        SpUtils.save("isFirst" ,true)
        SpUtils.save("isGuide" ,true)
        // A missing extra falls back to 1, the first branch below.
        this.funType = intent.getIntExtra("fun_type", 1)
        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        when (funType) {
            1 -> {
                findViewById<ImageView>(R.id.im_center).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).setText("信号增强")
                findViewById<TextView>(R.id.tv_tip).setText("网络信号增强中…")
                findViewById<LottieAnimationView>(R.id.lv_animation)
                    .setImageAssetsFolder("activity_zqxh/images")
                findViewById<LottieAnimationView>(R.id.lv_animation)
                    .setAnimation("activity_zqxh/data.json")
                items.add(StatusItem(R.mipmap.signal_1, "内置天线检测", false))
                items.add(StatusItem(R.mipmap.signal_2, "信号芯片温度检测", false))
                items.add(StatusItem(R.mipmap.signal_3, "数据信号检测", false))
                items.add(StatusItem(R.mipmap.signal_4, "弱信号弥补", false))
                items.add(StatusItem(R.mipmap.signal_5, "网络应用管理", false))
                MobclickAgent.onEvent(this, "bdcs_course")
            }

            2 -> {
                findViewById<ImageView>(R.id.im_center).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).setText("WiFi保镖")
                findViewById<TextView>(R.id.tv_tip).setText("WiFi加固优化中…")
                findViewById<LottieAnimationView>(R.id.lv_animation)
                    .setImageAssetsFolder("activity_wifibb/images")
                findViewById<LottieAnimationView>(R.id.lv_animation)
                    .setAnimation("activity_wifibb/data.json")
                items.add(StatusItem(null, "WiFi密码安全", false))
                items.add(StatusItem(null, "链路节点加固", false))
                items.add(StatusItem(null, "网络支付安全", false))
                items.add(StatusItem(null, "隐私泄露保护", false))
                MobclickAgent.onEvent(this, "dcjc_course")
            }
        }
        findViewById<RecyclerView>(R.id.rc_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_list).adapter = adapter
        // With no item animator, notifyItemChanged on each tick rebinds the row without a change
        // animation.
        findViewById<RecyclerView>(R.id.rc_list).itemAnimator = null
        adapter.setData(items)
        // Uses the same length as the timer, so the percentage and the item marks run over the
        // same time.
        findViewById<CountTextView>(R.id.tv_speedup).setDuration((stepDuration * (items.size + 1)))
        findViewById<CountTextView>(R.id.tv_speedup).animateNumber("0", "100")
        findViewById<CountTextView>(R.id.tv_speedup).postfixString = "%"
        // Finishing here leads to onDestroy cancelling the timer, so onFinish does not open
        // StatusActivity.
        ClickUtils.bindClick(findViewById<ImageView>(R.id.im_back), object : ClickUtils.ActionCallback {
            override fun onAction() {
                this@SpeedupActivity.finish()
            }

        })

        // Started last, after the adapter holds items, because both the timer length and the tick
        // indexes depend on items.size.
        startTimer()

    }


}
