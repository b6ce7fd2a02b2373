package cn.garvovia.hms.yidao.api.model.info

/**
 * A picked or uploaded media file. A plain class, not a data class: the add placeholder is found by
 * identity.
 */
class LocalMediaInfo(var path: String, var mediaType: MediaType)
