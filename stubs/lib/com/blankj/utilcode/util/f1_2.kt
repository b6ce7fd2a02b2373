// Stand-in for an obfuscated name of utilcodex's ResourceUtils (com.blankj:utilcode); the served utilcodex has
// no class of this name. Only the member the app calls, handing on to the real ResourceUtils.
package com.blankj.utilcode.util

object f1_2 {
    @JvmStatic
    fun p(assetsFilePath: String): String = ResourceUtils.readAssets2String(assetsFilePath)
}
