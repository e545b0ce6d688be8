/*
 * Runs the feature screens through their timed steps on Robolectric's paused main looper:
 * SpeedupActivity in both fun_type modes, SecurityCheckActivity and NetworkBoostActivity. Each
 * screen must tick its rows complete on schedule, then start FinishActivity with a from_statu code
 * and finish itself. idle(ms) moves the looper clock forward and runs what falls due, which is how
 * the step timing is checked. FinishActivity is then checked for each code: its title, which rows
 * are visible, and what each row opens. Ad containers must hold a single placeholder TextView.
 */
package com.jf.wifi.palmatron

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import org.robolectric.shadows.ShadowSystemClock
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.core.SpUtils
import com.airbnb.lottie.LottieAnimationView
import com.app.feature.check.SecurityCheckActivity
import com.app.ui.activity.FinishActivity
import com.app.ui.activity.NetworkBoostActivity
import com.evsavex.cbfgd.iiidf.SpeedupActivity
import com.evsavex.cbfgd.usageanim.UsageAnimActivity
import com.futjg.rredf.App
import com.model.status.StatusItem
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeatureScreensTest {

    // A running animator makes the test looper jump to its end, so animators finish at once here,
    // and screens are not made visible, which would start the Lottie animation.
    @Before
    fun animatorsEndAtOnce() {
        // ValueAnimator.setDurationScale is not in the public SDK, so it is reached by reflection;
        // a scale of 0 ends animators on their first frame.
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.java).invoke(null, 0f)
        // As on a device, the main thread stays busy for a moment while a screen is created, so a
        // timer started in onCreate gets its first tick a few milliseconds late.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) {
                // onActivityCreated is called from inside the activity's super.onCreate, so
                // posting moves the 5 ms advance to after the rest of onCreate has scheduled its
                // timer.
                Handler(Looper.getMainLooper()).post { ShadowSystemClock.advanceBy(Duration.ofMillis(5)) }
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Moves the looper clock forward by ms and runs, in time order, every task that falls due in
     * that span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun <T : AppCompatActivity> start(cls: Class<T>, intent: Intent = Intent()): T {
        // Stops at resume and never calls visible(), for the reason given in the class comment.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).create().start().resume().get()
    }

    /**
     * Pops the next intent from the started-activity record Robolectric keeps for the application.
     */
    private fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun rows(activity: AppCompatActivity): List<StatusItem> {
        val list = activity.findViewById<RecyclerView>(R.id.rc_list)
        // The later assertions read isComplete from these same objects after idling, so they
        // depend on the screen updating the items and not replacing them.
        @Suppress("UNCHECKED_CAST")
        return (list.adapter as app.base.adapter.recycler.common.BaseListAdapter<StatusItem, *>).list
    }

    private fun assertAdPlaceholder(activity: AppCompatActivity, id: Int) {
        val container = activity.findViewById<ViewGroup>(id)
        assertEquals(1, container.childCount)
        // The container must hold exactly one child, and that child must be a TextView showing
        // 广告位.
        assertEquals("广告位", (container.getChildAt(0) as TextView).text)
    }

    private fun waitForComposition(view: LottieAnimationView) {
        // Lottie loads a composition off the main thread, so this polls up to 500 times, 20 ms
        // apart, idling the looper so the loaded result can be delivered.
        repeat(500) {
            if (view.composition != null) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(view.composition)
    }

    /**
     * funType selects the title, the analytics event and the item count: five items with icons or
     * four without. The test also expects the from_statu code that FinishActivity receives.
     */
    private fun runSpeedup(funType: Int, title: String, icons: Boolean, event: String, status: Int) {
        (RuntimeEnvironment.getApplication() as App).initSdk()
        val activity = start(SpeedupActivity::class.java, Intent().putExtra("fun_type", funType).putExtra("ifFromGuidePage", true))
        assertEquals(title, activity.findViewById<TextView>(R.id.tv_title).text)
        val items = rows(activity)
        assertEquals(if (icons) 5 else 4, items.size)
        assertTrue(items.all { (it.icon != null) == icons })
        assertTrue(MobclickAgent.events.contains(event))
        assertAdPlaceholder(activity, R.id.rl_waste)
        assertAdPlaceholder(activity, R.id.fl_g_a)

        // Steps finish one per 800 ms. With the 5 ms start delay, 850 ms covers the first step but
        // not the second.
        idle(850)
        assertEquals(listOf(true, false), items.take(2).map { it.isComplete })
        // 800 ms for each remaining item (3200 ms for five) completes them all, and one more 800
        // ms brings 100% and the hand-off.
        idle(800 * (items.size - 1L))
        assertTrue(items.all { it.isComplete })
        idle(800)
        assertEquals("100%", activity.findViewById<TextView>(R.id.tv_speedup).text.toString())
        val next = nextStarted()
        assertEquals(FinishActivity::class.java.name, next.component!!.className)
        assertEquals(status, next.getIntExtra("from_statu", 0))
        assertTrue(next.getBooleanExtra("ifFromGuidePage", false))
        assertTrue(activity.isFinishing)
        // A completed run from the guide sets all three stored flags.
        assertTrue(SpUtils.getBoolean("isFirst") && SpUtils.getBoolean("isFirst1") && SpUtils.getBoolean("isGuide"))
        waitForComposition(activity.findViewById(R.id.lv_animation))
    }

    @Test
    fun signalBoostRunsItsStepsAndOpensResult7() =
        runSpeedup(1, "信号增强", true, "bdcs_course", 7)

    @Test
    fun wifiGuardRunsItsStepsAndOpensResult8() =
        runSpeedup(2, "WiFi保镖", false, "dcjc_course", 8)

    /**
     * Five rows tick on the same 800 ms rhythm: four are done after 3250 ms, the fifth 800 ms
     * later, and 100% with the hand-off after another 800 ms.
     */
    @Test
    fun securityCheckTicksFiveRowsAndOpensResult6() {
        val activity = start(SecurityCheckActivity::class.java)
        val items = rows(activity)
        assertEquals(5, items.size)
        assertAdPlaceholder(activity, R.id.rl_waste)
        assertAdPlaceholder(activity, R.id.fl_g_a)
        idle(3250)
        assertEquals(4, items.count { it.isComplete })
        idle(800)
        assertEquals(5, items.count { it.isComplete })
        idle(800)
        assertEquals("100%", activity.findViewById<TextView>(R.id.tv_speedup).text.toString())
        assertEquals(6, nextStarted().getIntExtra("from_statu", 0))
        assertTrue(activity.isFinishing)
    }

    /**
     * After 3000 ms the boost screen hands off with code 2. FinishActivity built from that intent
     * shows a percentage with two digits, a point and one digit.
     */
    @Test
    fun networkBoostEndsOnResult2WithItsTip() {
        val boost = start(NetworkBoostActivity::class.java)
        assertEquals("网络加速", boost.findViewById<TextView>(R.id.tv_title).text)
        idle(3000)
        val next = nextStarted()
        assertEquals(2, next.getIntExtra("from_statu", 0))
        assertTrue(boost.isFinishing)

        val result = start(FinishActivity::class.java, next)
        val tip = result.findViewById<TextView>(R.id.tv_finish_tip).text
        assertTrue(tip.toString(), Regex("本次加速预计提升\\d\\d\\.\\d%").matches(tip))
        val spans = (tip as Spanned).getSpans(0, tip.length, BackgroundColorSpan::class.java)
        // The background span starts right after the fixed text, at the first digit of the
        // percentage.
        assertEquals("本次加速预计提升".length, tip.getSpanStart(spans.single()))
        assertTrue(SpUtils.getLong("guide_wljs_time") > 0)
    }

    @Test
    fun resultScreenShowsEachStatusAndOpensItsRows() {
        // Indexed by status - 1, so code 1 takes the first title.
        val titles = listOf("手机优化完成", "网络加速", "手机加速", "电池修复完成", "微信专清完成", "网络安全", "信号增强", "WiFi保镖")
        // visible rows per status, in the order xhzq, wlaq, wfbb, wljs
        val visibleRows = mapOf(2 to "1010", 6 to "0000", 7 to "0011", 8 to "1100")
        val rowIds = listOf(R.id.rl_finish_xhzq, R.id.rl_finish_wlaq, R.id.rl_finish_wfbb, R.id.rl_finish_wljs)
        for (status in 1..8) {
            val activity = start(FinishActivity::class.java, Intent().putExtra("from_statu", status))
            assertEquals(titles[status - 1], activity.findViewById<TextView>(R.id.tv_common_title).text)
            assertAdPlaceholder(activity, R.id.fl_g_a)
            val shown = rowIds.joinToString("") { if (activity.findViewById<View>(it).visibility == View.VISIBLE) "1" else "0" }
            // Codes missing from visibleRows (1, 3, 4, 5) show all four rows.
            assertEquals(visibleRows[status] ?: "1111", shown)
        }
        assertEquals("已检测出3项网络安全隐患", start(FinishActivity::class.java, Intent().putExtra("from_statu", 6))
            .findViewById<TextView>(R.id.tv_finish_content).text)
        assertTrue(SpUtils.getBoolean("isFirst1") && SpUtils.getLong("guide_zqxh_time") > 0)

        val opened = listOf(
            R.id.rl_finish_xhzq to SpeedupActivity::class.java, R.id.rl_finish_wlaq to SecurityCheckActivity::class.java,
            R.id.rl_finish_wfbb to SpeedupActivity::class.java, R.id.rl_finish_wljs to NetworkBoostActivity::class.java)
        // These screens start with no extras. Only the wfbb row must send fun_type 2; because the
        // default is 1, a row that sends no fun_type also passes.
        for ((row, target) in opened) {
            val activity = start(FinishActivity::class.java)
            activity.findViewById<View>(row).performClick()
            val next = nextStarted()
            assertEquals(target.name, next.component!!.className)
            assertEquals(if (row == R.id.rl_finish_wfbb) 2 else 1, next.getIntExtra("fun_type", 1))
            assertTrue(activity.isFinishing)
        }
        // Both the back icon and the bottom button close the result screen.
        for (close in listOf(R.id.iv_com_back, R.id.tv_finish_bottom)) {
            val activity = start(FinishActivity::class.java)
            activity.findViewById<View>(close).performClick()
            assertTrue(activity.isFinishing)
        }
    }

    /**
     * The window is docked at the bottom at full width, and its frame animation is already running
     * after setup.
     */
    @Test
    fun usageAnimationIsDockedAtTheBottomAndRuns() {
        val activity = Robolectric.buildActivity(UsageAnimActivity::class.java).setup().get()
        assertEquals(Gravity.BOTTOM, activity.window.attributes.gravity)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.window.attributes.width)
        val frames = activity.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        assertTrue(frames.isRunning)
    }
}
