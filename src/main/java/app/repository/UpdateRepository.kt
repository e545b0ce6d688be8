/*
 * Asks the remote data source for update status with the given request and returns its ApiResult
 * unchanged.
 */
package app.repository

import app.feedback.core.repository.RemoteDataSource
import com.domain.model.StatusData as UpdateInfo
import com.domain.model.StatusRequest as UpdateRequest
import com.domain.model.result.ApiResult

class UpdateRepository(private val mainDatasource: RemoteDataSource) {

    suspend fun getUpdate(request: UpdateRequest): ApiResult<UpdateInfo> {
        val result = mainDatasource.getUpdateStatus(request)
        if (result is ApiResult.Success) {

        }
        // Callers must check for failure themselves.
        return result
    }
}
