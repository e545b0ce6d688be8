/*
 * Passes a feedback request to the remote data source and returns its ApiResult to the caller.
 */
package app.repository

import app.feedback.core.repository.RemoteDataSource
import com.domain.model.FeedbackBean as FeedbackRequest
import com.domain.model.result.ApiResult

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun feedback(request: FeedbackRequest): ApiResult<String> {
        val result = feedbackRemoteDataSource.feedback(request)
        if (result is ApiResult.Success) {
            // feedback gui thanh cong
        }
        // Failures come back unchanged, so callers must handle them.
        return result
    }
}
