/*
 * Dialog helpers for the visit screens: two multi-choice pickers built on one private builder, and
 * a single-choice branch picker. The builder copies the starting ticks into a local array and
 * updates that array as boxes toggle. Only OK passes the ticked items on, in list order.
 * Cancelling calls nothing, and the items themselves are never changed here.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.app.AlertDialog
import android.content.Context
import cn.garvovia.hms.yidao.api.model.bean.ClientBranch
import cn.garvovia.hms.yidao.api.model.bean.CustomerFocusItem
import cn.garvovia.hms.yidao.api.model.bean.TargetEntity

/** A multi-choice list pre-ticked by [checked]; OK hands on the ticked entries. */
private fun <T> Context.multiChoice(title: String, items: List<T>, label: (T) -> String, checked: (T) -> Boolean, block: (List<T>) -> Unit) {
    // Ticks are read from the items once, when the dialog opens; later changes to isSelect don't
    // reach an open dialog.
    val ticks = BooleanArray(items.size) { checked(items[it]) }
    AlertDialog.Builder(this).setTitle(title)
        .setMultiChoiceItems(items.map(label).toTypedArray(), ticks) { _, i, on -> ticks[i] = on }
        .setNegativeButton("取消", null)
        .setPositiveButton("确定") { _, _ -> block(items.filterIndexed { i, _ -> ticks[i] }) }
        .show()
}

/** 拜访目的 */
object PopTarget {
    fun show(ctx: Context, items: List<TargetEntity>, block: (List<TargetEntity>) -> Unit) =
        ctx.multiChoice("拜访目的", items, { it.label }, { it.isSelect }, block)
}

/** 客户关注点 */
object PopCustomerFocus {
    fun show(ctx: Context, items: List<CustomerFocusItem>, block: (List<CustomerFocusItem>) -> Unit) =
        ctx.multiChoice("客户关注点", items, { it.label }, { it.isSelect }, block)
}

/** Picks one of a customer's branches. */
object PopCustomer {
    /**
     * Tapping a row passes that branch to block; the dialog has no buttons, so dismissing it calls
     * nothing.
     */
    fun showBranches(ctx: Context, branches: List<ClientBranch>, block: (ClientBranch) -> Unit) {
        AlertDialog.Builder(ctx).setTitle("选择院区")
            .setItems(branches.map { it.branch_name }.toTypedArray()) { _, i -> block(branches[i]) }
            .show()
    }
}
