package card

/** A card's data; [cardName] picks the card that shows it (CardRegistry). */
open class BaseCardBean(val cardName: String)
