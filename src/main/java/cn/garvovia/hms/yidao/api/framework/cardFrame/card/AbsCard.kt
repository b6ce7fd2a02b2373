package cn.garvovia.hms.yidao.api.framework.cardFrame.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import card.BaseCardBean
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.CoroutineScope

/**
 * One card of a CardAdapter list. VB is inflated by its static inflate(LayoutInflater, ViewGroup?, Boolean),
 * found among the type arguments of the card's superclasses; then initView runs once. At each bind the
 * adapter sets the position and scope, installs the click events, then calls setData.
 */
abstract class AbsCard<VB : ViewBinding>(val context: Context) {
    lateinit var cardBinding: VB
    lateinit var scope: CoroutineScope
    private var cardPosition = -1

    /** The adapter's click callback (event, position), set by setClickEvent. */
    protected var itemEvent: ((Int, Int) -> Unit)? = null

    fun getPosition(): Int = cardPosition

    fun bindPosition(position: Int) {
        cardPosition = position
    }

    @Suppress("UNCHECKED_CAST")
    fun createView(parent: ViewGroup): View {
        cardBinding = bindingClass().getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, LayoutInflater.from(context), parent, false) as VB
        initView(parent)
        return cardBinding.root
    }

    private fun bindingClass(): Class<*> {
        var cls: Class<*> = javaClass
        while (true) {
            (cls.genericSuperclass as? ParameterizedType)?.actualTypeArguments
                ?.firstOrNull { it is Class<*> && ViewBinding::class.java.isAssignableFrom(it) }?.let { return it as Class<*> }
            cls = cls.superclass
        }
    }

    open fun initView(parent: ViewGroup) {}

    abstract fun setData(cardBean: BaseCardBean)

    /** Default: a tap on the card raises (EVENT_ITEM, position). */
    open fun setClickEvent(itemOnClick: (Int, Int) -> Unit) {
        itemEvent = itemOnClick
        cardBinding.root.setOnClickListener { itemOnClick(EVENT_ITEM, cardPosition) }
    }

    open fun onDestroy() {}

    companion object {
        const val EVENT_ITEM = 0
        const val EVENT_JUMP = 1
    }
}
