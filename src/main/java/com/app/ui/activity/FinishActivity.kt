package com.app.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.widget.span.TipBanner
import com.jf.wifi.palmatron.R
import com.evsavex.cbfgd.base.BaseActivity
import java.math.BigDecimal
import java.util.Date
import kotlin.random.Random
import app.util.common.ClickUtils as ActionCallback
import core.util.common.StatusBarUtil
import app.util.core.SpUtils as PrefStore
import app.ad.common.AdUtils as FlowHelper
import lib.support.nav.intent.ActivityHelper as Navigator
import com.app.feature.check.SecurityCheckActivity as NetworkSecurityActivity
import com.evsavex.cbfgd.iiidf.SpeedupActivity as FunctionActivity

/**
 * Finish screen whose title, texts and visible follow-up entries depend on the integer extra
 * "from_statu". Each follow-up entry, when tapped, goes through FlowHelper.runThen before it opens
 * the next screen and closes this one.
 */
class FinishActivity : BaseActivity() {
    /**
     * Layout that BaseActivity inflates. Every findViewById below expects its id to be in this
     * layout; a missing id yields null, and the first property access on that view then throws.
     */
    override fun getLayoutId() = R.layout.activity_finish

    override fun initData(savedInstanceState: Bundle?) {
        val tv_common_title = findViewById<TextView>(R.id.tv_common_title)
        val rl_com_title = findViewById<RelativeLayout>(R.id.rl_com_title)
        StatusBarUtil.adjustPadding(this, rl_com_title)
        StatusBarUtil.setLightStatusBar(this, false)
        // A missing extra defaults to 1, which only sets the title. Values outside 1..8 fall to
        // the else branch, which shows the same title as case 4.
        val from_statu = intent.getIntExtra("from_statu", 1)
        // Only case 5 sets both "isFirst" and "isFirst1" to true; other values leave these flags
        // as they are. The write happens before the when, so it runs no matter which branch
        // follows.
        if (from_statu == 5) {
            PrefStore.put("isFirst", true)
            PrefStore.put("isFirst1", true)
        }
        // Cases 2, 6, 7 and 8 set the visibility of all six bottom views explicitly. Cases 1, 3,
        // 4, 5 and else leave those views as the layout defines them.
        when (from_statu) {
            1 -> {
                tv_common_title.text = "手机优化完成"
            }
            2 -> {
                tv_common_title.text = "网络加速"
                val tvFinishContent = findViewById<TextView>(R.id.tv_finish_content)
                tvFinishContent.text = "网络加速成功"

                val tvFinishTip = findViewById<TextView>(R.id.tv_finish_tip)
                // The first setText call is followed by a second one on the same banner, so the
                // text that stays visible depends on how TipBanner handles repeated calls.
                val tipBanner = TipBanner.attach(tvFinishTip)
                tipBanner.setText("本次加速预计提升")
                // Random.nextInt(110, 400) gives 110..399, because the upper bound is exclusive.
                // Multiplying by 0.1 and rounding half up to one decimal yields 11.0..39.9. For
                // example, 253 becomes 25.3 and is shown as "25.3%". The figure comes from the
                // random draw, not from a measurement.
                tipBanner.setText("${BigDecimal(Random.nextInt(110, 400)).multiply(
                    BigDecimal("0.1")
                ).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()}%")
                tipBanner.setBackgroundColor(Color.parseColor("#FFF385"))
                tipBanner.show()
                // Stores a new timestamp once at least 30 minutes have passed since the last one
                val lastTime = PrefStore.getLong("guide_wljs_time")
                val diffTime = Date().time - lastTime
                // 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes. This Int fits easily and is
                // widened to Long for the comparison. If the clock has moved back since the last
                // write, diffTime is negative and nothing is stored.
                if (diffTime >= 1000 * 60 * 30) {
                    PrefStore.put("guide_wljs_time", System.currentTimeMillis())
                }

                // Case 2 hides the single bottom button and shows the cl_finish_bottom container
                // with only the wfbb and xhzq entries.
                val tv_finish_bottom = findViewById<AppCompatTextView>(R.id.tv_finish_bottom)
                tv_finish_bottom.visibility = View.GONE

                val cl_finish_bottom = findViewById<ConstraintLayout>(R.id.cl_finish_bottom)
                cl_finish_bottom.visibility = View.VISIBLE

                val rl_finish_wljs = findViewById<RelativeLayout>(R.id.rl_finish_wljs)
                rl_finish_wljs.visibility = View.GONE

                val rl_finish_wfbb = findViewById<RelativeLayout>(R.id.rl_finish_wfbb)
                rl_finish_wfbb.visibility = View.VISIBLE

                val rl_finish_xhzq = findViewById<RelativeLayout>(R.id.rl_finish_xhzq)
                rl_finish_xhzq.visibility = View.VISIBLE

                val rl_finish_wlaq = findViewById<RelativeLayout>(R.id.rl_finish_wlaq)
                rl_finish_wlaq.visibility = View.GONE
            }
            3 -> {
                tv_common_title.text = "手机加速"
                val tvFinishContent = findViewById<TextView>(R.id.tv_finish_content)
                tvFinishContent.text = "手机已达到最佳状态"

                val tvFinishTip = findViewById<TextView>(R.id.tv_finish_tip)
                tvFinishTip.text = "快来体验更多炫酷功能吧"
                // Case 3 sets only the three texts. It does not touch the bottom views, so the
                // layout defaults apply.
                showStatusHint()
            }
            4 -> {
                tv_common_title.text = "电池修复完成"
            }
            5 -> {
                tv_common_title.text = "微信专清完成"
            }
            6 -> {
                tv_common_title.text = "网络安全"
                val tvFinishContent = findViewById<TextView>(R.id.tv_finish_content)
                // The count in this text is a fixed literal; nothing in this method computes it.
                tvFinishContent.text = "已检测出3项网络安全隐患"

                val tvFinishTip = findViewById<TextView>(R.id.tv_finish_tip)
                tvFinishTip.text = "网络传输安全保护已开启"

                // Case 6 is the only branch that shows tv_finish_bottom, and it hides the
                // container and all four entries. Its exits are therefore this button and the back
                // arrow.
                val tv_finish_bottom = findViewById<AppCompatTextView>(R.id.tv_finish_bottom)
                tv_finish_bottom.visibility = View.VISIBLE

                val cl_finish_bottom = findViewById<ConstraintLayout>(R.id.cl_finish_bottom)
                cl_finish_bottom.visibility = View.GONE

                val rl_finish_wljs = findViewById<RelativeLayout>(R.id.rl_finish_wljs)
                rl_finish_wljs.visibility = View.GONE

                val rl_finish_wfbb = findViewById<RelativeLayout>(R.id.rl_finish_wfbb)
                rl_finish_wfbb.visibility = View.GONE

                val rl_finish_xhzq = findViewById<RelativeLayout>(R.id.rl_finish_xhzq)
                rl_finish_xhzq.visibility = View.GONE

                val rl_finish_wlaq = findViewById<RelativeLayout>(R.id.rl_finish_wlaq)
                rl_finish_wlaq.visibility = View.GONE

            }
            7 -> {
                tv_common_title.text = "信号增强"
                val tvFinishContent = findViewById<TextView>(R.id.tv_finish_content)
                tvFinishContent.text = "信号增强已开启"

                val tvFinishTip = findViewById<TextView>(R.id.tv_finish_tip)
                tvFinishTip.text = "刷视频玩游戏更畅快"

                // Stores a new timestamp once at least 30 minutes have passed since the last one
                val lastTime = PrefStore.getLong("guide_zqxh_time")
                val diffTime = Date().time - lastTime
                if (diffTime >= 1000 * 60 * 30) {
                    PrefStore.put("guide_zqxh_time", System.currentTimeMillis())
                }

                // Case 7 shows the container with the wljs and wfbb entries and hides xhzq and
                // wlaq.
                val tv_finish_bottom = findViewById<AppCompatTextView>(R.id.tv_finish_bottom)
                tv_finish_bottom.visibility = View.GONE

                val cl_finish_bottom = findViewById<ConstraintLayout>(R.id.cl_finish_bottom)
                cl_finish_bottom.visibility = View.VISIBLE

                val rl_finish_wljs = findViewById<RelativeLayout>(R.id.rl_finish_wljs)
                rl_finish_wljs.visibility = View.VISIBLE

                val rl_finish_wfbb = findViewById<RelativeLayout>(R.id.rl_finish_wfbb)
                rl_finish_wfbb.visibility = View.VISIBLE

                val rl_finish_xhzq = findViewById<RelativeLayout>(R.id.rl_finish_xhzq)
                rl_finish_xhzq.visibility = View.GONE

                val rl_finish_wlaq = findViewById<RelativeLayout>(R.id.rl_finish_wlaq)
                rl_finish_wlaq.visibility = View.GONE

            }
            8 -> {
                tv_common_title.text = "WiFi保镖"
                val tvFinishContent = findViewById<TextView>(R.id.tv_finish_content)
                tvFinishContent.text = "WiFi保镖已开启"

                val tvFinishTip = findViewById<TextView>(R.id.tv_finish_tip)
                tvFinishTip.text = "持续保护WiFi信息安全"

                // Case 8 shows the container with the xhzq and wlaq entries, the reverse of case
                // 7's pair.
                val tv_finish_bottom = findViewById<AppCompatTextView>(R.id.tv_finish_bottom)
                tv_finish_bottom.visibility = View.GONE

                val cl_finish_bottom = findViewById<ConstraintLayout>(R.id.cl_finish_bottom)
                cl_finish_bottom.visibility = View.VISIBLE

                val rl_finish_wljs = findViewById<RelativeLayout>(R.id.rl_finish_wljs)
                rl_finish_wljs.visibility = View.GONE

                val rl_finish_wfbb = findViewById<RelativeLayout>(R.id.rl_finish_wfbb)
                rl_finish_wfbb.visibility = View.GONE

                val rl_finish_xhzq = findViewById<RelativeLayout>(R.id.rl_finish_xhzq)
                rl_finish_xhzq.visibility = View.VISIBLE

                val rl_finish_wlaq = findViewById<RelativeLayout>(R.id.rl_finish_wlaq)
                rl_finish_wlaq.visibility = View.VISIBLE
            }
            else -> {
                tv_common_title.text = "电池修复完成"
            }
        }

