/*
 * Holds a device catalogue as three nested Parcelable levels: a version number with a list of
 * products, each product has a type string, a selection flag and a list of SKU entries, and each
 * SKU entry has many capability flags, firmware strings, mode lists and colour values. To pass the
 * tree through a Parcel, the outer writeToParcel writes each product with its class name. Each
 * product then writes its SKU list as a typed list, and each SKU writes its own fields. Every
 * level has a Parcel constructor, a readFromParcel method and a CREATOR, all of which must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.ai.ecolor.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Top level of the tree; writeToParcel writes the product list before version, and both readers
 * read them in that order.
 */
public class DeviceSkuEntity implements Parcelable {
    /**
     * Public and also reachable through the getter and setter; after a parcel round trip this is
     * always a new ArrayList built by the reader, not the list that was written.
     */
    public List<ProductBean> product;
    /**
     * Boxed so it can be null; writeValue and readValue keep a null version as null through a
     * parcel.
     */
    public Integer version;

    public List<ProductBean> getProduct() {
        return product;
    }

    public Integer getVersion() {
        return version;
    }

    public void setProduct(List<ProductBean> product) {
        this.product = product;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * One product group: the SKU entries in skuList share the type in skuType, and isChoose
     * records a selection flag for the group.
     */
    public static class ProductBean implements Parcelable{
        public String skuType;
        /**
         * Primitive, so it starts false and can never be null; it is parcelled as a single byte.
         */
        public boolean isChoose;
        public List<SkuListBean> skuList;

        public List<SkuListBean> getSkuList() {
            return skuList;
        }

        public String getSkuType() {
            return skuType;
        }

        public boolean isChoose() {
            return isChoose;
        }

        /**
         * Sets only this product's flag; other ProductBean instances in the same list keep their
         * own values.
         */
        public void setChoose(boolean choose) {
            isChoose = choose;
        }

        /**
         * Keeps the caller's list itself, not a copy, so later changes through either reference
         * are seen by both.
         */
        public void setSkuList(List<SkuListBean> skuList) {
            this.skuList = skuList;
        }

        public void setSkuType(String skuType) {
            this.skuType = skuType;
        }

        /**
         * One SKU entry. Most flags are boxed Booleans that stay null until set, and null survives
         * a parcel round trip, so code that unboxes them into boolean must check for null first or
         * it will throw NullPointerException.
         */
        public static class SkuListBean implements Parcelable {
            public Boolean multileColorSupport;
            public Boolean phoneMicSupport;
            public String  icon;
            public String deviceType;
            public String createtime;
            public String  fVersionUpdate;
            public Boolean brightnessSupport;
            public Boolean framwareSaveSupport;
            public Boolean timerSupport;
            public String info;
            public String deviceOff;
            public Boolean musicColorSupport;
            public String  updatetime;
            public Boolean timerSleepSupport;
            public String fVersionCode;
            public List<Integer> modes;
            public Integer is_delete;
            public Boolean musicSpeedSupport;
            public List<Integer> musicModes;
            public String sceneModes;
            public Boolean musicSensitivitySupport;
            public String guid;
            public String deviceOn;
            public Boolean camearaSupport;
            public String fVersionName;
            public String scan;
            public String skutype;
            public String sku;
            /**
             * Starts as false rather than null, but the Parcel constructor and readFromParcel
             * overwrite it with whatever was written, so a null that was written comes back as
             * null.
             */
            public Boolean tvCameraColorSupport = false;
            public Boolean instructions;
            /**
             * Like tvCameraColorSupport, defaults to false only for instances built with the
             * no-argument constructor.
             */
            public Boolean hourglassmodel = false;
            public List<Integer> multileColors; // 灯条颜色取值，两个（从头到尾）
            public String start_color; // 开始颜色值
            public String end_color;  // 结束颜色值 开始和结束颜色值同时存在 按开始到结束取值 单独存在，则都取该值

            public void setInstructions(Boolean instructions) {
                this.instructions = instructions;
            }

            public Boolean getInstructions() {
                return instructions;
            }

            public Boolean getHourglassmodel() {
                return hourglassmodel;
            }

            public void setHourglassmodel(Boolean hourglassmodel) {
                this.hourglassmodel = hourglassmodel;
            }

            public Boolean getBrightnessSupport() {
                return brightnessSupport;
            }

            public Boolean getCamearaSupport() {
                return camearaSupport;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getDeviceOff() {
                return deviceOff;
            }

            public String getDeviceOn() {
                return deviceOn;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public String getEnd_color() {
                return end_color;
            }

            public String getFVersionCode() {
                return fVersionCode;
            }

            public String getFVersionName() {
                return fVersionName;
            }

            public String getFVersionUpdate() {
                return fVersionUpdate;
            }

            public Boolean getFramwareSaveSupport() {
                return framwareSaveSupport;
            }

            public String getGuid() {
                return guid;
            }

            public String getIcon() {
                return icon;
            }

            public String getInfo() {
                return info;
            }

            public Integer getIs_delete() {
                return is_delete;
            }

            public List<Integer> getModes() {
                return modes;
            }

            public List<Integer> getMusicModes() {
                return musicModes;
            }

            public Boolean getMultileColorSupport() {
                return multileColorSupport;
            }

            public List<Integer> getMultileColors() {
                return multileColors;
            }

            public Boolean getMusicColorSupport() {
                return musicColorSupport;
            }

            public Boolean getMusicSensitivitySupport() {
                return musicSensitivitySupport;
            }

            public Boolean getMusicSpeedSupport() {
                return musicSpeedSupport;
            }

            public Boolean getPhoneMicSupport() {
                return phoneMicSupport;
            }

            public String getScan() {
                return scan;
            }

            public String getSceneModes() {
                return sceneModes;
            }

            public String getSku() {
                return sku;
            }

            public String getSkutype() {
                return skutype;
            }

            public String getStart_color() {
                return start_color;
            }

            public Boolean getTimerSleepSupport() {
                return timerSleepSupport;
            }

            public Boolean getTimerSupport() {
                return timerSupport;
            }

            public Boolean getTvCameraColorSupport() {
                return tvCameraColorSupport;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public void setBrightnessSupport(Boolean brightnessSupport) {
                this.brightnessSupport = brightnessSupport;
            }

            public void setCamearaSupport(Boolean camearaSupport) {
                this.camearaSupport = camearaSupport;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public void setDeviceOff(String deviceOff) {
                this.deviceOff = deviceOff;
            }

            public void setDeviceOn(String deviceOn) {
                this.deviceOn = deviceOn;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public void setEnd_color(String end_color) {
                this.end_color = end_color;
            }

            public void setFVersionCode(String fVersionCode) {
                this.fVersionCode = fVersionCode;
            }

            public void setFVersionName(String fVersionName) {
                this.fVersionName = fVersionName;
            }

            public void setFVersionUpdate(String fVersionUpdate) {
                this.fVersionUpdate = fVersionUpdate;
            }

            public void setFramwareSaveSupport(Boolean framwareSaveSupport) {
                this.framwareSaveSupport = framwareSaveSupport;
            }

            public void setGuid(String guid) {
                this.guid = guid;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public void setIs_delete(Integer is_delete) {
                this.is_delete = is_delete;
            }

            /**
             * Stores the given list reference; the parcel readers replace it with a new ArrayList
             * holding the same Integer values.
             */
            public void setModes(List<Integer> modes) {
                this.modes = modes;
            }

            public void setMusicModes(List<Integer> musicModes) {
                this.musicModes = musicModes;
            }

            public void setMultileColorSupport(Boolean multileColorSupport) {
                this.multileColorSupport = multileColorSupport;
            }

            public void setMultileColors(List<Integer> multileColors) {
                this.multileColors = multileColors;
            }

            public void setMusicColorSupport(Boolean musicColorSupport) {
                this.musicColorSupport = musicColorSupport;
            }

            public void setMusicSensitivitySupport(Boolean musicSensitivitySupport) {
                this.musicSensitivitySupport = musicSensitivitySupport;
            }

            public void setMusicSpeedSupport(Boolean musicSpeedSupport) {
                this.musicSpeedSupport = musicSpeedSupport;
            }

            public void setPhoneMicSupport(Boolean phoneMicSupport) {
                this.phoneMicSupport = phoneMicSupport;
            }

            public void setScan(String scan) {
                this.scan = scan;
            }

            public void setSceneModes(String sceneModes) {
                this.sceneModes = sceneModes;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }

            public void setSkutype(String skutype) {
                this.skutype = skutype;
            }

            public void setStart_color(String start_color) {
                this.start_color = start_color;
            }

            public void setTimerSleepSupport(Boolean timerSleepSupport) {
                this.timerSleepSupport = timerSleepSupport;
            }

            public void setTimerSupport(Boolean timerSupport) {
                this.timerSupport = timerSupport;
            }

            public void setTvCameraColorSupport(Boolean tvCameraColorSupport) {
                this.tvCameraColorSupport = tvCameraColorSupport;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            /**
             * Returns 0 because none of the written fields is a file descriptor or other special
             * object.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes all 35 fields in one fixed sequence: strings with writeString, boxed values
             * with writeValue (a type tag plus the value, so null is allowed), and Integer lists
             * with writeList. readFromParcel and the Parcel constructor read the same sequence. A
             * new field must go in at the same place in all three methods, or every later value
             * lands in the wrong field.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // A boxed Boolean is written with writeValue, not writeByte, so three states are
                // kept: true, false and null.
                dest.writeValue(this.multileColorSupport);
                dest.writeValue(this.phoneMicSupport);
                dest.writeString(this.icon);
                dest.writeString(this.deviceType);
                dest.writeString(this.createtime);
                dest.writeString(this.fVersionUpdate);
                dest.writeValue(this.brightnessSupport);
                dest.writeValue(this.framwareSaveSupport);
                dest.writeValue(this.timerSupport);
                dest.writeString(this.info);
                dest.writeString(this.deviceOff);
                dest.writeValue(this.musicColorSupport);
                dest.writeString(this.updatetime);
                dest.writeValue(this.timerSleepSupport);
                dest.writeString(this.fVersionCode);
                // The list is written with its size and then each element with its own type tag;
                // readList reads it back in the same form.
                dest.writeList(this.modes);
                // Written as a boxed Integer, so a null is_delete stays null rather than turning
                // into 0.
                dest.writeValue(this.is_delete);
                dest.writeValue(this.musicSpeedSupport);
                dest.writeList(this.musicModes);
                dest.writeString(this.sceneModes);
                dest.writeValue(this.musicSensitivitySupport);
                dest.writeString(this.guid);
                dest.writeString(this.deviceOn);
                dest.writeValue(this.camearaSupport);
                dest.writeString(this.fVersionName);
                dest.writeString(this.scan);
                dest.writeString(this.skutype);
                dest.writeString(this.sku);
                dest.writeValue(this.tvCameraColorSupport);
                // Placed after tvCameraColorSupport and before start_color; the readers expect
                // this exact position.
                dest.writeList(this.multileColors);
                dest.writeString(this.start_color);
                dest.writeString(this.end_color);
                // These two fields come last; a reader that stopped before them would leave them
                // at their defaults instead of the values that were sent.
                dest.writeValue(this.instructions);
                dest.writeValue(this.hourglassmodel);
            }

            /**
             * Refills an existing instance from a parcel, using the same read order as the Parcel
             * constructor. If the order drifts by one slot, a String can be read where a Boolean
             * is expected, and the cast fails with ClassCastException.
             */
            public void readFromParcel(Parcel source) {
                // readValue returns an Object whose type comes from the tag written by writeValue,
                // so the cast only succeeds if the same field was written at this position.
                this.multileColorSupport = (Boolean) source.readValue(Boolean.class.getClassLoader());
                this.phoneMicSupport = (Boolean) source.readValue(Boolean.class.getClassLoader());
                this.icon = source.readString();
                this.deviceType = source.readString();
                this.createtime = source.readString();
                this.fVersionUpdate = source.readString();
                this.brightnessSupport = (Boolean) source.readValue(Boolean.class.getClassLoader());
                this.framwareSaveSupport = (Boolean) source.readValue(Boolean.class.getClassLoader());
                this.timerSupport = (Boolean) source.readValue(Boolean.class.getClassLoader());
                this.info = source.readString();
                this.deviceOff = source.readString();
                this.musicColorSupport = (Boolean) source.readValue(Boolean.class.getClassLoader());
                this.updatetime = source.readString();
                this.timerSleepSupport = (Boolean) source.readValue(Boolean.class.getClassLoader());
                this.fVersionCode = source.readString();
                // readList adds into the list it is given and does not make one, so a fresh
                // ArrayList is set first; this also drops any entries the instance held before.
                this.modes = new ArrayList<Integer>();
                source.readList(this.modes, Integer.class.getClassLoader());
                // Boxed Integer read with readValue, matching the writeValue used when writing.
                this.is_delete = (Integer) source.readValue(Integer.class.getClassLoader());
                this.musicSpeedSupport = (Boolean) source.readValue(Boolean.class.getClassLoader());
                this.musicModes = new ArrayList<Integer>();
                source.readList(this.musicModes, Integer.class.getClassLoader());
                this.sceneModes = source.readString();
                this.musicSensitivitySupport = (Boolean) source.readValue(Boolean.class.getClassLoader());
                this.guid = source.readString();
                this.deviceOn = source.readString();
                this.camearaSupport = (Boolean) source.readValue(Boolean.class.getClassLoader());
                this.fVersionName = source.readString();
                this.scan = source.readString();
                this.skutype = source.readString();
                this.sku = source.readString();
                this.tvCameraColorSupport = (Boolean) source.readValue(Boolean.class.getClassLoader());
                // Same pattern as modes: a new list, then filled by readList.
                this.multileColors = new ArrayList<Integer>();
                source.readList(this.multileColors, Integer.class.getClassLoader());
                this.start_color = source.readString();
                this.end_color = source.readString();
                this.instructions = (Boolean) source.readValue(Boolean.class.getClassLoader());
                this.hourglassmodel = (Boolean) source.readValue(Boolean.class.getClassLoader());
            }

            /**
             * Leaves every field null, except tvCameraColorSupport and hourglassmodel, which start
             * false.
             */
            public SkuListBean() {
            }

            /**
             * Used by CREATOR; repeats the readFromParcel sequence field for field, so the two
             * must be changed together.
             */
            public SkuListBean(Parcel in) {
                this.multileColorSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.phoneMicSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.icon = in.readString();
                this.deviceType = in.readString();
                this.createtime = in.readString();
                this.fVersionUpdate = in.readString();
                this.brightnessSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.framwareSaveSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.timerSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.info = in.readString();
                this.deviceOff = in.readString();
                this.musicColorSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.updatetime = in.readString();
                this.timerSleepSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.fVersionCode = in.readString();
                this.modes = new ArrayList<Integer>();
                in.readList(this.modes, Integer.class.getClassLoader());
                this.is_delete = (Integer) in.readValue(Integer.class.getClassLoader());
                this.musicSpeedSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.musicModes = new ArrayList<Integer>();
                in.readList(this.musicModes, Integer.class.getClassLoader());
                this.sceneModes = in.readString();
                this.musicSensitivitySupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.guid = in.readString();
                this.deviceOn = in.readString();
                this.camearaSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.fVersionName = in.readString();
                this.scan = in.readString();
                this.skutype = in.readString();
                this.sku = in.readString();
                this.tvCameraColorSupport = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.multileColors = new ArrayList<Integer>();
                in.readList(this.multileColors, Integer.class.getClassLoader());
                this.start_color = in.readString();
                this.end_color = in.readString();
                this.instructions = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.hourglassmodel = (Boolean) in.readValue(Boolean.class.getClassLoader());
            }

            /**
             * The factory that createTypedArrayList in ProductBean uses to rebuild each SKU entry
             * from the parcel.
             */
            public static final Creator<SkuListBean> CREATOR = new Creator<SkuListBean>() {
                @Override
                public SkuListBean createFromParcel(Parcel source) {
                    return new SkuListBean(source);
                }

                @Override
                public SkuListBean[] newArray(int size) {
                    return new SkuListBean[size];
                }
            };
        }

        /**
         * Returns 0: no file descriptors are written for a product.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes skuType, then skuList, then the flag. writeTypedList writes the elements without
         * their class names, so they must be read back with createTypedArrayList and
         * SkuListBean.CREATOR, not with readList.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.skuType);
            dest.writeTypedList(this.skuList);
            // Encodes the flag as a byte, for example true becomes 1 and false becomes 0.
            dest.writeByte(this.isChoose ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads in the write order and replaces skuList with the new list built by
         * createTypedArrayList.
         */
        public void readFromParcel(Parcel source) {
            this.skuType = source.readString();
            this.skuList = source.createTypedArrayList(SkuListBean.CREATOR);
            // Any non-zero byte reads back as true, so the 1 written for true gives true and the 0
            // gives false.
            this.isChoose = source.readByte() != 0;
        }

        /**
         * Leaves skuType and skuList null and isChoose false.
         */
        public ProductBean() {
        }

        /**
         * Used by CREATOR; follows the same steps as readFromParcel.
         */
        public ProductBean(Parcel in) {
            this.skuType = in.readString();
            this.skuList = in.createTypedArrayList(SkuListBean.CREATOR);
            this.isChoose = in.readByte() != 0;
        }

        /**
         * The outer class finds this factory through the class name that writeList records for
         * each ProductBean, so it must stay public, static and named CREATOR.
         */
        public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
            @Override
            public ProductBean createFromParcel(Parcel source) {
                return new ProductBean(source);
            }

            @Override
            public ProductBean[] newArray(int size) {
                return new ProductBean[size];
            }
        };
    }

    /**
     * Returns 0: the outer entity writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each ProductBean with its class name and its own writeToParcel data.
        // version follows as a boxed value, so null is allowed.
        dest.writeList(this.product);
        dest.writeValue(this.version);
    }

    /**
     * Reads product before version, matching writeToParcel, and replaces any existing product list
     * with a new one.
     */
    public void readFromParcel(Parcel source) {
        this.product = new ArrayList<ProductBean>();
        // The ProductBean class loader lets readList resolve the class name recorded for each
        // element and reach its CREATOR.
        source.readList(this.product, ProductBean.class.getClassLoader());
        this.version = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    public DeviceSkuEntity() {
    }

    /**
     * Used by CREATOR; performs the same reads as readFromParcel.
     */
    public DeviceSkuEntity(Parcel in) {
        this.product = new ArrayList<ProductBean>();
        in.readList(this.product, ProductBean.class.getClassLoader());
        this.version = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Rebuilds the whole tree: this factory calls the Parcel constructor, which reads the products
     * through ProductBean.CREATOR, which reads the SKU entries through SkuListBean.CREATOR.
     */
    public static final Parcelable.Creator<DeviceSkuEntity> CREATOR = new Parcelable.Creator<DeviceSkuEntity>() {
        @Override
        public DeviceSkuEntity createFromParcel(Parcel source) {
            return new DeviceSkuEntity(source);
        }

        @Override
        public DeviceSkuEntity[] newArray(int size) {
            return new DeviceSkuEntity[size];
        }
    };
}
