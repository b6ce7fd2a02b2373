/*
 * Closed set of the two media kinds, image and video, for exhaustive when checks.
 */
package cn.garvovia.hms.yidao.api.model.info

/**
 * 媒体类型
 *
 */
sealed class MediaType {

    object MediaImage : MediaType()

    object MediaVideo : MediaType()
}
