/*
 * Carries the client-selection request and result between pages as a Parcelable. The caller sets
 * selectType, and the picker fills the name fields and id. The CREATOR reads the fields in exactly
 * the order writeToParcel writes them, so adding or moving a field means changing both sides
 * together.
 */
package cn.garvovia.hms.yidao.promotion.page.client

import android.os.Parcel
import android.os.Parcelable
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol

class SelectClientProtocol(
    var selectType: Int = SELECT_TYPE_DEFAULT,
    var recordId:Int = 0,
    var terminalClientInfo:String = "",
    var businessClientInfo:String = "",
    var id:Int = 0,
    var isCorrelation: Boolean = false
) : PageProtocol {

    companion object {
        const val SELECT_TYPE_NONE = 0
        const val SELECT_TYPE_SINGLE = 1
        const val SELECT_TYPE_MULTI = SELECT_TYPE_SINGLE
        const val SELECT_TYPE_DEFAULT = SELECT_TYPE_NONE

        @JvmField
        val CREATOR = object : Parcelable.Creator<SelectClientProtocol> {
            override fun createFromParcel(parcel: Parcel): SelectClientProtocol {
                // Null strings come back as empty text, and the last int maps back to the boolean,
                // where any nonzero value means true.
                return SelectClientProtocol(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()?:"",
                    parcel.readString()?:"",
                    parcel.readInt(),
                    parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<SelectClientProtocol?> {
                return arrayOfNulls(size)
            }
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(selectType)
        parcel.writeInt(recordId)
        parcel.writeString(terminalClientInfo)
        parcel.writeString(businessClientInfo)
        parcel.writeInt(id)
        // The boolean is written as an int, 1 or 0, to match the read side.
        parcel.writeInt(if (isCorrelation) 1 else 0)
    }

    override fun describeContents(): Int = 0


}
