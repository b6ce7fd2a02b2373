package card

import androidx.annotation.Keep

/** A list answer: data {list: [...]}. */
@Keep
class CardList<T>(val list: List<T> = emptyList())
