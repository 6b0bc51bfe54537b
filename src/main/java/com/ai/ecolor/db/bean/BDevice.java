/*
 * Holds one device record, reached over Bluetooth or Wi-Fi, with its addresses, names, versions
 * and live state such as the online flag and power value. Gson maps it to and from JSON, and
 * Parcelable lets it pass between Android components; writeToParcel and the Parcel constructor
 * must keep the same field order. Online state is timed: setOnline stamps the current time, and
 * isOnLineOverTime reports when that mark is more than ten seconds old. Equality matches on
 * bleAdvName or on mac, so list lookups such as contains find a device by either field.
 */
package com.ai.ecolor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ai.ecolor.inter.INoGuardAble;
import com.ai.ecolor.protocol.bean.VersionBean;
import com.clj.fastble.data.BleDevice;

import java.util.Objects;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class BDevice  implements Parcelable, INoGuardAble {
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_BLE = "ble";
    public Long id;
    public String mac = "";
    public String localUUID = "";
    public String bleAdvName = "";
    public String guid = "";
    public String swVersion = "";
    public String wifiName = "";
    public String hwVersion = "";
    /**
     * New devices default to Bluetooth; getType and setType keep that default when given null.
     */
    public String type = TYPE_BLE;
    @JsonAdapter(ObjectToStringDeserializer.class)
    public String lastStatu = "";
    public String iconUrl;
    public String identifier = "";
    public boolean isOnline = false;
    /**
     * Gson reads and writes this field under the JSON key "name".
     */
    @SerializedName("name")
    public String alias;
    public String sku;
    public BleDevice mDevice;
    public boolean isOnWifi = false;
    /**
     * Milliseconds from System.currentTimeMillis when the device was last marked online, or 0 when
     * it was marked offline.
     */
    public long lastMarkOnLineTime = 0;
    /**
     * -1 means no power value has been set yet.
     */
    public int powerValue = -1;

    // 有的蓝牙列表新增的时候返回的mac 可能是scanMac（只有蓝牙）；有的则新增的时候本来就能获取到mac
    public String scanMac = "";

    /**
     * True only when scanMac is non-empty and mac is exactly the empty string; a null mac gives
     * false.
     */
    public boolean isNeedUpMac() {
        return scanMac != null && !"".equals(scanMac) && "".equals(mac);
    }


    public boolean isOnline() {
        return this.isOnline;
    }

    /**
     * Marking online stamps the current time; marking offline resets the stamp to 0, which makes
     * isOnLineOverTime true at once.
     */
    public void setOnline(boolean online) {
        isOnline = online;
        if (isOnline) {
            lastMarkOnLineTime = System.currentTimeMillis();
        } else {
            lastMarkOnLineTime = 0;
        }
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the stored mac as is, without the scanMac fallback that getMac applies.
     */
    public String getRemoteMac() {
        return mac;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public BleDevice getmDevice() {
        return mDevice;
    }

    public void setmDevice(BleDevice mDevice) {
        this.mDevice = mDevice;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getBleAdvName() {
        return bleAdvName;
    }

    public void setBleAdvName(String bleAdvName) {
        this.bleAdvName = bleAdvName;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public String getType() {
        return type == null ? TYPE_BLE : type;
    }

    public void setType(String type) {
        if (type == null) {
            this.type = TYPE_BLE;
        } else {
            this.type = type;
        }
    }

    public String getLastStatu() {
        return lastStatu;
    }

    public void setLastStatu(String lastStatu) {
        this.lastStatu = lastStatu;
    }

    public String getLocalUUID() {
        return localUUID;
    }

    public void setLocalUUID(String localUUID) {
        this.localUUID = localUUID;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Without an alias, every "ECOLOR_" in the advertised name is removed, so "ECOLOR_Lamp" shows
     * as "Lamp"; a non-empty alias is shown unchanged.
     */
    public String getShowName() {
        String name;
        if (TextUtils.isEmpty(alias)) {
            name = bleAdvName.replace("ECOLOR_", "");
        } else {
            name = alias;
        }
        return name;
    }

    public boolean isOnWifi() {
        return isOnWifi;
    }

    public void setOnWifi(boolean onWifi) {
        isOnWifi = onWifi;
    }

    public int getPowerValue() {
        return powerValue;
    }

    public void setPowerValue(int powerValue) {
        this.powerValue = powerValue;
    }

    public BleDevice getMDevice() {
        return this.mDevice;
    }

    public void setMDevice(BleDevice mDevice) {
        this.mDevice = mDevice;
    }

    public void setScanMac(String scanMac) {
        this.scanMac = scanMac;
    }

    public String getScanMac() {
        return scanMac;
    }

    /**
     * Falls back to scanMac when mac is null or empty, e.g. mac "" and scanMac "AA:BB" gives
     * "AA:BB".
     */
    public String getMac() {
        if (mac == null || "".equals(mac)) {
            return scanMac;
        } else {
            return mac;
        }
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * All three reported values must be non-empty before any comparison; then any mismatch counts.
     * For example, reported software "1.2" against a stored swVersion of "1.1" returns true. A
     * null bean or a missing value returns false.
     */
    public boolean isNeedUpVersion(@Nullable VersionBean versionBean) {
        boolean isNeedUp = false;
        if (versionBean != null) {
            final String curVersionNoPrefix = versionBean.getSwVersionNoPrefix();
            final String curHWVersionNoPrefix = versionBean.getHwVersionNoPrefix();
            final String snCode = versionBean.getSnCode();
            if (!TextUtils.isEmpty(curVersionNoPrefix) && !TextUtils.isEmpty(curHWVersionNoPrefix) && !TextUtils.isEmpty(snCode)) {
                if (!curVersionNoPrefix.equals(swVersion) ||
                        !curHWVersionNoPrefix.equals(hwVersion) ||
                        !snCode.equals(localUUID)) {
                    isNeedUp = true;
                }
            }

        }
        return isNeedUp;
    }

    /**
     * Ten seconds, in milliseconds.
     */
    public static final int MAX_ON_LINE_OVVER_TIME = 10000;

    /**
     * Marked online at time T and checked at T+12000 gives 12000 > 10000, so true; at T+8000 it
     * gives false.
     */
    public boolean isOnLineOverTime() {
        long witdh = System.currentTimeMillis() - lastMarkOnLineTime;
        return (witdh > MAX_ON_LINE_OVVER_TIME);
    }


    /**
     * Fields not passed here, such as scanMac, isOnline, powerValue and mDevice, keep their
     * defaults, and type is stored even when null.
     */
    public BDevice(Long id, String alias, String mac, String localUUID, String iconUrl, String sku, String bleAdvName, String guid,
                   String swVersion, String wifiName, String hwVersion, String type, String lastStatu, String identifier) {
        this.id = id;
        this.alias = alias;
        this.mac = mac;
        this.localUUID = localUUID;
        this.iconUrl = iconUrl;
        this.sku = sku;
        this.bleAdvName = bleAdvName;
        this.guid = guid;
        this.swVersion = swVersion;
        this.wifiName = wifiName;
        this.hwVersion = hwVersion;
        this.type = type;
        this.lastStatu = lastStatu;
        this.identifier = identifier;
    }

    public BDevice() {

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || BDevice.class != o.getClass()) {
            return false;
        }
        BDevice bDevice = (BDevice) o;
        // Devices count as equal when the advertised names match, or when the MACs match. A null
        // bleAdvName is never equal to another object, and a null mac never matches another
        // MAC.
        return bleAdvName != null && (bleAdvName.equals(bDevice.bleAdvName) || (mac != null && mac.equals(bDevice.mac)));
    }

    /**
     * Hashes bleAdvName alone, the field the name branch of equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(bleAdvName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as 0 and comes back as 0, not null.
        dest.writeLong(this.id == null ? 0 : this.id);
        // Null strings become "" so the reader gets empty text instead of null; lastStatu is the
        // one string written without this default.
        dest.writeString(checkDefault(this.mac, ""));
        dest.writeString(checkDefault(this.alias, ""));
        dest.writeParcelable(this.mDevice, flags);
        dest.writeByte((byte) (this.isOnline ? 1 : 0));
        dest.writeString(checkDefault(this.iconUrl, ""));
        dest.writeString(checkDefault(this.sku, ""));
        dest.writeString(checkDefault(this.bleAdvName, ""));
        dest.writeString(checkDefault(this.guid, ""));
        dest.writeString(checkDefault(this.swVersion, ""));
        dest.writeString(checkDefault(this.hwVersion, ""));
        dest.writeString(checkDefault(this.wifiName, ""));
        dest.writeString(checkDefault(this.type, ""));
        // The reader expects fields in exactly this order; adding or moving one here requires the
        // same change in the Parcel constructor.
        dest.writeString(this.lastStatu);
        dest.writeInt(this.powerValue);
        dest.writeString(checkDefault(this.localUUID, ""));
        dest.writeString(checkDefault(this.identifier, ""));
        dest.writeString(checkDefault(this.scanMac, ""));
    }

    /**
     * isOnWifi and lastMarkOnLineTime are not parceled and come back as false and 0, so a copy
     * read while online still reports isOnLineOverTime as true.
     */
    public BDevice(Parcel in) {
        this.id = in.readLong();
        this.mac = in.readString();
        this.alias = in.readString();
        this.mDevice = in.readParcelable(BleDevice.class.getClassLoader());
        this.isOnline = in.readByte() != 0;
        this.iconUrl = in.readString();
        this.sku = in.readString();
        this.bleAdvName = in.readString();
        this.guid = in.readString();
        this.swVersion = in.readString();
        this.hwVersion = in.readString();
        this.wifiName = in.readString();
        this.type = in.readString();
        this.lastStatu = in.readString();
        this.powerValue = in.readInt();
        this.localUUID = in.readString();
        this.identifier = in.readString();
        this.scanMac = in.readString();
    }

    private String checkDefault(String tg, String def) {
        return tg == null ? def : tg;
    }

    /**
     * Used by Android to rebuild BDevice objects and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<BDevice> CREATOR = new Parcelable.Creator<BDevice>() {
        @Override
        public BDevice createFromParcel(Parcel source) {
            return new BDevice(source);
        }

        @Override
        public BDevice[] newArray(int size) {
            return new BDevice[size];
        }
    };

    /**
     * scanMac and lastMarkOnLineTime are not included in this text.
     */
    @Override
    public String toString() {
        return "BDevice{" +
                "id=" + id +
                ", alias='" + alias + '\'' +
                ", mac='" + mac + '\'' +
                ", localUUID='" + localUUID + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", sku='" + sku + '\'' +
                ", bleAdvName='" + bleAdvName + '\'' +
                ", guid='" + guid + '\'' +
                ", swVersion='" + swVersion + '\'' +
                ", wifiName='" + wifiName + '\'' +
                ", hwVersion='" + hwVersion + '\'' +
                ", type='" + type + '\'' +
                ", lastStatu='" + lastStatu + '\'' +
                ", identifier='" + identifier + '\'' +
                ", isOnline=" + isOnline +
                ", mDevice=" + mDevice +
                ", isOnWifi=" + isOnWifi +
                ", powerValue=" + powerValue +
                '}';
    }
}
