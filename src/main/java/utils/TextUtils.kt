package utils

import android.graphics.Color
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import java.text.SimpleDateFormat
import java.util.Date

/** Puts a red "*" before a required field's label. */
fun markRequired(tv: TextView) {
    SpanUtils.with(tv).append("*").setForegroundColor(Color.RED).append(tv.text).create()
}

fun SimpleDateFormat.formatDate(time: Date): String = format(time)
