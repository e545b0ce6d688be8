package com.model.status

/**
 * One row of a timed check: an optional icon, its label, and whether the step is done.
 */
class StatusItem(val icon: Int?, val label: String, var isComplete: Boolean)
