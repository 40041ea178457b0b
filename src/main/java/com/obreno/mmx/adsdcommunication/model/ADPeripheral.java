/*
 * Tracks one scanned peripheral: its MAC address, identifier, a rolling window of up to 15
 * negative RSSI samples, and vehicle flags decoded from the first 8 hex characters of the
 * manufacturer data. initFromManufacturerData always stamps the update time, then converts those
 * characters to bits with HexUtil and copies single bits, plus two multi-bit ranges, into string
 * fields. If the bits cannot be decoded, every flag keeps its previous value, which starts at "0".
 * generateDeviceInfo averages the RSSI window and packs the identifier, the flags and an
 * RSSI-based zone into a map. RSSI samples and manufacturer data should be supplied before
 * generating that map, or it reports defaults.
 */
package com.obreno.mmx.adsdcommunication.model;

import com.obreno.mmx.adsdcommunication.utils.HexUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom peripheral class used to decode manufactured and scan result data.
 */
public class ADPeripheral {

    private static final String TAG = ADPeripheral.class.getSimpleName();

    private String mMacAddress;
    private String mUin;
    /**
     * Stays 0 until initFromManufacturerData runs, and is set on every call, even when the data is
     * rejected.
     */
    private long mUpdateTimeStamp = 0;
    /**
     * Every flag defaults to "0", so generateDeviceInfo reports "0" for any flag that was never
     * decoded.
     */
    private String mApcValue = "0";
    private String mSelectivityConductorValue = "0";
    private String mTrunkWindowsOpenValue = "0";
    private String mDriverDoorOpenValue = "0";
    private String mPassengerDoorOpenValue = "0";
    private String mBackLeftDoorOpenValue = "0";
    private String mBackRightDoorOpenValue = "0";
    private String mTrunkOpenValue = "0";
    private String mTrunkLockValue = "0";
    private String mVehicleLockValue = "0";
    private String mTrunkMoveValue = "0";
    private String mGlassRoofOpenValue = "0";
    private String mAwningOpenValue = "0";
    private String mDriverWindowsOpenValue = "0";
    private String mPassengerWindowsOpenValue = "0";
    private String mBackLeftWindowsOpenValue = "0";
    private String mBackRightWindowsOpenValue = "0";
    private String mHeadlightValue = "0";
    private String mInfoState1ChangeValue = "0";
    private String mInfoState2ChangeValue = "0";
    private String mInfoState3ChangeValue = "0";
    private String mAdvertisingCounter = "0";

    /**
     * Samples are kept oldest first, so index 0 is always the next one to be dropped.
     */
    private final ArrayList<Integer> mRssiList = new ArrayList<>();

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    /**
     * Adds a negative rssi value, keeping only the last 15 values.
     */
    public void addRssiValue(int rssiValue) {
        // Zero and positive readings are ignored entirely and never enter the average.
        if (rssiValue < 0) {
            if (mRssiList.size() < 15) {
                mRssiList.add(rssiValue);
            } else {
                // Dropping index 0 before appending keeps the window at exactly 15 entries once it
                // is full.
                mRssiList.remove(0);
                mRssiList.add(rssiValue);
            }
        }
    }

    public void setUin(String uin) {
        mUin = uin;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    /**
     * Returns 0 when no sample has been kept, which generateDeviceInfo classifies as the "inner"
     * zone.
     */
    public int getCalculatedRssi() {
        if (mRssiList.isEmpty()) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < mRssiList.size(); i++) {
            total += mRssiList.get(i);
        }
        // Integer division truncates toward zero, for example samples -70 and -71 give -141 / 2 =
        // -70.
        return total / mRssiList.size();
    }

    public String getUin() {
        return mUin;
    }

