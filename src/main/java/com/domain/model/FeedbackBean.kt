/*
 * Feedback text with an optional contact, null when not given.
 */
package com.domain.model

class FeedbackBean(val content: String?, val contact: String? = null)
