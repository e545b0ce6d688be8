/*
 * Drives the WiFi home screen. It shows whether a WiFi network is connected, keeps a list of WiFi
 * items with the connected one checked, and runs a one-time update check. initView registers with
 * EventBus and WifiMonitor, builds the list adapter, reads the location state and binds the click
 * handlers. Status callbacks and list updates all go through postUpdateWifiList, which later reads
 * WifiMonitor.current(), redraws the panels through updateWifiState and re-marks the adapter
 * items. isActive is set in onResume and cleared in onStop, and updateWifiState checks it;
 * locationEnabled, from requestLocationPermission, can swap the list panel for a location prompt.
 * onDestroy undoes both registrations.
 */
package app.wifi.home

import android.content.Intent
import android.graphics.Paint
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.location.LocationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ddyrr.eesws.LocationPermissionDialog
import com.ddyrr.eesws.WifiItem
import com.ghjnb.nmjhg.ConfigBean
import com.ghjnb.nmjhg.MessageWrap
import com.ghjnb.nmjhg.VersionMessageInfo
import com.google.gson.Gson
import com.jf.wifi.palmatron.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.app.adapter.ChoiceAdapter
import app.data.core.SessionData
import app.dialog.core.UpdateDialog
import app.ext.core.addHomeFragment
import app.ext.core.createTag
import app.ext.core.showSettings
import app.net.core.ApiFactory
import app.base.adapter.recycler.common.BaseListAdapter
import app.base.adapter.recycler.common.BaseListAdapter.OnItemClick
import app.ui.base.LazyLoadFragment
import app.util.common.ClickUtils as ActionCallback
import app.util.core.ChannelHelper
import core.util.common.StatusBarUtil
import app.util.core.SpUtils
import app.util.core.VersionChecker
import app.util.core.VersionInfo
import app.wifi.core.LoadingDialog
import app.wifi.core.LocationHelper
import app.wifi.core.PermissionCallback
import app.wifi.core.WifiMonitor
import app.wifi.core.WifiState
import app.wifi.core.WifiStatusListener

/**
 * 主首页
 */
class WifiHomeFragment : LazyLoadFragment(), WifiStatusListener {

    private val spanCount = 2
    /**
     * Created lazily by showLoadingDialog and reused afterwards; setScanning(false) dismisses it.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Holds the result of the last system location-switch check in requestLocationPermission; when
     * false, updateWifiState hides the list panel and shows the location prompt.
     */
    var locationEnabled = true
    /**
     * True from onResume until onStop; while false, updateWifiState returns at once, so status
     * updates that arrive while stopped leave the views unchanged.
     */
    var isActive = false
    /**
     * Built in initView; the delayed refresh and resetWifiList change its items' isChecked flags
     * and then notify it.
     */
    var wifiAdapter: ChoiceAdapter? = null
    private var updateDialog: UpdateDialog? = null

    /**
     * A single callback bound to this fragment, handed both to LocationHelper.request and to
     * EnableWifiConnectAction, so both report to the same object.
     */
    private val wifiStateListener = WifiListCallback(this)


    override fun getLayoutId() = R.layout.fragment_wifi_home

    /**
     * EventBus delivers this on the main thread because of the MAIN thread mode; only the
     * "update_net_speed" message is acted on and any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageWrap: MessageWrap) {
        when (messageWrap.message) {
            "update_net_speed" -> updateNetSpeed()
            else -> {}
        }
    }

    /**
     * The status string is only logged; the refresh reads the connection itself from WifiMonitor
     * when it runs.
     */
    override fun onConnectStatus(status: String) {
        Log.e("wifi connect status = ", "$status")
        postUpdateWifiList()
    }

    override fun onWifiStateChanged() {
        updateNetSpeed()
    }

    override fun initData() {}

