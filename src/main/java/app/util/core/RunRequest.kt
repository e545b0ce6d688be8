package app.util.core

import com.domain.model.result.ApiResult
import java.io.IOException

/**
 * Runs a backend request; a failure to reach the server becomes an ApiResult.Error.
 */
suspend fun <T> runRequest(request: suspend () -> ApiResult<T>): ApiResult<T> =
    try {
        request()
    } catch (e: Exception) {
        ApiResult.Error(IOException("Request failed: ${e.message}", e))
    }
