// Stand-in for an obfuscated name of utilcodex's LogUtils (com.blankj:utilcode); the served utilcodex has no
// class of this name. Only the members the app calls, each handing on to the real LogUtils.
package com.blankj.utilcode.util

object k0_2 {
    @JvmStatic
    fun F(vararg contents: Any?) = LogUtils.d(*contents)

    @JvmStatic
    fun o(vararg contents: Any?) = LogUtils.i(*contents)
}
