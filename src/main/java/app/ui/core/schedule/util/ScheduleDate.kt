package app.ui.core.schedule.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Today as year, month and day, as schedule days write their dates ("yyyy-MM-dd").
 */
fun getTodayDate(): Array<String> = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()).split("-").toTypedArray()