        // The back arrow only finishes the activity; unlike every other exit here, it does not go
        // through FlowHelper.runThen.
        val iv_com_back = findViewById<ImageView>(R.id.iv_com_back)
        iv_com_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // fl_g_a is the container handed to FlowHelper.attachAd. This call runs after the when, so
        // it happens for every from_statu value.
        val fl_g_a = findViewById<FrameLayout>(R.id.fl_g_a)
        FlowHelper.attachAd(this, fl_g_a)

        // Listeners are bound to all four entries and the bottom button whatever their visibility.
        // Views set to GONE receive no touches, so only the views left visible can trigger these
        // callbacks.
        val rl_finish_xhzq = findViewById<RelativeLayout>(R.id.rl_finish_xhzq)
        ActionCallback.bind(rl_finish_xhzq, object : ActionCallback.Callback {
            override fun run() {
                // Opening the next screen and calling finish both sit inside the runThen lambda,
                // so neither happens until FlowHelper invokes it. Calling finish right after open
                // removes this screen from the back stack, so pressing back from the next screen
                // does not return here.
                FlowHelper.runThen(this@FinishActivity) {
                    Navigator.open(this@FinishActivity, FunctionActivity::class.java)
                    finish()
                }
            }
        })

        val rl_finish_wlaq = findViewById<RelativeLayout>(R.id.rl_finish_wlaq)
        ActionCallback.bind(rl_finish_wlaq, object : ActionCallback.Callback {
            override fun run() {
                FlowHelper.runThen(this@FinishActivity) {
                    Navigator.open(this@FinishActivity, NetworkSecurityActivity::class.java)
                    finish()
                }
            }
        })

