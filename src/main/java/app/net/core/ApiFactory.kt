/*
 * Declares the backend's HTTP calls as a Retrofit interface and builds clients for them. Config,
 * status and feedback are POSTed as JSON bodies, and the protocol list is fetched with GET. Each
 * create call builds a fresh Retrofit instance with Gson conversion, and getApiService is the same
 * call.
 */
package app.net.core

import com.futjg.rredf.App
import com.domain.model.FeedbackBean
import com.domain.model.StatusData
import com.domain.model.StatusRequest
import com.ghjnb.nmjhg.ConfigBean
import com.jf.wifi.palmatron.R
import com.remote.response.BaseResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Both fields are nullable because Gson fills them from the response JSON and leaves absent keys
 * null.
 */
class ProtocolItem(val protocolType: Int?, val protocolUrl: String?)

interface ApiService {
    @POST("config/get")
    suspend fun getConfig(@Body request: ConfigBean): BaseResponse<ConfigBean>

    @GET("protocol/list")
    suspend fun getProtocolList(): BaseResponse<List<ProtocolItem?>>

    @POST("app/status")
    suspend fun getStatus(@Body body: StatusRequest): BaseResponse<StatusData>

    @POST("feedback/add")
    suspend fun getFeedback(@Body bean: FeedbackBean): BaseResponse<String>
}

/**
 * The backend client. Its address is the "api_base_url" setting (a string resource), which the
 * system property "api.base.url" overrides. The app has one backend, server type 1.
 */
class ApiFactory(private val serverType: Int) {

    /**
     * The base URL is resolved again on every call. Retrofit requires it to end with '/', and
     * build throws otherwise.
     */
    fun create(): ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("api.base.url") ?: App.getContext()!!.getString(R.string.api_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    fun getApiService() = create()
}
