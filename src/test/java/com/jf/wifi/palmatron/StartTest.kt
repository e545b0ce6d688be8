/*
 * Checks the launch path. App.onCreate starts the SDKs only once consent is stored. On first
 * launch SplashActivityJZ shows a consent dialog: agreeing starts the SDKs, shows the Lottie view
 * and opens MainActivity once about 3 s later, while disagreeing closes the splash. The tests also
 * check the agreement links in that dialog and where the four agreement addresses come from, based
 * on the UMENG_CHANNEL metadata. launch() clears MobclickAgent.isStarted and the dialog record
 * before each splash, while SpUtils values carry over from one launch to the next within a test.
 */
package com.jf.wifi.palmatron

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.util.core.SpUtils
import backend.BackendServer
import com.airbnb.lottie.LottieAnimationView
import com.client.app.web.WebActivity
import com.evsavex.cbfgd.MainActivity
import com.futjg.rredf.App
import com.jf.wifi.palmatron.ui.splash.SplashActivityJZ
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * A getter, so every use reads the application instance Robolectric is using at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    // A running animation makes the test looper jump to its end, so animations are off here.
    @Before
    fun animationsOff() {
        // The global animator scale is set to 0.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Each launch clears the started flag and the dialog record. consentDialog() then sees only
     * this launch's dialog, and the index extra must come through on the intent for main.
     */
    private fun launch(): SplashActivityJZ {
        MobclickAgent.isStarted = false
        ShadowDialog.reset()
        return Robolectric.buildActivity(SplashActivityJZ::class.java, Intent().putExtra("index", 1)).setup().get()
    }

    /**
     * Rewrites the UMENG_CHANNEL metadata and installs the package info again, so later metadata
     * reads return the new channel.
     */
    private fun channel(name: String) {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_META_DATA)
        info.applicationInfo!!.metaData.putString("UMENG_CHANNEL", name)
        shadowOf(app.packageManager).installPackage(info)
    }

    /**
     * Nullable cast: null when no dialog has been shown since the last reset.
     */
    private fun consentDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun sdksStartAtLaunchOnlyOnceConsentIsStored() {
        MobclickAgent.isStarted = false
        // onCreate is called again directly, so the second call reads the stored consent.
        app.onCreate()
        assertFalse(MobclickAgent.isStarted)
        SpUtils.setAgreed(true)
        app.onCreate()
        assertTrue(MobclickAgent.isStarted)
    }

    @Test
    fun agreeingStartsTheSdksPlaysTheAnimationAndOpensMainOnce() {
        val splash = launch()
        val lottie = splash.findViewById<LottieAnimationView>(R.id.ll_ani)
        assertEquals(View.GONE, lottie.visibility)
        // While the dialog is up, the back key is consumed: onKeyDown returns true.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        consentDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(SpUtils.isAgreed() && MobclickAgent.isStarted)
        assertEquals(View.VISIBLE, lottie.visibility)
        // Nothing starts by 2900 ms; the start must come within the next 200 ms (3100 ms in all).
        idle(2900)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(200)
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("splash", main.getStringExtra("tag"))
        assertEquals(1, main.getIntExtra("index", 0))
        assertEquals(1, main.getIntExtra("fromTag", 0))
        assertTrue(splash.isFinishing)
        // Three more seconds pass with no second start, so main is opened only once.
        idle(3000)
        assertNull(shadowOf(splash).nextStartedActivity)

        // a later launch skips the dialog
        val again = launch()
        assertNull(consentDialog())
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.ll_ani).visibility)
    }

    @Test
    fun disagreeingClosesTheSplash() {
        val splash = launch()
        consentDialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(splash.isFinishing)
        assertFalse(SpUtils.isAgreed() || MobclickAgent.isStarted)
    }

    @Test
    fun consentLinksOpenTheStoredAgreementPages() {
        channel("baidu")
        val splash = launch()
        val message = consentDialog()!!.findViewById<TextView>(android.R.id.message)!!.text as Spanned
        for ((label, key) in listOf("《用户协议》" to "user_agreement", "《隐私政策》" to "privacy_agreement")) {
            val start = message.indexOf(label)
            // Finds the single ClickableSpan over the label's first character and triggers it with
            // a throwaway View.
            message.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(View(splash))
            val page = shadowOf(splash).nextStartedActivity
            assertEquals(WebActivity::class.java.name, page.component!!.className)
            // The page must load whatever address is stored under the matching key.
            assertEquals(SpUtils.getString(key), page.getStringExtra("url"))
            assertEquals(label, page.getStringExtra("title"))
        }
    }

    @Test
    fun agreementAddressesComeFromTheChannelOrTheBackend() {
        val keys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")
        channel("baidu")
        launch()
        // With the baidu channel all four keys are filled at launch with no backend running.
        assertTrue(keys.all { SpUtils.getString(it)!!.startsWith("https://h5.agreement.example/protocol-config/") })

        keys.forEach { SpUtils.putString(it, null) }
        channel("official")
        // Port 1 on the local host is expected to have nothing listening. The sleep gives work off
        // the main thread time to end, and the keys must stay null.
        System.setProperty("api.base.url", "http://127.0.0.1:1/")
        launch()
        Thread.sleep(300)
        assertTrue(keys.all { SpUtils.getString(it) == null })

        val server = BackendServer(File("stubs/backend/data.json"), 0)
        System.setProperty("api.base.url", "http://127.0.0.1:${server.port}/")
        try {
            launch()
            // Polls up to 500 times, 20 ms apart, until the last key is stored.
            repeat(500) { if (SpUtils.getString("detailed_list_agreement") == null) Thread.sleep(20) }
        } finally {
            server.stop()
            System.clearProperty("api.base.url")
        }
        // Each key, in order, is expected to get the page with the matching name: privacy, user,
        // sdk, sdk-detail.
        assertEquals(listOf("privacy", "user", "sdk", "sdk-detail").map { "https://h5.agreement.example/protocol-config/$it.html" },
            keys.map { SpUtils.getString(it) })
    }
}
