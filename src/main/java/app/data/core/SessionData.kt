package app.data.core

/**
 * What the app keeps for the running session: its tag and the WiFi name last shown.
 */
class SessionData private constructor() {

    var tag: String? = null
    var wifiName: String? = null
        private set

    fun push(name: String) {
        wifiName = name
    }

    companion object {
        private val instance = SessionData()

        fun getInstance() = instance
    }
}
