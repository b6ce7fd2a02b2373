/*
 * Each binding wraps a root view and looks up its children by id once, in the constructor. Each
 * companion has a generated binding's three entry points: inflate(inflater), inflate(inflater,
 * parent, attach) and bind(view). @JvmStatic puts them on the class itself, so the base classes'
 * reflective getMethod("inflate", …) invoked with a null receiver finds them.
 */
package cn.garvovia.hms.yidao.common.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewbinding.ViewBinding
import cn.garvovia.hms.yidao.common.R

// Hand-written view bindings of the common layouts, shaped like generated ones.

/** Inflates [layout] into [parent] as a generated binding does (attached only when asked). */
internal fun LayoutInflater.inflateTo(layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflate(layout, parent, false).also { if (attach) parent?.addView(it) }

/**
 * The base activity binds it to the common_title view. A missing iv_back or tv_title id makes
 * construction throw, since findViewById's null is checked against the non-null field.
 */
class CommonLayoutTitleBinding(private val rootView: View) : ViewBinding {
    @JvmField val ivBack: ImageView = rootView.findViewById(R.id.iv_back)
    @JvmField val tvTitle: TextView = rootView.findViewById(R.id.tv_title)
    /** The same view as [tvTitle]. */
    @JvmField val titleView: TextView = tvTitle
    override fun getRoot() = rootView

    companion object {
        /**
         * Without a parent, the root gets no layout params and stays detached.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        /**
         * inflateTo always inflates with attach false and adds the view itself. With attach false
         * the root gets the parent's layout params but no parent, and the caller adds it, as the
         * base classes do.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.common_layout_title, parent, attach))
        /**
         * bind only looks views up; the view must already be this layout's root.
         */
        @JvmStatic fun bind(view: View) = CommonLayoutTitleBinding(view)
    }
}

/**
 * Every field is a ViewStub, so nothing under it exists until a caller inflates that stub.
 * Inflating replaces the stub in the hierarchy, while the field keeps pointing at the removed
 * stub.
 */
class CommonContainerLoadingBinding(private val rootView: View) : ViewBinding {
    /** empty state */
    @JvmField val vsEmpty: ViewStub = rootView.findViewById(R.id.vs_empty)
    /** error state */
    @JvmField val vsError: ViewStub = rootView.findViewById(R.id.vs_error)
    /** loading state */
    @JvmField val vsLoading: ViewStub = rootView.findViewById(R.id.vs_loading)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.common_container_loading, parent, attach))
        @JvmStatic fun bind(view: View) = CommonContainerLoadingBinding(view)
    }
}

class CommonViewLoadingBinding(private val rootView: View) : ViewBinding {
    @JvmField val pbLoading: ContentLoadingProgressBar = rootView.findViewById(R.id.pb_loading)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.common_view_loading, parent, attach))
        @JvmStatic fun bind(view: View) = CommonViewLoadingBinding(view)
    }
}

/**
 * Exposes only the root; none of the layout's children are bound.
 */
class CommonViewEmptyBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.common_view_empty, parent, attach))
        @JvmStatic fun bind(view: View) = CommonViewEmptyBinding(view)
    }
}

class CommonViewErrorBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.common_view_error, parent, attach))
        @JvmStatic fun bind(view: View) = CommonViewErrorBinding(view)
    }
}

/**
 * The layout's root is the text view itself, so both fields and getRoot return the same TextView.
 */
class RvItemNoMoreBinding(private val rootView: TextView) : ViewBinding {
    @JvmField val tvNoMore: TextView = rootView
    /** The same view as [tvNoMore]. */
    @JvmField val tvEmptyTip: TextView = rootView
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.rv_item_no_more, parent, attach))
        /**
         * The cast throws ClassCastException if the view passed in is not a TextView.
         */
        @JvmStatic fun bind(view: View) = RvItemNoMoreBinding(view as TextView)
    }
}

/**
 * A missing web_view or progress_bar id throws at construction, as it does for the title binding.
 */
class CommonActivityWebviewBinding(private val rootView: View) : ViewBinding {
    @JvmField val webView: WebView = rootView.findViewById(R.id.web_view)
    @JvmField val progressBar: ProgressBar = rootView.findViewById(R.id.progress_bar)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.common_activity_webview, parent, attach))
        @JvmStatic fun bind(view: View) = CommonActivityWebviewBinding(view)
    }
}

class CommonCardMediaSelectItemBinding(private val rootView: View) : ViewBinding {
    @JvmField val ivContent: ImageView = rootView.findViewById(R.id.iv_content)
    @JvmField val ivDelete: ImageView = rootView.findViewById(R.id.iv_delete)
    @JvmField val ivMediaType: ImageView = rootView.findViewById(R.id.iv_media_type)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.common_card_media_select_item, parent, attach))
        @JvmStatic fun bind(view: View) = CommonCardMediaSelectItemBinding(view)
    }
}
