/*
 * Holds a record card's picked images or videos. initContent rebuilds mediaList and lastMedia from
 * earlier id/url/name maps. The UI edits mediaList. obtainAnswerItem then uploads local paths and
 * submits the ids kept in lastMedia.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

import cn.garvovia.hms.yidao.api.model.bean.NoJumpAnswerItem
import cn.garvovia.hms.yidao.api.model.info.LocalMediaInfo
import cn.garvovia.hms.yidao.api.model.info.MediaType

import com.google.gson.internal.LinkedTreeMap

import com.luck.picture.lib.config.PictureMimeType

import oss.OssUploader

class RecordMediaSelectCardBean : BaseRecordCardBean(CARD_NAME) {

    /**
     * 媒体资源URL或PATH
     */
    var mediaList: ArrayList<LocalMediaInfo> = arrayListOf()
    var selectType = TYPE_SELECT_IMAGE
    /**
     * Server id and URL of each restored or uploaded item; its ids, in list order, become the
     * answer.
     */
    val lastMedia: MutableList<LastMediaInfo> by lazy { arrayListOf() }

    companion object {
        const val CARD_NAME = "promotion_media_select_card"
        const val TYPE_SELECT_IMAGE = 1
        const val TYPE_SELECT_MEDIA = 2
    }

    override fun initContent() {
        if (hasLastAnswer()) {
            initLastMedia()
            addAnswers(values())
        }
    }

    override fun isFillData(): Boolean {
        return mediaList.isNotEmpty()
    }

    private fun initLastMedia() {
        texts().forEach {
            if (it is LinkedTreeMap<*, *>) {
                val id = it["id"]?.toString()
                val url = it["url"]?.toString()
                val name = it["name"]?.toString()
                // Entries lacking id or url are skipped; a missing name only affects the type
                // check.
                if(id != null && url != null) {
                    val lastMediaInfo = LastMediaInfo(id, url)
                    val localMedia = LocalMediaInfo(url, MediaType.MediaImage)
                    // Type follows the name's extension: image sets 1, video sets 2, and a name
                    // matching neither keeps 1 and MediaImage.
                    if (PictureMimeType.isUrlHasImage(name.orEmpty())) {
                        lastMediaInfo.mediaType = 1
                        localMedia.mediaType = MediaType.MediaImage
                    } else if (PictureMimeType.isUrlHasVideo(name.orEmpty())) {
                        lastMediaInfo.mediaType = 2
                        localMedia.mediaType = MediaType.MediaVideo
                    }
                    lastMedia.add(lastMediaInfo)
                    mediaList.add(localMedia)
                }
            }
        }
    }

    private suspend fun uploadMedia() {
        // Iterates a copy, but items are shared references, so rewriting item.path also updates
        // mediaList.
        val mList = ArrayList(mediaList)
        mList.forEach { item ->
            val path = item.path
            // Items already holding an http(s) URL are skipped, so restored items are not uploaded
            // again.
            if (path.isNotEmpty() && !path.isUrl()) {
                //需要替换path并保持一致性
                val file = OssUploader.upload(path, "mr/compliance/business", 0)
                // A null result keeps the local path and adds no id, so that item is not
                // submitted.
                file?.let {
                    item.path = it.url
                    lastMedia.add(LastMediaInfo(it.id.toString(), it.url))
                }
            }
        }
    }

    override suspend fun obtainAnswerItem(): NoJumpAnswerItem {
        uploadMedia()
        val arrayList = arrayListOf<String>()
        lastMedia.forEach {
            arrayList.add(it.id)
        }
        // E.g. a restored id 12 plus a new upload with id 30 gives answers "12" and "30".
        addAnswers(arrayList)
        // TopicBean builds an item every time (its type is nullable, as RecordFirstCardBean's override declares)
        return super.obtainAnswerItem()!!
    }

    /**
     * 判断字符串是否为URL
     */
    private fun String.isUrl() = startsWith("http://") || startsWith("https://")

    fun deleteLastMedia(info: LocalMediaInfo) {
        // Matches on URL, so an item still holding a local path finds nothing and nothing is
        // removed.
        val find = lastMedia.lastOrNull { info.path == it.url }
        if (find != null) {
            lastMedia.remove(find)
        }
    }

    inner class LastMediaInfo(val id: String, val url: String) {
        var mediaType: Int = 1
    }
}
