package cn.garvovia.hms.yidao

import android.app.Application
import app.file.FilePath
import com.blankj.utilcode.util.Utils

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        FilePath.init(this)
        Utils.init(this)
        // The router table: each routed target adds RouterNavigator.register("/group/Name", Name::class.java) here.
    }
}
