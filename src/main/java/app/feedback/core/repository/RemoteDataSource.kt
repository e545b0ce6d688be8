/*
 * Sends feedback and status requests to a remote API and turns each response into an ApiResult.
 * feedback and getUpdateStatus pass the matching direct call to runRequest, and each direct call
 * builds a new service from ApiServiceFactory(1).
 */
package app.feedback.core.repository

import app.net.core.ApiFactory as ApiServiceFactory
import app.util.core.runRequest
import com.domain.model.FeedbackBean
import com.domain.model.StatusData
import com.domain.model.StatusRequest
import com.domain.model.result.ApiResult
import com.remote.response.BaseResponse
import java.io.IOException

class RemoteDataSource {

    suspend fun feedback(bean: FeedbackBean): ApiResult<String> =
        runRequest { requestFeedback(bean) }

    suspend fun updateStatus(body: StatusRequest): ApiResult<StatusData> {
        val response: BaseResponse<StatusData> = ApiServiceFactory(1).create().getStatus(body)
        // Only code 200 gives Success; any other code, such as 404, gives an Error whose
        // IOException text includes the server message.
        return if (response.code == 200) ApiResult.Success(response.data)
        else ApiResult.Error(IOException("Failed to ${response.message}"))
    }

    suspend fun requestFeedback(bean: FeedbackBean): ApiResult<String> {
        val response: BaseResponse<String> = ApiServiceFactory(1).create().getFeedback(bean)
        // Same 200 rule as updateStatus, with the message appended directly after the fixed text.
        return if (response.code == 200) ApiResult.Success(response.data)
        else ApiResult.Error(IOException("Failed to get feedback${response.message}"))
    }

    suspend fun getUpdateStatus(body: StatusRequest): ApiResult<StatusData> =
        runRequest { updateStatus(body) }
}
