/*
 * Holds one option's display name and whether the user has checked it.
 */
package promotion.option

import card.BaseCardBean

class OptionBean(var optionName: String) : BaseCardBean("") {
    var isChecked: Boolean = false
}
