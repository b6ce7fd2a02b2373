/*
 * Hand-built view bindings for the main module: each class wraps an inflated root and exposes its
 * child views as fields. The companion's inflate overloads inflate a layout through inflateTo and
 * hand the result to bind, which is the one place each wrapper is constructed.
 */
package cn.garvovia.hms.yidao.main.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import cn.garvovia.hms.yidao.main.R
import cn.welvebex.hms.ui.view.RefreshLayout
import cn.garvovia.hms.yidao.common.databinding.inflateTo

// Hand-written view bindings of the main layouts, shaped like generated ones.

class MActivityMainBinding(private val rootView: FrameLayout) : ViewBinding {
    /**
     * Returns the FrameLayout itself; MainActivity uses its id as the fragment container.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * Delegates with no parent and attach false, so the layout is inflated on its own.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.m_activity_main, parent, attach))
        /**
         * The cast throws ClassCastException if the layout's root is not a FrameLayout.
         */
        @JvmStatic fun bind(view: View) = MActivityMainBinding(view as FrameLayout)
    }
}

class MFragmentAppsBinding(private val rootView: View) : ViewBinding {
    /**
     * Every child is found once, when the binding is constructed, so later reads cost no tree
     * search.
     */
    @JvmField val topBar: FrameLayout = rootView.findViewById(R.id.top_bar)
    @JvmField val tvCompany: TextView = rootView.findViewById(R.id.tv_company)
    @JvmField val mRefresh: RefreshLayout = rootView.findViewById(R.id.m_refresh)
    @JvmField val appsContent: LinearLayout = rootView.findViewById(R.id.apps_content)
    @JvmField val tvPromotion: TextView = rootView.findViewById(R.id.tv_promotion)
    @JvmField val tvFlow: TextView = rootView.findViewById(R.id.tv_flow)
    @JvmField val tvVisit: TextView = rootView.findViewById(R.id.tv_visit)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.m_fragment_apps, parent, attach))
        /**
         * Unlike the other two bindings, any root type is accepted here.
         */
        @JvmStatic fun bind(view: View) = MFragmentAppsBinding(view)
    }
}

class MCardBannerBinding(private val rootView: ViewPager2) : ViewBinding {
    /**
     * The pager is the layout root, so vpBanner and getRoot return the same view.
     */
    @JvmField val vpBanner: ViewPager2 = rootView
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.m_card_banner, parent, attach))
        @JvmStatic fun bind(view: View) = MCardBannerBinding(view as ViewPager2)
    }
}
