package app.repository

import app.repository.datasource.ExprFactory
import com.app.data.UpdateInfo
import com.app.data.UpdateRequest
import com.app.data.remote.ApiResult

class UpdateRepository(private val mainDatasource: ExprFactory) {

    /**
     * Returns the datasource result unchanged, so callers must handle non-success ApiResult
     * themselves.
     */
    suspend fun getUpdate(request: UpdateRequest): ApiResult<UpdateInfo> {
        val result = mainDatasource.getUpdate(request)
        if (result is ApiResult.Success) {

        }
        return result
    }
}
