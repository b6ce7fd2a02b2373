/*
 * Shows one searchable, paged list of medicine cards and returns the tapped card to the calling
 * page. The first emission of the view model's card data creates the adapter and layout manager.
 * Each later emission ends either a pull-to-refresh or a load-more, as isRefresh decides, and
 * updates the list to match. Refresh and load-more gestures call into the view model. "searchDrug"
 * events store a keyword and schedule a refresh on the shared main-thread handler.
 */
package cn.garvovia.hms.yidao.promotion.page.medicine.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import cn.garvovia.hms.yidao.api.framework.fragment.BaseFragmentV1
import cn.garvovia.hms.yidao.promotion.databinding.PromotionFragmentMedicineListBinding
import cn.garvovia.hms.yidao.promotion.model.bean.SelectMedicineCardBean
import cn.garvovia.hms.yidao.promotion.page.medicine.SelectMedicineProtocol
import cn.welvebex.hms.ui.view.CardLinearLayoutManger
import event.observe
import router.RouterNavigator
import refresh.loadMoreDone
import refresh.refreshDone
import refresh.setOnLoadMore
import refresh.setOnRefresh

class MedicineListFragment : BaseFragmentV1<PromotionFragmentMedicineListBinding, MedicineListViewModel>() {
    lateinit var cardAdapter: CardAdapter<CardProvider<CardListBean>>
    /**
     * Main-looper handler reused for every search event, so a single removeCallbacksAndMessages
     * call drops the pending delayed refresh.
     */
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    companion object {
        const val TAG = "MedicineListFragment"
    }

    override fun needsLazyLoad(): Boolean {
        return true
    }

    override fun onLazyLoad() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initView() {
        val recyclerView = bodyBinding().promotionRvDrug
        viewModel().cardLiveData()
            .observe(this) {
                // The adapter is built once from the first provider and later emissions reuse it,
                // so cardAdapter is only read after this branch has run.
                if (recyclerView.adapter == null) {
                    cardAdapter = CardAdapter(it, lifecycleScope)
                    // Return the chosen drug to the calling page and close
                    cardAdapter.setOnItemClick { _, position ->
                        val bean = cardAdapter.cardProvider()
                            .data
                            .children[position] as? SelectMedicineCardBean
                        activity?.setResult(
                            Activity.RESULT_OK,
                            RouterNavigator.withProtocol(
                                Intent(),
                                SelectMedicineProtocol(
                                    medicineInfo = bean?.info(),
                                    values = listOf(bean?.drug_info?.drug_id ?: -1)
                                )
                            )
                        )
                        // Finish comes after setResult so that the calling page receives the
                        // result.
                        activity?.finish()
                    }
                    recyclerView.adapter = cardAdapter
                    recyclerView.layoutManager = CardLinearLayoutManger(context)
                } else {
                    // A short batch means the end of the list has been reached: with a page size
                    // of 20 and 7 items loaded, noMore is true and false is passed to the done
                    // call.
                    val noMore = viewModel().lastLoadedCount() < viewModel().pageSize()
                    if (viewModel().isRefresh()) {
                        bodyBinding().root.refreshDone(!noMore)
                        cardAdapter.notifyDataSetChanged()
                    } else {
                        bodyBinding().root.loadMoreDone(!noMore)
                        // The new rows are the tail of the list: with 47 items after loading 7,
                        // positions 40 through 46 are inserted.
                        cardAdapter.notifyItemRangeInserted(
                            it.itemCount() - viewModel().lastLoadedCount(),
                            viewModel().lastLoadedCount()
                        )
                    }
                }
            }
        bodyBinding().root.setOnRefresh {
            viewModel().refresh()
        }
        bodyBinding().root.setOnLoadMore {
            viewModel().loadMore()
        }
        observe<String?>("searchDrug", this) {
            // Dropping the pending refresh means only the last text within 300 ms triggers a load.
            // The keyword is stored right away; cleared text loads the whole list again.
            mainHandler.removeCallbacksAndMessages(null)
            viewModel().setKeyword(it ?: "")
            mainHandler.postDelayed(
                {
                    // Null text has already cleared the keyword but does not trigger a reload.
                    if (it != null) {
                        viewModel().refresh()
                    }
                },
                300
            )
        }
    }
}
