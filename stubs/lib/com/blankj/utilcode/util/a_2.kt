// Stand-in for an obfuscated name of utilcodex's ActivityUtils (com.blankj:utilcode); the served utilcodex has
// no class of this name. Only the member the app calls, handing on to the real ActivityUtils.
package com.blankj.utilcode.util

object a_2 {
    @JvmStatic
    fun P() = ActivityUtils.getTopActivity()
}
