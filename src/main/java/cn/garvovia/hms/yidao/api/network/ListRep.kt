package cn.garvovia.hms.yidao.api.network

import androidx.annotation.Keep

/** A list page inside the envelope's data: `{"list": [...]}`. */
@Keep
class ListRep<T>(val list: List<T> = emptyList())
