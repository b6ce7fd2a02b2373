// Stand-in for another obfuscated name of utilcodex's LogUtils (com.blankj:utilcode); the served utilcodex has
// no class of this name. Only the member the app calls, handing on to the real LogUtils.
package com.blankj.utilcode.util

object k0 {
    @JvmStatic
    fun F(vararg contents: Any?) = LogUtils.d(*contents)
}
