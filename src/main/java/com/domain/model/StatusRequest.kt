package com.domain.model

/**
 * Asks the backend for the update status of the app at versionId.
 */
class StatusRequest(val appSource: String?, val versionId: String?)
