package card

/** A response page of items: `{list, total}`. */
class CardList<T>(val list: MutableList<T> = mutableListOf(), val total: Int = 0)
