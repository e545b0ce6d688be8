/*
 * Passes the SmartRefreshLayout pull gesture to the home fragment, calling its connectWifi() on
 * each refresh.
 */
package app.wifi.home

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Pulling the list down scans again.
 */
class RefreshListener(private val fragment: WifiHomeFragment) : OnRefreshListener {
    override fun onRefresh(refreshLayout: SmartRefreshLayout) {
        fragment.connectWifi()
    }
}
