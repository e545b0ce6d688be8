/*
 * Tests the repositories against a BackendServer loaded from stubs/backend/data.json, along with
 * two UI helpers that need no server. withBackend() starts the server, points the api.base.url
 * system property at the port it reports, and runs the suspending test body with runBlocking. It
 * stops the server and clears the property in a finally block, so a failed assertion does not
 * leave them behind. message() unpacks an Error result so its exception text can be checked.
 */
package com.jf.wifi.palmatron

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feedback.core.repository.RemoteDataSource
import app.repository.FeedbackRepository
import app.repository.UpdateRepository
import app.ui.core.schedule.adapter.ScheduleDayAdapter
import app.util.web.WebNavigator
import backend.BackendServer
import com.client.app.data.bean.ScheduleBean
import com.client.app.data.bean.ScheduleDay
import com.client.app.web.WebActivity
import com.domain.model.FeedbackBean
import com.domain.model.StatusRequest
import com.domain.model.result.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    /**
     * With up = false the server is stopped before the body runs, so calls meet a closed port;
     * stop() is then called a second time in the finally block.
     */
    private fun <T> withBackend(up: Boolean = true, block: suspend (BackendServer) -> T): T {
        val server = BackendServer(File("stubs/backend/data.json"), 0)
        System.setProperty("api.base.url", "http://127.0.0.1:${server.port}/")
        if (!up) server.stop()
        try {
            return runBlocking { block(server) }
        } finally {
            server.stop()
            System.clearProperty("api.base.url")
        }
    }

    /**
     * The cast throws when the result is not an Error, and the !! throws when the exception has no
     * message; both fail the test.
     */
    private fun message(result: ApiResult<*>) = ((result as ApiResult.Error).exception.message)!!

    @Test
    fun feedbackAndUpdateStatusGoThroughTheBackend() = withBackend { server ->
        val feedback = FeedbackRepository(RemoteDataSource())
        // A Success carries the server's reply text, and the server keeps the posted JSON, whose
        // content field is checked next.
        assertEquals("feedback received", (feedback.feedback(FeedbackBean("信号不好", "13800000000")) as ApiResult.Success).data)
        assertEquals("信号不好", server.feedback.single().get("content").asString)
        // An empty content is turned away by the backend, and the reason comes back in the Error's
        // exception message.
        assertTrue(message(feedback.feedback(FeedbackBean(""))).contains("feedback content is empty"))

        val updates = UpdateRepository(RemoteDataSource())
        val status = (updates.getUpdate(StatusRequest("ztwf", "1.0.0")) as ApiResult.Success).data!!
        // Asking from 1.0.0 reports version 1.1.0 with status 1; asking from 1.1.0 itself gives
        // status 0.
        assertEquals("1.1.0" to 1, status.versionId to status.status)
        assertEquals(0, (updates.getUpdate(StatusRequest("ztwf", "1.1.0")) as ApiResult.Success).data!!.status)
        assertTrue(message(updates.getUpdate(StatusRequest("ztwf", null))).contains("versionId is required"))
    }

    @Test
    fun anUnreachableBackendGivesAnError() = withBackend(up = false) {
        assertTrue(RemoteDataSource().feedback(FeedbackBean("x")) is ApiResult.Error)
        assertTrue(RemoteDataSource().getUpdateStatus(StatusRequest("ztwf", "1.0.0")) is ApiResult.Error)
    }

    /**
     * Today's date is expected to show as 今日. Inside a day, schedules are ordered by start time,
     * latest first: 18:30, then 12:00, then 09:05.
     */
    @Test
    fun scheduleDaysTitleTodayAndListTheLatestStartFirst() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = ScheduleDayAdapter(activity)
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        adapter.setNewData(mutableListOf(
            ScheduleDay(today, mutableListOf(ScheduleBean(9, 5, 0), ScheduleBean(18, 30, 0), ScheduleBean(12, 0, 0))),
            ScheduleDay("2025-01-02", mutableListOf(ScheduleBean(7, 0, 0)))))
        // A plain RecyclerView is measured and laid out by hand, so that both day rows and the
        // inner rows of the first day are bound as children.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
        assertEquals(listOf("今日", "2025-01-02"), titles)
        val inner = list.getChildAt(0).findViewById<RecyclerView>(R.id.rv_schedule_inner)
        // ScheduleBean(9, 5, 0) is shown zero-padded as 09:05:00.
        assertEquals(listOf("18:30:00", "12:00:00", "09:05:00"), (0 until inner.childCount).map { (inner.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun webPageWithTypeOpensTheWebScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The last argument reaches WebActivity as the "type" extra, next to the url and title
        // extras.
        WebNavigator.openWebPageWithType(activity, "https://example.com/help", "帮助", 3)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("https://example.com/help", "帮助"), listOf(intent.getStringExtra("url"), intent.getStringExtra("title")))
        assertEquals(3, intent.getIntExtra("type", 0))
    }
}
