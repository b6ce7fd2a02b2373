/*
 * Exposes ConfigDataB through a Kotlin object extending the generic SingletonBase.
 */
package app.registry

import config.ConfigDataB
import base.SingletonBase

object ConfigProviderB:SingletonBase<ConfigDataB>()
