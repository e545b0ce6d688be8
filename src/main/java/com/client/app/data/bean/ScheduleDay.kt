package com.client.app.data.bean

/**
 * A day ("yyyy-MM-dd") of the schedule and its schedules.
 */
class ScheduleDay(val date: String, val tempScheduleBeanList: MutableList<ScheduleBean>)

class ScheduleBean(val beginHour: Int, val beginMinute: Int, val beginSecond: Int)
