package com.ghjnb.nmjhg

/**
 * A backend config entry: the request names the key, the answer carries its value and status.
 */
class ConfigBean(
    var appSource: String? = null,
    var channelName: String? = null,
    var configKey: String? = null,
    var configValue: String? = null,
    var status: Int? = null
)
