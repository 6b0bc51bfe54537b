package com.ai.ecolor.net.share.bean

import android.os.Parcel
import android.os.Parcelable
import com.ai.ecolor.net.bean.base.INoGuardAble

/** get-diy-shire's data: a shared DIY scene (mode 2, 4 or 5; data is the Base64 BLE payload). */
class GetDiyShireDataEntity : INoGuardAble {
    var diyScene: DataBean? = null

    class DataBean() : Parcelable, INoGuardAble {
        var mode: Int = 0
        var data: String? = null
        var index: Int = 0
        var qtype: Int = 0

        constructor(parcel: Parcel) : this() {
            mode = parcel.readInt()
            data = parcel.readString()
            index = parcel.readInt()
            qtype = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(mode)
            parcel.writeString(data)
            parcel.writeInt(index)
            parcel.writeInt(qtype)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(parcel: Parcel) = DataBean(parcel)
            override fun newArray(size: Int) = arrayOfNulls<DataBean>(size)
        }
    }
}
