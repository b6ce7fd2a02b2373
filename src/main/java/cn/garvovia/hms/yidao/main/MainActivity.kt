/*
 * Shows the home screen by placing AppsFragment into the activity's root view the first time the
 * activity is created.
 */
package cn.garvovia.hms.yidao.main

import android.os.Bundle
import cn.garvovia.hms.yidao.main.databinding.MActivityMainBinding
import cn.garvovia.hms.yidao.main.feature.apps.AppsFragment
import cn.welvebex.hms.common.activity.CommonActivity

/** The home screen ("/mainGroup/MainActivity"): hosts AppsFragment. */
class MainActivity : CommonActivity<MActivityMainBinding>() {
    override fun initView(savedInstanceState: Bundle?, extras: Bundle?) {
        // Skipped on recreation, since the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(binding.root.id, AppsFragment()).commit()
        }
    }
}
