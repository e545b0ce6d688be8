package com.ghjnb.nmjhg

/**
 * Version info held as JSON in the "version_message_info" config value.
 */
class VersionMessageInfo(
    var versionId: String? = null,
    var versionBody: String? = null,
    var downloadUrl: String? = null,
    var mustUpdate: Boolean? = null
)
