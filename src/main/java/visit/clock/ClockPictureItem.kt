/*
 * Keeps proof-photo paths plus one empty placeholder slot while there are fewer than five entries.
 * On submit, each non-empty path is uploaded and the returned ids go into the request.
 */
package visit.clock

import cn.garvovia.hms.yidao.api.model.bean.ClockReq
import kotlinx.coroutines.coroutineScope
import oss.OssUploader

/** The clock-in form's proof photos: local paths, with an empty placeholder slot while fewer than five. */
class ClockPictureItem : VisitItem {
    override val type: Int = 3

    var pictures: MutableList<String>? = null

    override suspend fun applyTo(req: ClockReq) {
        // The uploads run one after another inside this scope. A path whose upload gives no id is
        // dropped, so fail is reached only when no upload succeeds.
        val ids = coroutineScope {
            (pictures?.filter { it.isNotEmpty() } ?: emptyList()).mapNotNull {
                OssUploader.upload(it, "mr/visit/proof", 0)?.id
            }
        }
        if (ids.isEmpty()) {
            fail("请上传拜访凭证")
        }
        req.picture = ids
    }

    override fun clear() {
        pictures = null
    }

    /**
     * Returns the last index. For example, with three photos the list becomes three paths plus a
     * placeholder, size 4, so it returns 3.
     */
    fun addPicture(path: String): Int {
        val slots = pictureSlots
        if(slots.contains("")) slots.remove("") // 删除占位空子项
        slots.add(path)
        if (slots.size < 5) slots.add("") // 最多只能添加5项，后面的不插入
        return pictureSlots.size - 1
    }

    /**
     * Creates the list on first read and adds a placeholder when there are fewer than five entries
     * and none is empty, so reading this can change pictures.
     */
    val pictureSlots: MutableList<String>
        get() {
            var slots = pictures
            if (slots == null) {
                slots = mutableListOf()
                pictures = slots
            }
            if (slots.size < 5 && !slots.contains("")) {
                slots.add("")
            }
            return slots
        }

    fun removePicture(content: String) {
        pictureSlots.remove(content)
    }
}
