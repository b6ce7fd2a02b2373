/*
 * Base for record cards, adding display-state flags to TopicBean; edit() switches on content
 * editing.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

import cn.garvovia.hms.yidao.api.model.bean.TopicBean

open class BaseRecordCardBean(cardName:String) : TopicBean(cardName) {
    open var editContent: Boolean = false
    var isGray = false
    var isDetailState = false
    var isDetailWaitState = false

    fun edit(){
        editContent = true
    }
}
