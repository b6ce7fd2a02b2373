/*
 * Wraps the platform DatePickerDialog and TimePickerDialog, turning the picked values into a Date
 * with seconds and milliseconds zeroed. Several public names forward to the same two dialogs, and
 * picker() runs a block with DatePickers as receiver.
 */
package picker

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import java.util.Calendar
import java.util.Date

fun picker(block: DatePickers.() -> Unit) = DatePickers.block()

/** Date and time pickers on the platform dialogs; each hands the picked moment on as a Date. */
object DatePickers {
    fun datePicker(ctx: Context, title: String?, block: (Date) -> Unit) = pickDate(ctx, title, true, null, block)

    fun timePicker(ctx: Context, title: String?, block: (Date) -> Unit) {
        val c = Calendar.getInstance()
        // Starts at the current time in 24-hour mode; the result keeps today's date with the
        // picked hour and minute.
        TimePickerDialog(ctx, { _, hour, minute ->
            c.set(Calendar.HOUR_OF_DAY, hour)
            c.set(Calendar.MINUTE, minute)
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
            block(c.time)
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).apply { setTitle(title) }.show()
    }

    fun showDatePicker(ctx: Context, title: String?, block: (Date) -> Unit) = datePicker(ctx, title, block)

    fun showTimePicker(ctx: Context, title: String?, block: (Date) -> Unit) = timePicker(ctx, title, block)

    /** Picks up to today; without [withDay] only the month counts and the day is the 1st. */
    fun selectDate(ctx: Context, title: String?, withDay: Boolean, isEnd: Boolean, block: (Date) -> Unit) =
        pickDate(ctx, title, withDay, System.currentTimeMillis(), block)

    // max, when given, is the latest selectable day in epoch milliseconds; null leaves the range
    // open.
    private fun pickDate(ctx: Context, title: String?, withDay: Boolean, max: Long?, block: (Date) -> Unit) {
        val c = Calendar.getInstance()
        DatePickerDialog(ctx, { _, y, m, d ->
            c.set(y, m, if (withDay) d else 1, 0, 0, 0)
            c.set(Calendar.MILLISECOND, 0)
            block(c.time)
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).apply {
            if (max != null) datePicker.maxDate = max
            setTitle(title)
        }.show()
    }
}
