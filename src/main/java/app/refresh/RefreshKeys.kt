/*
 * Groups the string constants used as keys for refresh signals.
 */
package app.refresh

object RefreshKeys {
    //刷新万年历
    const val CALENDAR_REFRESH = "calendarRefresh"

    //刷新问答
    const val QUESTION_REFRESH = "questionRefresh"
}
