/*
 * Robolectric tests that drive MainActivity's wifi home screen against a faked device and check
 * what it shows and starts. device() sets up the WifiManager with scan results Home and Cafe, the
 * connection info, location and permissions, and must run before open(). open() builds the
 * activity with a tab index and advances the main looper, then the assertions read adapter rows,
 * laid-out list children, started intents and dialogs. The update-dialog tests serve a temporary
 * JSON file through BackendServer and point the api.base.url system property at it;
 * pointBackAtDefault clears that property after each test.
 */
package com.jf.wifi.palmatron

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dialog.core.UpdateDialog
import app.util.core.SpUtils
import app.wifi.core.LoadingDialog
import app.wifi.home.WifiHomeFragment
import backend.BackendServer
import com.app.feature.check.SecurityCheckActivity
import com.app.ui.activity.NetworkBoostActivity
import com.client.app.web.WebActivity
import com.ddyrr.eesws.WifiItem
import com.evsavex.cbfgd.MainActivity
import com.evsavex.cbfgd.iiidf.SpeedupActivity
import com.ghjnb.nmjhg.MessageWrap
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WifiHomeTest {

    /**
     * A getter, so every use fetches the application again; the same holds for wifi below.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val wifi get() = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * Set only by open(); the view helpers read it, so calling them before open() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity

    @After
    fun pointBackAtDefault() {
        // updateDialog sets this property to a local server whose port is gone once the test ends,
        // so it is cleared to keep the next test from inheriting it.
        System.clearProperty("api.base.url")
    }

    /**
     * Runs main-looper tasks that fall due within ms of fake time; with the default 0 it runs only
     * tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun location(on: Boolean) = shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(on)

    private fun device(wifiOn: Boolean = true, connectedTo: String? = "Home", granted: Boolean = true) {
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        location(true)
        wifi.isWifiEnabled = wifiOn
        // The BSSID is the 16-character prefix plus the name's first letter, cut to 17 characters,
        // so Home gives 02:00:00:00:00:0H and Cafe gives 02:00:00:00:00:0C; both networks use
        // level -50 and frequency 2412.
        shadowOf(wifi).setScanResults(listOf("Home", "Cafe").map { ShadowScanResult.newInstance(it, "02:00:00:00:00:0$it".take(17), "", -50, 2412) })
        connect(connectedTo)
    }

    /**
     * With a null ssid the WifiInfo keeps its default SSID and network id, which the home treats
     * as not connected.
     */
    private fun connect(ssid: String?) {
        val info = ShadowWifiInfo.newInstance()
        if (ssid != null) {
            shadowOf(info).setSSID(ssid)
            shadowOf(info).setNetworkId(1)
        }
        shadowOf(wifi).setConnectionInfo(info)
    }

    private fun open(index: Int = 0): MainActivity {
        // setup() takes the activity through create, start and resume, then idle(600) flushes work
        // posted with up to 600 ms delay, such as the delayed redraw.
        activity = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("index", index)).setup().get()
        idle(600)
        return activity
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    /**
     * The cast throws once fl_main holds another fragment, for example after the bills tab is
     * clicked.
     */
    private fun fragment() = activity.supportFragmentManager.findFragmentById(R.id.fl_main) as WifiHomeFragment

    private fun rows(): List<WifiItem> = fragment().wifiAdapter!!.list

    /**
     * Robolectric pops the oldest started intent it has not yet returned, so each call consumes
     * one.
     */
    private fun nextStarted(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * RecyclerView creates no children until it is measured and laid out, so it is forced to
     * 1080x1920 before getChildAt is used.
     */
    private fun laidOutList() = view<RecyclerView>(R.id.rv_wifi_list).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun mainScreenShowsTheWifiHome() {
        device()
        open()
        assertTrue(fragment().isResumed)
    }

    @Test
    fun connectedNetworkIsTickedAndNamed() {
        device()
        open()
        // Rows follow the scan order, and only the row whose SSID matches the connection info is
        // checked.
        assertEquals(listOf("Home", "Cafe"), rows().map { it.name() })
        assertEquals(listOf(true, false), rows().map { it.isChecked() })
        val list = laidOutList()
        val home = list.getChildAt(0)
        assertEquals(Color.parseColor("#87C64E"), home.findViewById<TextView>(R.id.item_tv_content).currentTextColor)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.view_line).visibility)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.view_line).visibility)
        assertEquals("WiFi已连接", text(R.id.tv_wifi_pic_state))
        assertEquals("Home", text(R.id.tv_wifi_name))
        assertTrue(shown(R.id.ll_wifi_list) && shown(R.id.iv_home_xhzq))

        // a connection callback redraws half a second later
        connect("Cafe")
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        // At 100 ms the name still shows Home; by 600 ms in total the redraw has run.
        idle(100)
        assertEquals("Home", text(R.id.tv_wifi_name))
        idle(500)
        assertEquals(listOf(false, true), rows().map { it.isChecked() })
        assertEquals("Cafe", text(R.id.tv_wifi_name))
        // The list is laid out again because the adapter rebound its rows after the redraw.
        val oldRow = laidOutList().getChildAt(0)
        assertEquals(Color.parseColor("#333333"), oldRow.findViewById<TextView>(R.id.item_tv_content).currentTextColor)
        assertEquals(View.GONE, oldRow.findViewById<View>(R.id.view_line).visibility)

        // a redraw still pending when the bills tab replaces the home is dropped with its view
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        idle(100)
        view<View>(R.id.tv_tab_bill).performClick()
        // No assertion follows: this step passes only if the delayed redraw that falls due after
        // the tab switch throws nothing.
        idle(500)
    }

    @Test
    fun notConnectedShowsThePromptToConnect() {
        device(connectedTo = null)
        open()
        assertEquals("WiFi未连接", text(R.id.tv_wifi_pic_state))
        assertEquals("立即连接", text(R.id.tv_wifi_state))
        assertFalse(shown(R.id.iv_home_xhzq) || shown(R.id.tv_wifi_name))
        assertEquals(listOf(false, false), rows().map { it.isChecked() })

        // 立即连接 rescans behind the loading dialog and redraws with the network joined meanwhile
        connect("Cafe")
        view<View>(R.id.tv_wifi_state).performClick()
        // The loading dialog must already be created and closed when performClick returns, so the
        // rescan completes within the click.
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog && !ShadowDialog.getLatestDialog().isShowing)
        idle(600)
        assertEquals("WiFi已连接", text(R.id.tv_wifi_pic_state))
        assertEquals(listOf(false, true), rows().map { it.isChecked() })
    }

    @Test
    fun wifiOffShowsItsPanelWhoseButtonsOpenTheSettings() {
        device(wifiOn = false)
        open()
        assertEquals("WiFi未开启", text(R.id.tv_wifi_pic_state))
        assertTrue(shown(R.id.ll_wifi_no_open) && !shown(R.id.ll_wifi_list))
        // Each button must show a dialog and start the wifi settings; because nextStarted consumes
        // the intent, each pass checks only its own click.
        for (button in listOf(R.id.tv_wifi_state, R.id.tv_wifi_open2)) {
            view<View>(button).performClick()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().action)
        }
    }

    @Test
    fun locationPanelAsksForPermissionOrOpensLocationSettings() {
        device(granted = false)
        open()
        assertTrue(shown(R.id.ll_wifi_no_loca) && !shown(R.id.ll_wifi_list))
        // Without the location permission no scan results are listed.
        assertTrue(rows().isEmpty())
        view<View>(R.id.tv_wifi_loca).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(3, asked.requestCode)
        // The permission is granted in the shadow app before the result is delivered, because
        // Robolectric does not call onRequestPermissionsResult by itself.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(3, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(listOf("Home", "Cafe"), rows().map { it.name() })

        // with the permission held but location off, the button opens the location settings
        location(false)
        // A second activity replaces the field, and this one finds the permission held but
        // location off.
        open()
        assertTrue(shown(R.id.ll_wifi_no_loca) && !shown(R.id.ll_wifi_list))
        view<View>(R.id.tv_wifi_loca).performClick()
        val settings = nextStarted()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.action)
        location(true)
        // Hands the settings intent back as a result, which reaches the activity's
        // onActivityResult.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null)
        idle(600)
        assertTrue(shown(R.id.ll_wifi_list) && !shown(R.id.ll_wifi_no_loca))
        assertEquals("WiFi已连接", text(R.id.tv_wifi_pic_state))
        assertEquals(listOf(true, false), rows().map { it.isChecked() })
    }

    @Test
    fun rowTapOpensSettingsAndRescansOnReturn() {
        device()
        open()
        // The scan results change before the tap, so "Office" shows only if the return from
        // settings triggers a rescan.
        shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance("Office", "02:00:00:00:00:01", "", -40, 2412)))
        laidOutList().getChildAt(0).performClick()
        val settings = nextStarted()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.action)
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null)
        assertEquals(listOf("Office"), rows().map { it.name() })

        // pull to refresh scans again
        shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance("Library", "02:00:00:00:00:02", "", -40, 2412)))
        val refresh = view<SwipeRefreshLayout>(R.id.refreshLayout)
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener is
        // read by reflection and called directly instead of a pull gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(listOf("Library"), rows().map { it.name() })
        // The refresh spinner must be stopped after the rescan.
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun homeButtonsOpenTheirScreens() {
        device()
        open()
        val opened = listOf(R.id.iv_home_xhzq to SpeedupActivity::class.java, R.id.iv_home_wfbb to SpeedupActivity::class.java,
            R.id.iv_home_wlaq to SecurityCheckActivity::class.java, R.id.iv_home_wljs to NetworkBoostActivity::class.java)
        for ((button, screen) in opened) {
            view<View>(button).performClick()
            val next = nextStarted()
            assertEquals(screen.name, next.component!!.className)
            // Passing 1 as the default makes a missing fun_type count as 1; only iv_home_wfbb
            // expects 2.
            assertEquals(if (button == R.id.iv_home_wfbb) 2 else 1, next.getIntExtra("fun_type", 1))
        }
        view<View>(R.id.tv_ba).performClick()
        val web = nextStarted()
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("备案", web.getStringExtra("title"))
        assertTrue(web.getStringExtra("url")!!.startsWith("https://beian.miit.gov.cn"))
        // The same intent is launched to check that WebActivity shows the title and loads the url
        // it was given.
        val page = Robolectric.buildActivity(WebActivity::class.java, web).setup().get()
        assertEquals("备案", page.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(web.getStringExtra("url"), shadowOf(page.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        view<View>(R.id.iv_setting).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().action)
    }

    /**
     * Writes {"configs":{"version_message_info":{"status":…,"configValue":…}}} to a temp file,
     * serves it on port 0 so the OS picks a free port, and returns the first UpdateDialog seen or
     * null after waitMs. With serverUp false the server is stopped before the activity opens, so
     * the app's call fails.
     */
    private fun updateDialog(configValue: String?, status: Int = 1, serverUp: Boolean = true, waitMs: Int = 1000): UpdateDialog? {
        val data = JsonObject()
        // A null configValue becomes a JSON null in the data file.
        val config = JsonObject().apply { addProperty("status", status); addProperty("configValue", configValue) }
        data.add("configs", JsonObject().apply { add("version_message_info", config) })
        val file = File.createTempFile("backend", ".json").apply { writeText(data.toString()) }
        val server = BackendServer(file, 0)
        System.setProperty("api.base.url", "http://127.0.0.1:${server.port}/")
        if (!serverUp) server.stop()
        try {
            device()
            open()
            // Polls every 20 ms, so 1000 ms gives 50 tries. The real sleep lets the server's reply
            // arrive on another thread, then idle() runs what it posted to the main looper. The
            // return inside the inline lambda leaves updateDialog itself.
            repeat(waitMs / 20) {
                (ShadowDialog.getLatestDialog() as? UpdateDialog)?.let { return it }
                Thread.sleep(20)
                idle()
            }
            return null
        } finally {
            server.stop()
        }
    }

    private fun version(id: String, mustUpdate: Boolean = false) =
        """{"versionId":"$id","versionBody":"修复问题","downloadUrl":"https://download.example/a.apk","mustUpdate":$mustUpdate}"""

    @Test
    fun newerVersionFromTheBackendShowsTheUpdateDialog() {
        // waitMs of 10000 allows up to 500 polls.
        val dialog = updateDialog(version("1.10.0"), waitMs = 10000)!!
        assertTrue(dialog.isShowing)
        assertTrue(shadowOf(dialog).isCancelable)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://download.example/a.apk", nextStarted().dataString)
        // A new activity and server are made, and a mustUpdate version must give a dialog that
        // cannot be cancelled.
        assertFalse(shadowOf(updateDialog(version("2.0", mustUpdate = true), waitMs = 10000)!!).isCancelable)
    }

    @Test
    fun noUpdateDialogWithoutANewerVersion() {
        // Each case waits the full 1000 ms with no dialog: versions 1.0.0 and 0.9.9 are expected
        // not to be newer, status 0 disables the config, an empty configValue carries no version,
        // and a stopped server gives no answer.
        assertNull(updateDialog(version("1.0.0")))
        assertNull(updateDialog(version("0.9.9")))
        assertNull(updateDialog(version("2.0.0"), status = 0))
        assertNull(updateDialog(""))
        assertNull(updateDialog(version("2.0.0"), serverUp = false))
    }

    @Test
    fun featureFlagPutsTheHomeAdOnceAndEventsReachTheHome() {
        device()
        open()
        val container = view<ViewGroup>(R.id.fl_container)
        // The container starts with one child, and isFirst1 is false.
        assertEquals(1, container.childCount)
        assertFalse(SpUtils.getBoolean("isFirst1"))
        SpUtils.putBoolean("isFirst1", true)
        fragment().onResume()
        fragment().onResume()
        // Even after the flag is set and the fragment resumes twice, there is still one child: the
        // ad is placed once and the flag is reset to false.
        assertEquals(1, container.childCount)
        assertEquals("广告位", (container.getChildAt(0) as TextView).text)
        assertFalse(SpUtils.getBoolean("isFirst1"))
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(MessageWrap::class.java))
        // No assertion follows: posting must only reach the registered home without throwing.
        EventBus.getDefault().post(MessageWrap("update_net_speed"))

        // Kept before the tab switch, because fragment() can no longer cast once the bills tab
        // replaces the home.
        val home = fragment()
        view<View>(R.id.tv_tab_bill).performClick()
        idle()
        // The replaced home must have unregistered from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(home))
    }
}
