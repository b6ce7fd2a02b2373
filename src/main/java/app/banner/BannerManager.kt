/*
 * Holds a constant key string alongside banner start and stop methods.
 */
package app.banner

object BannerManager {


    const val BANNER_KEY = "banner_key"

    fun startBanner(){


    }

    fun stopBanner(){

    }



}
