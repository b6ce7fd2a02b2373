/*
 * Builds the banner card. createContainer inflates the card and puts a one-type BindingAdapter on
 * its view pager, and setData feeds that adapter. The card starts and stops BannerManager on
 * resume and pause, but only of a lifecycle it has been added to as an observer.
 */
package cn.garvovia.hms.yidao.api.model.bean

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.banner.BannerManager
import card.CardList
import cn.garvovia.hms.yidao.api.page.webview.WebViewActivity
import cn.garvovia.hms.yidao.api.page.webview.WebViewProtocol
import cn.garvovia.hms.yidao.main.R
import cn.garvovia.hms.yidao.main.databinding.MCardBannerBinding
import com.drake.brv.BindingAdapter
import image.loadRemoteImage
import router.RouterNavigator

@Keep
class BannerBean(val id: Long = 0, val image: String = "", val title: String = "", val link: String = "")

/**
 * The home banner: one page per item showing its image and title; a tap opens the item's link in WebViewActivity.
 */
class BannerCard(private val context: Context) : DefaultLifecycleObserver {
    /**
     * Set only by createContainer; reading it earlier throws.
     */
    lateinit var cardBinding: MCardBannerBinding
        private set
    private val adapter = BindingAdapter().apply {
        addType<BannerBean>(R.layout.m_item_banner)
        onBind {
            val item = getModel<BannerBean>()
            itemView.findViewById<ImageView>(R.id.iv_banner).loadRemoteImage(item.image)
            itemView.findViewById<TextView>(R.id.tv_banner).text = item.title
            itemView.setOnClickListener {
                RouterNavigator.launch(context, WebViewActivity::class.java, WebViewProtocol(item.title, item.link))
            }
        }
    }

    fun createContainer(parent: ViewGroup, inflater: LayoutInflater): View {
        cardBinding = MCardBannerBinding.inflate(inflater, parent, false)
        cardBinding.vpBanner.adapter = adapter
        return cardBinding.root
    }

    fun setData(data: CardList<BannerBean>) {
        // Replaces every page at once. The adapter exists from construction, so setData may run
        // before createContainer.
        adapter.models = data.list
    }

    override fun onResume(owner: LifecycleOwner) = BannerManager.startBanner()

    override fun onPause(owner: LifecycleOwner) = BannerManager.stopBanner()
}
