package com.torrenix.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The bill editor's remark field.
 */
class RemarksEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
