package com.domain.model

/**
 * The newest version, and status 1 when it is newer than the one asked about.
 */
class StatusData(val versionId: String?, val status: Int?)
