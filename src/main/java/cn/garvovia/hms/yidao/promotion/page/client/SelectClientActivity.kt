/*
 * Lets the user pick a client from a searchable list and returns the choice to the calling page as
 * a SelectClientProtocol result. Search text is debounced and stored on the view model, which
 * loads the list. The observer builds the card adapter on the first emission and only refreshes it
 * after that. A tap returns the tapped card, or, when the view model's search flag is set, opens a
 * dialog of the card's branches and returns the chosen branch.
 */
package cn.garvovia.hms.yidao.promotion.page.client

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivitySelectClientBinding
import cn.garvovia.hms.yidao.promotion.dialog.option.OptionSelectDialog
import cn.garvovia.hms.yidao.promotion.model.bean.SelectClientCardBean
import cn.welvebex.hms.ui.view.CardLinearLayoutManger
import com.blankj.utilcode.util.LogUtils
import router.RouterNavigator
import card.CardListBean
import card.CardProvider
import toast.ToastUtils

class SelectClientActivity : BaseActivityV1<PromotionActivitySelectClientBinding, SelectClientViewModel>() {
    /**
     * Main-thread handler used only to delay and cancel search queries; clearing all its callbacks
     * is what drops stale ones.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private lateinit var cardAdapter: CardAdapter<CardProvider<CardListBean>>
    override fun initView() {
        setupWindow()
        inflateBody(layoutInflater)
        // The loading view goes into flLoading, the same container removeLoadingView below takes
        // it out of.
        addLoadingView(bodyBinding.flLoading)
    }

    override fun initObservers() {
        bodyBinding.searchView.setSearchHint(getString(R.string.promotion_select_client_search_hint))
        viewModel.clientListLiveData.observe(this) {
            // The adapter keeps the data object from the first emission, so later emissions only
            // ask it to redraw.
            if (::cardAdapter.isInitialized) {
                LogUtils.d("刷新", viewModel.clientListLiveData.value!!.data)
                cardAdapter.notifyDataSetChanged()
            } else {
                cardAdapter = CardAdapter(it, lifecycleScope)
                setItemClickListener()
                bodyBinding.recyclerView.layoutManager = CardLinearLayoutManger(this)
                bodyBinding.recyclerView.adapter = cardAdapter
            }

        }


        bodyBinding.searchView.setOnTextChangeListener {
            // Cancels the query queued by the previous keystroke, so typing "a" then "ab" within
            // 300 ms sends one query, for "ab".
            handler.removeCallbacksAndMessages(null)
            viewModel.keyword = it
            // Query only once typing has paused for 300 ms
            handler.postDelayed({
                // Cleared text still updates the keyword but starts no query, so the last list
                // stays on screen.
                if (it.isNotEmpty()) {
                    viewModel.getClientList()
                }
            }, 300)
        }
    }

    private fun setItemClickListener() {
        cardAdapter.setOnItemClick { _, position ->
            val card = cardAdapter.cardProvider().data.children.get(position) as? SelectClientCardBean? ?: return@setOnItemClick
            LogUtils.d(viewModel.search)
            if (viewModel.search) {
                showBranchDialog(card)
            } else {
                val intent = Intent()
                val protocol = SelectClientProtocol().apply {
                    // selectType 0 fills the terminal name and any other value fills the business
                    // name; id always carries the card id.
                    if(viewModel.clientProtocol.selectType == 0){
                        terminalClientInfo = card.name
                    } else {
                        businessClientInfo = card.name
                    }
                    id = card.id
                }

                setResult(Activity.RESULT_OK,RouterNavigator.withProtocol(intent, protocol))
                finish()
            }
        }
    }

    private fun showBranchDialog(card: SelectClientCardBean) {
        val branches = card.branches
        // Null or empty branches show a toast and keep the page open.
        if (branches.isNullOrEmpty()) {
            ToastUtils.show("该机构无分支")
            return
        }
        val branchNames = branches.map { it.branch_name }
        val dialog = OptionSelectDialog(this)
        dialog.setOptions(getString(R.string.promotion_select_client_dialog_org_title), dialog.lifecycleScope, branchNames) { selected ->
                val intent = Intent()
                val protocol = SelectClientProtocol().apply {
                    if(viewModel.clientProtocol.selectType == 0){
                        terminalClientInfo = branchNames[selected]
                    } else {
                        businessClientInfo = branchNames[selected]
                    }
                    // The selected index works for both branchNames and branches because the names
                    // were mapped in the same order.
                    id = branches[selected].branch_id
                }
                setResult(Activity.RESULT_OK,RouterNavigator.withProtocol(intent, protocol))
                finish()
            }
        dialog.show()
    }

    override fun removeLoadingView() {
        bodyBinding.flLoading.removeView(loadingView)
    }

    override fun initTitleBar() {
        titleBar.tvTitle.text = viewModel.getTitle(this)
        with(titleBar.ivBack) {
            visibility = View.VISIBLE
            setOnClickListener { RouterNavigator.back() }
        }
    }

}
