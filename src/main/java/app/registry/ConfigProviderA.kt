/*
 * Exposes ConfigDataA through a Kotlin object extending the generic SingletonBase.
 */
package app.registry

import config.ConfigDataA
import base.SingletonBase

object ConfigProviderA:SingletonBase<ConfigDataA>()
