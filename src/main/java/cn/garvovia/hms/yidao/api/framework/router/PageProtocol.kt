package cn.garvovia.hms.yidao.api.framework.router

import android.os.Parcelable

/** A page's start arguments, put into the intent under [KEY]. */
interface PageProtocol : Parcelable {
    companion object {
        const val KEY = "protocol_key"
    }
}
