/*
 * Carries a segmented colour mode: a list of ColorBean entries with index, num and pos values, and
 * it can be passed between Android components as a Parcel. writeToParcel writes index, num and
 * colors, and readFromParcel and the Parcel constructor read them back in that same order. CREATOR
 * sends unparcelling through the constructor.
 */
package com.ai.ecolor.protocol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SegmentedColorBean implements ModeBean, Parcelable {

    public List<ColorBean> colors;
    public int index;
    public int num;
    public int pos;

    public List<ColorBean> getColors() {
        return colors;
    }


    public int getIndex() {
        return index;
    }

    public int getNum() {
        return num;
    }

    public int getPos() {
        return pos;
    }


    public void setColors(List<ColorBean> colors) {
        this.colors = colors;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public SegmentedColorBean() {
    }





    /**
     * Field order must match readFromParcel and the Parcel constructor, or values land in the
     * wrong fields; only index, num and colors are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.num);
        dest.writeList(this.colors);

    }

    public void readFromParcel(Parcel source) {
        this.index = source.readInt();
        this.num = source.readInt();
        // readList adds into the list it is given, so a fresh list is made first; any earlier
        // colors list is replaced, not appended to.
        this.colors = new ArrayList<>();
        source.readList(this.colors, ColorBean.class.getClassLoader());
    }

    public SegmentedColorBean(Parcel in) {
        this.index = in.readInt();
        this.num = in.readInt();
        this.colors = new ArrayList<>();
        in.readList(this.colors, ColorBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<SegmentedColorBean> CREATOR = new Creator<SegmentedColorBean>() {
        @Override
        public SegmentedColorBean createFromParcel(Parcel source) {
            return new SegmentedColorBean(source);
        }

        @Override
        public SegmentedColorBean[] newArray(int size) {
            return new SegmentedColorBean[size];
        }
    };
}
