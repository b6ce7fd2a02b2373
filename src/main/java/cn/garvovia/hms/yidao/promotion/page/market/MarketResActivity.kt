package cn.garvovia.hms.yidao.promotion.page.market

import androidx.fragment.app.Fragment
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityBizRecordBinding
import cn.garvovia.hms.yidao.promotion.page.market.fragment.MarketDetailFragment
import cn.garvovia.hms.yidao.promotion.page.market.fragment.MarketJumpDetailFragment
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordProtocol
import cn.garvovia.hms.yidao.promotion.page.record.RecordHostActivity

/** A survey record opens as a business record does: its id and whether it follows jumps. */
typealias MarketResProtocol = BizRecordProtocol

/** A market research (survey) record: the business record's host with the survey fragments. */
class MarketResActivity : RecordHostActivity<PromotionActivityBizRecordBinding, MarketResViewModel>() {
    override val titleRes = R.string.promotion_market_title

    override fun detailFragment(): Fragment = if (viewModel.isLogic) MarketJumpDetailFragment() else MarketDetailFragment()
}
