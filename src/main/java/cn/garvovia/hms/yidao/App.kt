/*
 * Sets up the app on start. File paths and the utility library are initialised first, then the
 * router table maps each path to a class. The login path is the one ApiFactory opens after an HTTP
 * 401.
 */
package cn.garvovia.hms.yidao

import android.app.Application
import app.file.FilePath
import cn.garvovia.hms.yidao.account.page.login.LoginActivity
import cn.garvovia.hms.yidao.main.MainActivity
import cn.garvovia.hms.yidao.promotion.feature.visit.VisitMainActivity
import cn.garvovia.hms.yidao.promotion.api.local.FlowApiImpl
import cn.garvovia.hms.yidao.promotion.page.flow.FlowActivity
import cn.garvovia.hms.yidao.promotion.page.home.PromotionActivity
import cn.garvovia.hms.yidao.promotion.page.market.MarketResActivity
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordActivity
import com.blankj.utilcode.util.Utils
import router.RouterNavigator

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // These two run before the router is filled, and ApiFactory's 401 handling reads
        // Utils.getApp().
        FilePath.init(this)
        Utils.init(this)
        // The router table: each routed target adds RouterNavigator.register("/group/Name", Name::class.java) here.
        RouterNavigator.register("/userGroup/LoginActivity", LoginActivity::class.java)
        RouterNavigator.register("/mainGroup/MainActivity", MainActivity::class.java)
        RouterNavigator.register("/promotionGroup/VisitMainActivity", VisitMainActivity::class.java)
        RouterNavigator.register("/promotionGroup/PromotionActivity", PromotionActivity::class.java)
        RouterNavigator.register("/promotionGroup/FlowActivity", FlowActivity::class.java)
        // Registers a service implementation, not an activity, under a path in the same form as
        // the pages.
        RouterNavigator.register("/promotionGroup/FlowService", FlowApiImpl::class.java)
        RouterNavigator.register("/promotionGroup/BizRecordActivity", BizRecordActivity::class.java)
        RouterNavigator.register("/promotionGroup/MarketResActivity", MarketResActivity::class.java)
    }
}
