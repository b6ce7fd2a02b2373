/*
 * Card that shows a media picker for a record, with a title and a count of chosen items out of
 * SelectMediaView.MAX_MEDIA_COUNT. setData binds the bean, sets up the view and installs insert
 * and delete callbacks; both mark the bean as edited and refresh the count.
 */
package v2

import android.content.Context
import card.BaseCardBean
import cn.garvovia.hms.yidao.api.view.media.SelectMediaView
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardMediaSelectBinding
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordMediaSelectCardBean

class RecordMediaSelectCard(context: Context) :
    BaseRecordCard<PromotionCardMediaSelectBinding, RecordMediaSelectCardBean>(context) {

    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is RecordMediaSelectCardBean) {
            return
        }
        bindBean(cardBean)
        // The two boolean flags are true only outside detail state.
        cardBinding.mediaView.initialize(
            cardBean.mediaList, cardBean.selectType,
            !cardBean.isDetailState,
            !cardBean.isDetailState,
        )
        cardBinding.mediaView.apply {
            mediaInsertCallback = {
                onMediaChanged()
            }

            mediaDeleteCallback = { info ->
                if (info.path.startsWith("http://") || info.path.startsWith("https://")) {
                    cardBean.deleteLastMedia(info)
                }
                //媒体变化
                onMediaChanged()
            }
        }
        cardBinding.tvCardTitle.text = cardBean.title
        // 更新媒体数量
        updateMediaCount()
        refreshState()
    }


    fun updateMediaCount() {
        val count = bean().mediaList.run {
            // A trailing placeholder slot is not counted: a list of three whose last item is the
            // placeholder shows 2.
            if (isNotEmpty() && last() == SelectMediaView.placeholder) {
                size - 1
            } else {
                size
            }
        }
        cardBinding.tvCount.text =
            context.getString(R.string.promotion_biz_record_media_num, count.toString(), SelectMediaView.MAX_MEDIA_COUNT.toString())

    }

    private fun onMediaChanged(){
        bean().editContent = true
        updateMediaCount()
    }

}
