package com.jf.wifi.palmatron

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.jf.wifi.palmatron.ui.splash.SplashActivityJZ
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app here as Android would, with Robolectric as the host and the backend stand-in
 * running: the launcher screen comes up, the user agrees, 3 s pass (and a few frames), and the screen it lands on is
 * printed. Not part of the test suite; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = BackendServer(File("stubs/backend/data.json"), 0)
        System.setProperty("api.base.url", "http://127.0.0.1:${backend.port}/")
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivityJZ::class.java, launch).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<FragmentActivity>, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Landed on ${screen.javaClass.name} showing ${screen.supportFragmentManager.findFragmentById(R.id.fl_main)?.javaClass?.name}")
        backend.stop()
    }
}
