package app.repository

import app.repository.datasource.ExprFactory
import com.app.data.FeedbackRequest
import com.app.data.remote.ApiResult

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
