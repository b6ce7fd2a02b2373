package list

/** The same list answer as card.CardList. */
typealias CardList<T> = card.CardList<T>
