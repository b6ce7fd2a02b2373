package card

/** A list node: the card beans a CardProvider shows, in order. */
open class CardListBean {
    val children: MutableList<BaseCardBean> = mutableListOf()
}
