package app.repository

import app.feedback.core.repository.ExprFactory
import com.domain.model.FeedbackBean as FeedbackRequest
import com.domain.model.result.ApiResult

class IconStatusAdapter(private val feedbackRemoteDataSource: ExprFactory) {

    /**
     * A failed send reaches the caller unchanged as a non-success ApiResult.
     */
    suspend fun feedback(request: FeedbackRequest): ApiResult<String> {
        val result = feedbackRemoteDataSource.feedback(request)
        if (result is ApiResult.Success) {
            // feedback gui thanh cong
        }
        return result
    }
}
