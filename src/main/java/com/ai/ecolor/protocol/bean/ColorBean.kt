/*
 * RGB or warm/cool colour for a scene, with RGB-mode and closed flags, that can travel through an
 * Android Parcel. writeToParcel writes r, g, b, ww and cw as ints, then the two flags as bytes.
 * The Parcel constructor, readFromParcel and CREATOR read them back in that same order.
 */
package com.ai.ecolor.protocol.bean

import android.os.Parcel
import android.os.Parcelable

class ColorBean : BaseSceneBean, Parcelable {
    var r = 0
    var g = 0
    var b = 0
    var ww = 0
    var cw = 0

    var realIndex = 0

    var isRgbMode = false
    var isClose = false

    constructor() : super()

    constructor(r: Int, g: Int, b: Int) {
        this.r = r
        this.g = g
        this.b = b
        ww = 0
        cw = 0
    }

    /**
     * Warm comes first, so ColorBean(10, 200) gives ww 10 and cw 200, with r, g and b at zero.
     */
    constructor(ww: Int, cw: Int) {
        r = 0
        g = 0
        b = 0
        this.ww = ww
        this.cw = cw
    }

    /**
     * Reads must stay in writeToParcel's order. sceneId and realIndex are never written, so they
     * come back as 0.
     */
    constructor(`in`: Parcel) : super() {
        r = `in`.readInt()
        g = `in`.readInt()
        b = `in`.readInt()
        ww = `in`.readInt()
        cw = `in`.readInt()
        isRgbMode = (`in`.readByte() != 0.toByte())
        isClose = (`in`.readByte() != 0.toByte())
    }

    fun readFromParcel(source: Parcel) {
        r = source.readInt()
        g = source.readInt()
        b = source.readInt()
        ww = source.readInt()
        cw = source.readInt()
        isRgbMode = (source.readByte() != 0.toByte())
        isClose = (source.readByte() != 0.toByte())
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.r)
        dest.writeInt(this.g)
        dest.writeInt(this.b)
        dest.writeInt(this.ww)
        dest.writeInt(this.cw)
        // Flags are stored as 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte((if (this.isRgbMode) 1 else 0).toByte())
        dest.writeByte((if (this.isClose) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ColorBean?> = object : Parcelable.Creator<ColorBean?> {
            override fun createFromParcel(source: Parcel): ColorBean {
                return ColorBean(source)
            }

            override fun newArray(size: Int): Array<ColorBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
