/*
 * Hourglass mode settings: a status, a brightness and a time, plus two five-channel colors. One
 * color is for the background and one for the content, each as R, G, B, warm white and cool white.
 * The class is Parcelable. writeToParcel, the Parcel constructor and readFromParcel all walk the
 * thirteen int fields in the same order, and that order is the only format the parcel carries.
 */
package com.ai.ecolor.protocol.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 沙漏
 *
 */
public class HourglassBean implements Parcelable,ModeBean {

    public int status;
    public int brightness;
    public int time;
    public int bgR;
    public int bgG;
    public int bgB;
    public int bgWw;
    public int bgCw;
    public int contentR;
    public int contentG;
    public int contentB;
    public int contentWw;
    public int contentCw;

    /**
     * Leaves every field 0. Without this constructor, the Parcel constructor would be the only
     * one.
     */
    public HourglassBean() {
    }

    public int getBgB() {
        return bgB;
    }

    public int getBgCw() {
        return bgCw;
    }

    public int getBgG() {
        return bgG;
    }

    public int getBgR() {
        return bgR;
    }

    public int getBgWw() {
        return bgWw;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContentB() {
        return contentB;
    }

    public int getContentCw() {
        return contentCw;
    }

    public int getContentG() {
        return contentG;
    }

    public int getContentR() {
        return contentR;
    }

    public int getContentWw() {
        return contentWw;
    }

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    /**
     * Overwrites all thirteen fields of an existing instance, starting from the parcel's current
     * read position. It must read in exactly the order writeToParcel writes, or every value after
     * the first mismatch lands in the wrong field.
     */
    public void readFromParcel(Parcel parcel){
        status = parcel.readInt();
        brightness = parcel.readInt();
        time = parcel.readInt();
        bgR = parcel.readInt();
        bgG = parcel.readInt();
        bgB = parcel.readInt();
        bgWw = parcel.readInt();
        bgCw = parcel.readInt();
        contentR = parcel.readInt();
        contentG = parcel.readInt();
        contentB = parcel.readInt();
        contentWw = parcel.readInt();
        contentCw = parcel.readInt();
    }

    public void setBgB(int bgB) {
        this.bgB = bgB;
    }

    public void setBgCw(int bgCw) {
        this.bgCw = bgCw;
    }

    public void setBgG(int bgG) {
        this.bgG = bgG;
    }

    public void setBgR(int bgR) {
        this.bgR = bgR;
    }

    public void setBgWw(int bgWw) {
        this.bgWw = bgWw;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContentB(int contentB) {
        this.contentB = contentB;
    }

    public void setContentCw(int contentCw) {
        this.contentCw = contentCw;
    }

    public void setContentG(int contentG) {
        this.contentG = contentG;
    }

    public void setContentR(int contentR) {
        this.contentR = contentR;
    }

    public void setContentWw(int contentWw) {
        this.contentWw = contentWw;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(int time) {
        this.time = time;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(status);
        parcel.writeInt(brightness);
        parcel.writeInt(time);
        parcel.writeInt(bgR);
        parcel.writeInt(bgG);
        parcel.writeInt(bgB);
        parcel.writeInt(bgWw);
        parcel.writeInt(bgCw);
        parcel.writeInt(contentR);
        parcel.writeInt(contentG);
        parcel.writeInt(contentB);
        parcel.writeInt(contentWw);
        parcel.writeInt(contentCw);

    }


    /**
     * The Android framework uses this to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray allocates an array of nulls of the requested size.
     */
    public static final Creator<HourglassBean> CREATOR = new Creator<HourglassBean>()
    {
        @Override
        public HourglassBean createFromParcel(Parcel source)
        {
            return new HourglassBean(source);
        }
        @Override
        public HourglassBean[] newArray(int size)
        {
            return new HourglassBean[size];
        }
    };


    /**
     * Same read sequence as readFromParcel, but on a fresh object. Both must stay in step with
     * writeToParcel.
     */
    public HourglassBean(Parcel parcel) {
        status = parcel.readInt();
        brightness = parcel.readInt();
        time = parcel.readInt();
        bgR = parcel.readInt();
        bgG = parcel.readInt();
        bgB = parcel.readInt();
        bgWw = parcel.readInt();
        bgCw = parcel.readInt();
        contentR = parcel.readInt();
        contentG = parcel.readInt();
        contentB = parcel.readInt();
        contentWw = parcel.readInt();
        contentCw = parcel.readInt();
    }


}