        val rl_finish_wfbb = findViewById<RelativeLayout>(R.id.rl_finish_wfbb)
        ActionCallback.bind(rl_finish_wfbb, object : ActionCallback.Callback {
            override fun run() {
                FlowHelper.runThen(this@FinishActivity) {
                    // Opens the same activity as the xhzq entry but adds the extra "fun_type" = 2,
                    // which is the only difference between these two entries.
                    Navigator.open(this@FinishActivity, FunctionActivity::class.java, Pair("fun_type", 2))
                    finish()
                }
            }
        })

        val rl_finish_wljs = findViewById<RelativeLayout>(R.id.rl_finish_wljs)
        ActionCallback.bind(rl_finish_wljs, object : ActionCallback.Callback {
            override fun run() {
                FlowHelper.runThen(this@FinishActivity) {
                    // NetworkBoostActivity is not imported, so it resolves from this file's own
                    // package, com.app.ui.activity.
                    Navigator.open(this@FinishActivity, NetworkBoostActivity::class.java)
                    finish()
                }
            }
        })

        val tv_finish_bottom = findViewById<AppCompatTextView>(R.id.tv_finish_bottom)
        ActionCallback.bind(tv_finish_bottom, object : ActionCallback.Callback {
            override fun run() {
                FlowHelper.runThen(this@FinishActivity) {
                    // The bottom button opens nothing; it only closes this screen once runThen
                    // calls back.
                    finish()
                }
            }
        })
    }

    override fun initView() {
    }

    fun showStatusHint() {

    }

}
