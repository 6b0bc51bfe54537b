// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/** A scanned (or addressed) device: the Android device, its RSSI and raw advertising record. */
public class BleDevice implements Parcelable {
    private final BluetoothDevice mDevice;
    private final byte[] mScanRecord;
    private final int mRssi;
    private final long mTimestampNanos;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
        mTimestampNanos = timestampNanos;
    }

    protected BleDevice(Parcel in) {
        mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        mScanRecord = in.createByteArray();
        mRssi = in.readInt();
        mTimestampNanos = in.readLong();
    }

    public String getName() {
        return mDevice != null ? mDevice.getName() : null;
    }

    public String getMac() {
        return mDevice != null ? mDevice.getAddress() : null;
    }

    /** Identifies the device in BleManager's connection list: its MAC address. */
    public String getKey() {
        // The key here is only the address; FastBle's BleDevice keys on the name followed by the
        // address.
        return mDevice != null ? mDevice.getAddress() : "";
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }

    public int getRssi() {
        return mRssi;
    }

    public long getTimestampNanos() {
        return mTimestampNanos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
        dest.writeByteArray(mScanRecord);
        dest.writeInt(mRssi);
        dest.writeLong(mTimestampNanos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
