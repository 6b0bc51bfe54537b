/*
 * Carries five focus-timer fields across Android Parcels: writeToParcel writes them as ints in a
 * fixed order, and both the Parcel constructor, reached through CREATOR, and readFromParcel read
 * them back in that same order.
 */
package com.ai.ecolor.protocol.bean

import android.os.Parcel
import android.os.Parcelable

class FocusTimeBean() : ModeBean, Parcelable {
    var isOpen: Boolean = false
    var status: Int = 0
    var nowTime: Int = 0
    var focusTime: Int = 0
    var resetTime: Int = 0

    /**
     * Refills an existing instance in place; its read order must match writeToParcel, or values
     * land in the wrong fields.
     */
    fun readFromParcel(source: Parcel) {
        isOpen = source.readInt() == 1
        status = source.readInt()
        nowTime = source.readInt()
        focusTime = source.readInt()
        resetTime = source.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag travels as 1 or 0, and on reading only 1 counts as true.
        dest.writeInt(if (isOpen) 1 else 0)
        dest.writeInt(status)
        dest.writeInt(nowTime)
        dest.writeInt(focusTime)
        dest.writeInt(resetTime)
    }

    override fun describeContents(): Int {
        return 0
    }


    //用于生成自定义的Creator对象，从Parcel中创建实现了Parcelable接口的类的实例
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FocusTimeBean> = object : Parcelable.Creator<FocusTimeBean> {
            //从序列化后的对象中创建原始对象
            override fun createFromParcel(source: Parcel): FocusTimeBean {
                return FocusTimeBean(source)
            }

            //创建指定长度的原始对象数组
            override fun newArray(size: Int): Array<FocusTimeBean?> {
                return arrayOfNulls<FocusTimeBean?>(size)
            }
        }
    }


    constructor(parcel: Parcel) : this() {
        isOpen = parcel.readInt() == 1
        status = parcel.readInt()
        nowTime = parcel.readInt()
        focusTime = parcel.readInt()
        resetTime = parcel.readInt()
    }
}
