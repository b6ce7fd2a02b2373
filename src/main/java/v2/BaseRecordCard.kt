package v2

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.model.bean.record.BaseRecordCardBean

/** A question card over a record bean: setData binds the bean ([bindBean]), shows it, then calls [refreshState]. */
abstract class BaseRecordCard<VB : ViewBinding, B : BaseRecordCardBean>(context: Context) : StateCard<VB>(context) {
    lateinit var bean: B

    /** True from [bindBean] to [refreshState]: text set while showing the bean is no user edit. */
    var isSetDataIng = false

    fun bean(): B = bean

    fun bindBean(b: B) {
        bean = b
        isSetDataIng = true
    }

    fun refreshState() {
        isSetDataIng = false
        applyState(bean.title, bean.isRequire, bean.isDetailState, bean.isDetailWaitState, bean.isGray)
    }
}

/**
 * The card states shared by record and market cards: the title goes into an optional tv_card_title ("*" when
 * required); detail turns the inputs off; waiting makes a tap anywhere on the card raise EVENT_JUMP; gray fades it.
 * Nested lists (media, child cards) keep their own state.
 */
abstract class StateCard<VB : ViewBinding>(context: Context) : AbsCard<VB>(context) {
    @SuppressLint("ClickableViewAccessibility")
    protected fun applyState(title: String, require: Boolean, detail: Boolean, wait: Boolean, gray: Boolean) {
        val root = cardBinding.root
        root.findViewById<TextView>(R.id.tv_card_title)?.text = if (require) "*$title" else title
        root.alpha = if (gray) 0.4f else 1f
        if (wait) root.setOnClickListener { itemEvent?.invoke(EVENT_JUMP, getPosition()) }
        val forward = View.OnTouchListener { _, e -> if (e.action == MotionEvent.ACTION_UP) root.performClick(); true }
        fun ViewGroup.lock() {
            for (i in 0 until childCount) getChildAt(i).let { v ->
                v.isEnabled = !detail
                v.setOnTouchListener(if (wait) forward else null)
                if (v is ViewGroup && v !is RecyclerView) v.lock()
            }
        }
        (root as? ViewGroup)?.lock()
    }
}
