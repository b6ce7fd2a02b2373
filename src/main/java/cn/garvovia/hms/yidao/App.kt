package cn.garvovia.hms.yidao

import android.app.Application
import app.file.FilePath
import cn.garvovia.hms.yidao.promotion.page.market.MarketResActivity
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordActivity
import com.blankj.utilcode.util.Utils
import router.RouterNavigator

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        FilePath.init(this)
        Utils.init(this)
        // The router table: each routed target adds RouterNavigator.register("/group/Name", Name::class.java) here.
        RouterNavigator.register("/promotionGroup/BizRecordActivity", BizRecordActivity::class.java)
        RouterNavigator.register("/promotionGroup/MarketResActivity", MarketResActivity::class.java)
    }
}
