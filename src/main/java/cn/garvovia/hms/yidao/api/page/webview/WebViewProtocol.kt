/*
 * Page protocol that carries a title and url between pages through a Parcel. writeToParcel and
 * ParcelCreator must write and read the fields in the same order.
 */
package cn.garvovia.hms.yidao.api.page.webview

import android.os.Parcel
import android.os.Parcelable

import cn.garvovia.hms.yidao.api.framework.router.PageProtocol

import dd.d_2

/**
 * webview 协议
 *
 * @property title String
 * @property url String
 */
@d_2
class WebViewProtocol(
        var title: String,
        var url: String) : PageProtocol {

    // 用来支持序列化反序列化
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebViewProtocol> = ParcelCreator()
    }

    /**
     *  序列化的标志位 
     */
    override fun describeContents() = 0

    /**
     *  序列化的方案实现 
     * @param parcel Parcel
     * @param flag Int
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) = parcel.run {
        // Title first, then url, matching the reads in createFromParcel.
        writeString(title)
        writeString(url)
    }

    /**
     *  反序列化的重构接口 
     */
    class ParcelCreator : Parcelable.Creator<WebViewProtocol> {
        /**
         * The !! throws if either string reads back as null.
         */
        override fun createFromParcel(parcel: Parcel) =
                WebViewProtocol(parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<WebViewProtocol?> =
                arrayOfNulls(size)
    }


}
