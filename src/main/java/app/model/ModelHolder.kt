/*
 * Holds a single shared ModelHolder instance typed with ConfigData through SingletonBase.
 */
package app.model

import base.SingletonBase
import config.ConfigData

class ModelHolder : SingletonBase<ConfigData>() {
    companion object {
        @JvmField
        val instance = ModelHolder()
    }
}