    /**
     * The EventBus and WifiMonitor registrations made here are paired with the unregister calls in
     * onDestroy, and the "isFirst1" flag set here is consumed by the next onResume.
     */
    override fun initView() {
        SpUtils.putBoolean("isFirst1", true)
        EventBus.getDefault().register(this)
        WifiMonitor.register(requireContext(), this)
        StatusBarUtil.adjustPadding(requireActivity(), requireView().findViewById<LinearLayout>(R.id.rl_main_top))
        SessionData.getInstance().tag = createTag(2, 10)
        wifiAdapter = ChoiceAdapter(requireActivity())
        // Any row tap opens the system WiFi settings; the position and the row's data are not
        // used.
        wifiAdapter?.setOnItemClick(object : OnItemClick {

            override fun onItemClick(adapter: BaseListAdapter<*, *>, view: View, position: Int) {
                openWifiSettings()
            }
        })
        requestLocationPermission()
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_wifi_list).setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.rv_wifi_list).setAdapter(wifiAdapter)
        checkUpdate()

        // Assigning flags replaces the paint's whole flag set with the underline flag alone rather
        // than adding it to the existing flags.
        requireView().findViewById<AppCompatTextView>(R.id.tv_ba).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // ActionCallback is an alias for ClickUtils; each bind below hands this fragment to a
        // listener object that handles the tap.
        ActionCallback.bind(requireView().findViewById<AppCompatTextView>(R.id.tv_ba), BeianRecordCallback(this))

        ActionCallback.bind(requireView().findViewById<ImageView>(R.id.iv_setting),
            SettingClickListener(this))

        ActionCallback.bind(requireView().findViewById<ImageView>(R.id.iv_home_xhzq),
            XhzqClickListener(this))

        ActionCallback.bind(requireView().findViewById<ImageView>(R.id.iv_home_wlaq),
            WlaqClickListener(this)
        )

        ActionCallback.bind(requireView().findViewById<ImageView>(R.id.iv_home_wfbb),
            WfbbClickListener(this)
        )

        ActionCallback.bind(requireView().findViewById<ImageView>(R.id.iv_home_wljs),
            WljsClickListener(this))

        // Pull-to-refresh; the refresh animation is ended by setScanning(false).
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(RefreshListener(this))

    }


    /**
     * Reads the current connection on the main looper 500 ms after the call. The adapter is then
     * re-marked from that one state, so a burst of status callbacks gives the same result for
     * every run. A run that finds the view gone by then does nothing.
     */
    private fun postUpdateWifiList() {
        // Each call creates its own Handler and posts its own runnable; runnables posted earlier
        // are not cancelled.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed(object : Runnable {
           override fun run() {
               if (view == null) return
               val ssid = WifiMonitor.current()
               updateWifiState(ssid)
               if (wifiAdapter != null) {
                   val infoList = wifiAdapter!!.list
                   for (info in infoList) {
                       // Example: if the current SSID is "\"Home\"", stripping the quotes gives
                       // Home, so only the item named Home is checked. When the device is
                       // disconnected or the SSID is empty, every item is unchecked.
                       info.isChecked = ssid.isConnected() && !TextUtils.isEmpty(ssid.ssid()) && ssid.ssid()!!
                           .replace("\"", "") == info.name()
                   }
                   // Sets the name label and the SessionData entry from whichever item reports
                   // isSelected.
                   updateWifiNameList(infoList)
                   wifiAdapter!!.notifyDataSetChanged()
               }
           }
        }, 500)
    }

    /**
     * isActive is set before anything else so that updateWifiState calls from here on are applied.
     */
    override fun onResume() {
        isActive = true
        super.onResume()
        // initView() sets this flag. The first onResume after that clears it and adds the home
        // fragment, so later resumes do not add it again.
        if(SpUtils.getBoolean("isFirst1") == true){
            SpUtils.putBoolean("isFirst1", false)
            requireActivity().addHomeFragment(requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
    }

    override fun onStop() {
        super.onStop()
        isActive = false
    }

    override fun onDestroy() {
        super.onDestroy()
        WifiMonitor.unregister(requireContext(), this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Builds the dialog with a callback that re-runs requestLocationPermission when it reports a
     * grant, so the location state is read again.
     */
    private fun showLocationDialog() {
        LocationPermissionDialog(context, object :PermissionCallback{
            override fun onGranted() {
                requestLocationPermission()
            }
        })
    }


    /**
     * Shows the WiFi-off state: it hides the four tool icons and the list, and shows the open-WiFi
     * panel. Both "open" buttons build the location dialog and launch WiFi settings with request
     * code 1001, which onActivityResult does not act on.
     */
    fun showWifiStateTipsOff() {
        requireView().findViewById<ImageView>(R.id.ll_connect).setImageResource(R.mipmap.wifi_disconnected)
        requireView().findViewById<ImageView>(R.id.iv_home_xhzq).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_home_wlaq).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_home_wfbb).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_home_wljs).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_wifi_state_tip).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_wifi_state_tip).setText("请打开WiFi开关，获取更多免费WiFi")
        requireView().findViewById<TextView>(R.id.tv_wifi_state).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_wifi_state).setText("立即开启")
        ActionCallback.bind(requireView().findViewById<TextView>(R.id.tv_wifi_state),
            object :ActionCallback.ClickListener{
                override fun onClick() {
                    showLocationDialog()
                    startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS),1001)
                }
            })
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_wifi_pic_state).setText("WiFi未开启")
        requireView().findViewById<TextView>(R.id.tv_wifi_name).visibility = View.GONE
        ActionCallback.bind(requireView().findViewById<TextView>(R.id.tv_wifi_open2),
            object :ActionCallback.ClickListener{
                override fun onClick() {
                    showLocationDialog()
                    startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS),1001)
                }
            })
    }

    /**
     * Asks the config API for the "version_message_info" key in a main-dispatcher coroutine that
     * is not tied to the fragment lifecycle. The update dialog opens only when all of these hold:
     * the code is 200, data is present, configValue is non-empty, status is 1, the parsed
     * versionId is non-null, and VersionChecker.isNewer says that versionId is newer than the
     * current version. Any exception, including requireActivity throwing after detach, ends up in
     * the catch.
     */
    fun checkUpdate() {
        val request = ConfigBean()
        request.appSource = "ztwf"
        request.channelName = ChannelHelper.channelName(requireActivity())
        request.configKey = "version_message_info"

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val api = ApiFactory(1).create()
                val response = api.getConfig(request)
                if (response.code == 200 && response.data != null) {
                    // A missing or empty config value ends the coroutine without showing anything.
                    if (TextUtils.isEmpty(response.data!!.configValue)) return@launch
                    val config = response.data!!
                    val versionInfo = Gson().fromJson(
                        config.configValue,
                        VersionMessageInfo::class.java
                    )
                    if (config.status == 1 && versionInfo != null && versionInfo.versionId != null
                        && VersionChecker.isNewer(
                            VersionInfo.currentVersion(),
                            versionInfo.versionId!!
                        )
                    ) {
                        updateDialog = UpdateDialog(
                            requireActivity(),
                            versionInfo.versionId,
                            versionInfo.versionBody,
                            versionInfo.downloadUrl,
                            versionInfo.mustUpdate
                        )
                        updateDialog!!.show()
                    }
                }
            } catch (e: Exception) {
                // The update check is optional; failures are ignored.
            }
        }
    }

    /**
     * Creating the dialog only once and showing it only when hidden means repeated
     * setScanning(true) calls never stack dialogs.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireActivity(), R.style.LoadingDialog)
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * Reads the system location switch, not the permission, into locationEnabled, then lets
     * LocationHelper request access and report to wifiStateListener. context!! throws if the
     * fragment is detached.
     */
    private fun requestLocationPermission() {
        locationEnabled = LocationManagerCompat.isLocationEnabled(requireContext().getSystemService(LocationManager::class.java))
        LocationHelper.request(context!!, wifiStateListener)
    }

    /**
     * Only code 1000, returned from openWifiSettings, re-checks location; the 1001 launches from
     * the WiFi-off panel fall through here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            requestLocationPermission()
        }
    }

    /**
     * The connected branch shows the tool icons, the list and the SSID. The disconnected branch
     * shows a "connect now" prompt. After either branch, location being off overrides the panels.
     * Example: connected with location off leaves the icons and the name visible, but the list
     * panel is replaced by the location prompt.
     */
    fun updateWifiState(state: WifiState) {
        if (!isActive) return
        if (state.isConnected()) {
            requireView().findViewById<ImageView>(R.id.ll_connect).setImageResource(R.mipmap.wifi_connected)
            requireView().findViewById<ImageView>(R.id.iv_home_xhzq).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_home_wlaq).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_home_wfbb).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_home_wljs).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_wifi_state_tip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_wifi_state).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_wifi_pic_state).setText("WiFi已连接")
            requireView().findViewById<TextView>(R.id.tv_wifi_name).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_wifi_name).setText(state.ssid().toString())
        } else {
            requireView().findViewById<ImageView>(R.id.ll_connect).setImageResource(R.mipmap.wifi_disconnected)
            requireView().findViewById<ImageView>(R.id.iv_home_xhzq).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_home_wlaq).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_home_wfbb).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_home_wljs).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_wifi_state_tip).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_wifi_state_tip).setText("请选择一个WiFi连接")
            requireView().findViewById<TextView>(R.id.tv_wifi_state).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_wifi_state).setText("立即连接")
            // Each tap builds a new EnableWifiConnectAction with the shared listener and invokes
            // it straight away.
            requireView().findViewById<TextView>(R.id.tv_wifi_state).setOnClickListener { EnableWifiConnectAction(wifiStateListener)() }
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_wifi_pic_state).setText("WiFi未连接")
            requireView().findViewById<TextView>(R.id.tv_wifi_name).visibility = View.GONE
        }
        if (!locationEnabled) {
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_wifi_loca).setOnClickListener(LocationSettingsClickListener(this))
        }
    }

    /**
     * Takes the first item whose isSelected is true. Its name, or "未知" when there is no such item
     * or its name is empty, is written to the label and pushed to SessionData. Example: if no item
     * is selected, both get "未知".
     */
    private fun updateWifiNameList(infoList: List<WifiItem>) {
        var linked: WifiItem? = null
        for (info in infoList) {
            if (info.isSelected()) {
                linked = info
                break
            }
        }
        val currentName = if(linked != null) {
            if(TextUtils.isEmpty(linked.name())){
                requireView().findViewById<TextView>(R.id.tv_wifi_name).setText("未知")
                "未知"
            }else{
                requireView().findViewById<TextView>(R.id.tv_wifi_name).setText(linked.name())
                linked.name()
            }
        }else{
            requireView().findViewById<TextView>(R.id.tv_wifi_name).setText("未知")
            "未知"
        }
        SessionData.getInstance().push(currentName)
    }

    fun updateNetSpeed() {}

    /**
     * True shows the loading dialog; false dismisses it and also ends any pull-to-refresh
     * animation.
     */
    fun setScanning(scanning: Boolean) {
        if (scanning) {
            showLoadingDialog()
        } else {
            loadingDialog?.dismiss()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }

    /**
     * Re-reads the location state and leaves the scanning state.
     */
    fun connectWifi() {
        requestLocationPermission()
        setScanning(false)
    }

    /**
     * Schedules the same delayed refresh as a status change, which re-marks the adapter's own
     * items when it runs.
     */
    fun updateWifiList(wifiList: List<WifiItem>) {
        postUpdateWifiList()
    }

    /**
     * When WiFi is enabled, redraws from the current connection; when it is disabled, switches to
     * the WiFi-off panel.
     */
    fun updateWifiState(isEnabled: Boolean) {
        if (isEnabled) updateWifiState(WifiMonitor.current()) else showWifiStateTipsOff()
    }

    fun showWifiList() {
        requireView().findViewById<RecyclerView>(R.id.rv_wifi_list).visibility = View.VISIBLE
    }

    fun hideWifiList() {
        requireView().findViewById<RecyclerView>(R.id.rv_wifi_list).visibility = View.GONE
    }

    /**
     * Unchecks every item without reading the connection again; a later refresh can check an item
     * again.
     */
    fun resetWifiList() {
        wifiAdapter?.list?.forEach { it.isChecked = false }
        wifiAdapter?.notifyDataSetChanged()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }


    /**
     * The lambda starts WiFi settings with request code 1000, so when it is run and the user comes
     * back, onActivityResult reads the location state again.
     */
    fun openWifiSettings() {
        showSettings(requireActivity()) {
            startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), 1000)
        }
    }
}
