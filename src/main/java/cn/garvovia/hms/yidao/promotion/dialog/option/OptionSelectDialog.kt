/*
 * Shows option names in a bottom sheet and reports the choice when confirm is tapped. Each
 * setOptions overload fills the shared rows through setup, which replaces earlier rows, sets the
 * starting checks and attaches a new CardAdapter. The overload then wires confirm to read the
 * rows' isChecked flags back. The dialog's own LifecycleRegistry follows show and dismiss.
 */
package cn.garvovia.hms.yidao.promotion.dialog.option

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.viewbinding.ViewBinding
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.common.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionDialogOptionSelectBinding
import cn.welvebex.hms.ui.view.CardLinearLayoutManger
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import promotion.option.OptionBean
import promotion.option.OptionMultiCard
import promotion.option.OptionSingleCard

/**
 * A bottom sheet of options. Single: confirm hands on the checked index (nothing when none is checked).
 * Multi: confirm hands on one flag per option. It is a LifecycleOwner from creation until dismissed.
 */
class OptionSelectDialog(context: Context) : BottomSheetDialog(context, R.style.common_bottom_sheet_dialog), LifecycleOwner {
    private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }
    private val binding = PromotionDialogOptionSelectBinding.inflate(LayoutInflater.from(context))
    private val beans = CardListBean()

    /** The checked card of a single choice. */
    var selectedCard: OptionSingleCard? = null

    override val lifecycle: Lifecycle get() = registry

    init {
        setContentView(binding.root)
        binding.rvOptions.layoutManager = CardLinearLayoutManger(context)
        // A Dialog holds a single show listener and a single dismiss listener, so a caller setting
        // its own would replace these and the lifecycle would stop following the sheet.
        setOnShowListener { registry.currentState = Lifecycle.State.RESUMED }
        setOnDismissListener { registry.currentState = Lifecycle.State.DESTROYED }
    }

    fun setOptions(title: String, scope: CoroutineScope, options: List<String>, selectIndex: Int = -1, onSelect: (Int) -> Unit) {
        // The default -1 matches no index, so no row starts checked; selectIndex 1 with three
        // options checks only the second row.
        setup(title, scope, options, { it == selectIndex }) { OptionSingleCard(it, this) }
        binding.tvConfirm.setOnClickListener {
            dismiss()
            // When nothing is checked, indexOfFirst gives -1, takeIf drops it and onSelect is not
            // called.
            beans.children.indexOfFirst { (it as OptionBean).isChecked }.takeIf { it >= 0 }?.let(onSelect)
        }
    }

    fun setOptions(title: String, scope: CoroutineScope, options: List<String>, selected: BooleanArray, onSelect: (BooleanArray) -> Unit) {
        // A selected array shorter than options leaves the extra rows unchecked; for example, two
        // flags for three options can check at most the first two.
        setup(title, scope, options, { selected.getOrElse(it) { false } }) { OptionMultiCard(it) }
        binding.tvConfirm.setOnClickListener {
            dismiss()
            onSelect(BooleanArray(options.size) { (beans.children[it] as OptionBean).isChecked })
        }
    }

    private fun setup(title: String, scope: CoroutineScope, options: List<String>, checked: (Int) -> Boolean, card: (Context) -> AbsCard<*>) {
        binding.tvTitle.text = title
        // Clearing first lets setOptions be called again without the old rows staying in the list.
        beans.children.clear()
        options.forEachIndexed { i, name -> beans.children.add(OptionBean(name).apply { isChecked = checked(i) }) }
        binding.rvOptions.adapter = CardAdapter(object : CardProvider<CardListBean>(beans) {
            // The factory gives every row the same card whatever the view type; the cast only fits
            // it to the provider's signature.
            @Suppress("UNCHECKED_CAST")
            override fun <T> createCard(viewType: Int, context: Context) = card(context) as AbsCard<ViewBinding>
        }, scope)
    }
}