    public long getUpdateTimeStamp() {
        return mUpdateTimeStamp;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getMacAddress());
        stringBuilder.append(": CalculatedRssi=");
        stringBuilder.append(getCalculatedRssi());
        stringBuilder.append("/ Rssi=");
        stringBuilder.append(getCalculatedRssi());
        stringBuilder.append("/UIN =");
        stringBuilder.append(getUin());
        return stringBuilder.toString();
    }

    /**
     * init vehicle state status
     * @param manufacturer of data
     */
    public void initFromManufacturerData(String manufacturer) {

        // Taken before validation, so a rejected payload still refreshes the timestamp.
        mUpdateTimeStamp = new Date().getTime();

        // Null input, or input of 32 characters or fewer, leaves every flag unchanged even though
        // only the first 8 characters are read.
        if (manufacturer != null && manufacturer.length() > 32) {

            // Decode the first Manufacturer field value
            final String fourBytesString1 = manufacturer.substring(0, 8);

            // Convert the four bytes in binary to get bits
            final String convertedManufacturer = HexUtil.hexToBinary(fourBytesString1);

            // Check the length of the manufacturer data
            if (!convertedManufacturer.equals("0") && convertedManufacturer.length() == 32) {
                // ---- Bits decoding ----
                // decode with the correct order for bits processing
                mApcValue = convertedManufacturer
                    .substring(15, 16);
                // Indexes count from the leftmost character of the 32-character bit string, so
                // index 0 is the most significant bit of the first hex character.
                mSelectivityConductorValue = convertedManufacturer
                    .substring(14, 15);
                mTrunkWindowsOpenValue = convertedManufacturer
                    .substring(10, 11);
                mTrunkLockValue = convertedManufacturer
                    .substring(11, 12);

                // Bits 12 and 13 are read together and replaced by their integer value from
                // HexUtil.binaryToInteger rather than kept as raw bits.
                mVehicleLockValue = convertedManufacturer
                    .substring(12, 14);
                mVehicleLockValue = String
                    .valueOf(HexUtil.binaryToInteger(mVehicleLockValue));

                mPassengerDoorOpenValue = convertedManufacturer
                    .substring(9, 10);
                mDriverDoorOpenValue = convertedManufacturer
                    .substring(8, 9);

                // The second byte of the bit string, indexes 16 to 23, carries the rear doors, the
                // trunk, the roof, the awning and the front windows.
                mBackLeftDoorOpenValue = convertedManufacturer
                    .substring(23, 24);
                mBackRightDoorOpenValue = convertedManufacturer
                    .substring(22, 23);

                mTrunkOpenValue = convertedManufacturer
                    .substring(21, 22);
                mTrunkMoveValue = convertedManufacturer
                    .substring(20, 21);
                mGlassRoofOpenValue = convertedManufacturer
                    .substring(19, 20);
                mAwningOpenValue = convertedManufacturer
                    .substring(18, 19);

                mDriverWindowsOpenValue = convertedManufacturer
                    .substring(17, 18);
                mPassengerWindowsOpenValue = convertedManufacturer
                    .substring(16, 17);
                // Rear windows and the headlight come from the last byte, indexes 29 to 31.
                mBackLeftWindowsOpenValue = convertedManufacturer
                    .substring(31, 32);
                mBackRightWindowsOpenValue = convertedManufacturer
                    .substring(30, 31);

                mHeadlightValue = convertedManufacturer
                    .substring(29, 30);
                // Bit 7 is the only flag in the first byte; it directly follows the seven-bit
                // counter.
                mInfoState1ChangeValue = convertedManufacturer
                    .substring(7, 8);
                mInfoState2ChangeValue = convertedManufacturer
                    .substring(25, 26);
                mInfoState3ChangeValue = convertedManufacturer
                    .substring(24, 25);

                // The first seven bits form a multi-bit counter, converted to an integer string
                // like the lock value.
                mAdvertisingCounter = convertedManufacturer.substring(0, 7);

                mAdvertisingCounter = String.valueOf(HexUtil.binaryToInteger(mAdvertisingCounter));

            }
        }
    }

    /**
     * Builds a fresh map on each call from the current fields, so it reflects only the most recent
     * decode and RSSI window.
     */
    public Map<String, Object> generateDeviceInfo() {

        final Map<String, Object> deviceInfoModel = new HashMap<>();

        // Computed once so that the reported RSSI and the chosen zone come from the same average.
        final int calculatedRssi = getCalculatedRssi();
        /* RSSI level used by SDCM (startsecurity) */
        deviceInfoModel.put("SDCM_RSSI", Integer.toString(calculatedRssi));
        /* key value to identify the device */
        deviceInfoModel.put("SDCM_UIN", getUin());

        // Every value in this nested map is a string, including the two integer-converted fields,
        // and the map is stored under SDCM_VEHICLE_STATE.
        Map<String, String> vehicleState = new HashMap<>();
        vehicleState.put("VEHICLE_APC_ON", mApcValue);
        vehicleState.put("VEHICLE_AWNING_OPEN", mAwningOpenValue);
        vehicleState.put("VEHICLE_BACK_LEFT_DOOR_OPEN", mBackLeftDoorOpenValue);
        vehicleState.put("VEHICLE_BACK_LEFT_WINDOWS_OPEN", mBackLeftWindowsOpenValue);
        vehicleState.put("VEHICLE_BACK_RIGHT_DOOR_OPEN", mBackRightDoorOpenValue);
        vehicleState.put("VEHICLE_BACK_RIGHT_WINDOWS_OPEN", mBackRightWindowsOpenValue);
        vehicleState.put("VEHICLE_DOOR_LOCKING", mVehicleLockValue);
        vehicleState.put("VEHICLE_DRIVER_DOOR_OPEN", mDriverDoorOpenValue);
        vehicleState.put("VEHICLE_DRIVER_WINDOWS_OPEN", mDriverWindowsOpenValue);
        vehicleState.put("VEHICLE_GLASS_ROOF_OPEN", mGlassRoofOpenValue);
        vehicleState.put("VEHICLE_HEAD_LIGHT_ON", mHeadlightValue);
        vehicleState.put("VEHICLE_INFO_STATE_1_CHANGE", mInfoState1ChangeValue);
        vehicleState.put("VEHICLE_INFO_STATE_2_CHANGE", mInfoState2ChangeValue);
        vehicleState.put("VEHICLE_INFO_STATE_3_CHANGE", mInfoState3ChangeValue);
        vehicleState.put("VEHICLE_PASSENGER_DOOR_OPEN", mPassengerDoorOpenValue);
        vehicleState.put("VEHICLE_PASSENGER_WINDOWS_OPEN", mPassengerWindowsOpenValue);
        vehicleState.put("VEHICLE_SELECTIVITY_CONDUCTOR_ON", mSelectivityConductorValue);
        vehicleState.put("VEHICLE_TRUNK_LOCK", mTrunkLockValue);
        vehicleState.put("VEHICLE_TRUNK_MOVE", mTrunkMoveValue);
        vehicleState.put("VEHICLE_TRUNK_OPEN", mTrunkOpenValue);
        vehicleState.put("VEHICLE_TRUNK_WINDOWS_OPEN", mTrunkWindowsOpenValue);
        // Thresholds are strict, for example -90 gives "extend", -83 and -70 give "short", and -60
        // or a missing RSSI of 0 gives "inner".
        if (calculatedRssi < -83) {
            vehicleState.put("VEHICLE_ZONE", "extend");
        } else if (calculatedRssi < -60) {
            vehicleState.put("VEHICLE_ZONE", "short");
        } else {
            vehicleState.put("VEHICLE_ZONE", "inner");
        }
        deviceInfoModel.put("SDCM_VEHICLE_STATE", vehicleState);
        return deviceInfoModel;
    }
}
