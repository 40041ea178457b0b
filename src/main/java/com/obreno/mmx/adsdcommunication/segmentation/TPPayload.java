package com.obreno.mmx.adsdcommunication.segmentation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obreno.mmx.adsdcommunication.utils.Constant.Segmentation;
import com.obreno.mmx.adsdcommunication.utils.SegmentationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code TPPayload} class that handles TP segmentation of specified byte array.
 */
@SuppressWarnings("WeakerAccess")
public class TPPayload {

    /**
     * Attribute that stores specified {@code byte[]} for segmentation or regrouping.
     */
    private byte[] mData;
    /**
     * Attribute that stores {@link List<byte[]>} obtained after segmentation of specified {@code byte[]}.
     */
    private List<byte[]> mListData;
    /**
     * Attribute that stores error message from segmentation or regrouping.
     */
    private String errorMsg;
    /**
     * Attribute for specifying the payload size header size.
     */
    private int mDataHeaderSize;
    /**
     * Attribute for specifying the offset of payload size header.
     */
    private int mHeaderDataSizeOffSet;

    /**
     * Default constructor for class {@code TPPayload}.
     */
    public TPPayload() {
        mDataHeaderSize = Segmentation.DEFAULT_DATA_HEADER_SIZE;
        mHeaderDataSizeOffSet = Segmentation.DEFAULT_HEADER_DATA_SIZE_OFFSET;
    }

    /**
     * Constructor for class {@code TPPayload} with custom header.
     */
    public TPPayload(int dataHeaderSize, int headerDataSizeOffset) {
        mDataHeaderSize = dataHeaderSize;
        mHeaderDataSizeOffSet = headerDataSizeOffset;
    }

    /**
     * Set specified {@code byte[]} for segmentation or regrouping.
     *
     * @param data the {@code byte[]}
     */
    public void setData(byte[] data) {
        mData = data;
    }

    /**
     * Set data header size.
     *
     * @param dataHeaderSize the {@code mDataHeaderSize}
     */
    public void setDataHeaderSize(int dataHeaderSize) {
        mDataHeaderSize = dataHeaderSize;
    }

    /**
     * Set header data size offset.
     *
     * @param headerDataSizeOffset the {@code mHeaderDataSizeOffSet}
     */
    public void setHeaderDataSizeOffSet(int headerDataSizeOffset) {
        mHeaderDataSizeOffSet = headerDataSizeOffset;
    }

    /**
     * Get stored {@code byte[]}.
     *
     * @return the {@code byte[]}
     */
    public byte[] getData() {
        return mData;
    }

    /**
     * Get stored error message.
     *
     * @return the {@code errorMsg}
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Get {@code List<byte[]>} of segmented payload.
     *
     * @return the {@code List<byte[]>}
     */
    public List<byte[]> getListData() {
        return mListData;
    }

    /**
     * Get data header size.
     *
     * @return the {@code mDataHeaderSize}
     */
    public int getDataHeaderSize() {
        return mDataHeaderSize;
    }

    /**
     * Get header data size offset.
     *
     * @return the {@code mHeaderDataSizeOffSet}
     */
    public int getHeaderDataSizeOffSet() {
        return mHeaderDataSizeOffSet;
    }

    /**
     * Perform segmentation for specified {@code byte[]}.
     *
     * @param data the {@code byte[]} that needs to be segmented.
     * @param mtu  the maximum transmission unit.
     * @return the {@code List<byte[]>} or {@code null} if the segmentation fails
     */
    @Nullable
    public List<byte[]> arrayFromData(byte[] data, int mtu) {
        if (mtu <= Segmentation.MTU_HEADER_SIZE + mDataHeaderSize) {
            errorMsg = Segmentation.ERROR_SEGMENTATION_INVALID_MTU;
            return null;
        }

        if (data == null ||
                data.length <= 0) {
            errorMsg = Segmentation.ERROR_SEGMENTATION_INVALID_DATA;
            return null;
        }

        setData(data);

        int mtuPayloadMax = mtu - Segmentation.MTU_HEADER_SIZE;

        if (data.length < mtuPayloadMax) {
            mListData = new ArrayList<>();
            mListData.add(data);

            return mListData;
        }

        int firstPayloadMax = mtuPayloadMax - mDataHeaderSize;
        int middlePayloadMax = mtuPayloadMax;
        int lastPayloadMax;

        int middlePayloadNumber = (data.length - firstPayloadMax) / middlePayloadMax;
        int lastPayloadSize = (data.length - firstPayloadMax) % middlePayloadMax;

        if (lastPayloadSize == 0) {
            middlePayloadNumber = middlePayloadNumber - 1;
            lastPayloadMax = middlePayloadMax;
        } else {
            lastPayloadMax = lastPayloadSize;
        }

        getAllPacketsFromData(data, mtu, firstPayloadMax, middlePayloadNumber, lastPayloadMax);

        return mListData;
    }

    @Nullable
    public byte[] dataFromArray(List<byte[]> payload, int mtu) {

        if (mtu <= Segmentation.MTU_HEADER_SIZE + mDataHeaderSize) {
            errorMsg = Segmentation.ERROR_REGROUPING_INVALID_MTU;
            return null;
        }

        if (payload.isEmpty()) {
            errorMsg = Segmentation.ERROR_REGROUPING_INVALID_DATA;
            return null;
        }

        if (payload.size() == 1) {
            setData(payload.get(0));
            return getData();
        }

        getSegmentedPayload(payload, mtu);

        return mData;
    }

    private void getAllPacketsFromData(byte[] data, int mtu, int firstPayloadMax, int middlePayloadNumber, int lastPayloadMax) {

        int mtuPayloadMax = mtu - Segmentation.MTU_HEADER_SIZE;
        int i;

        mListData = new ArrayList<>();
        byte[] firstPayloadData = getFirstPacketData(data, firstPayloadMax);
        if (SegmentationUtil.validateFirstPacket(firstPayloadData, mtuPayloadMax, data.length, mDataHeaderSize, mHeaderDataSizeOffSet)) {
            mListData.add(firstPayloadData);
        } else {
            errorMsg = Segmentation.ERROR_SEGMENTATION_FIRST_PACKET;
            mListData = null;
            return;
        }

        for (i = 0; i < middlePayloadNumber; i++) {
            byte[] packets = getMiddlePacketData(data, mtuPayloadMax, i, firstPayloadMax);

            if (SegmentationUtil.validatePacket(packets, mtuPayloadMax)) {
                mListData.add(packets);
            } else {
                errorMsg = Segmentation.ERROR_SEGMENTATION_MIDDLE_PACKET + i;
                mListData = null;
                return;
            }
        }

        byte[] lastPayloadData = getLastPacketData(data, lastPayloadMax);
        if (SegmentationUtil.validateLastPacket(lastPayloadData, mtuPayloadMax, data.length, mDataHeaderSize)) {
            mListData.add(lastPayloadData);
        } else {
            errorMsg = Segmentation.ERROR_SEGMENTATION_LAST_PACKET;
            mListData = null;
        }
    }

    @NonNull
    private byte[] getFirstPacketData(byte[] data, int firstPayloadMax) {
        byte[] firstPacketData = new byte[firstPayloadMax];
        System.arraycopy(data, 0, firstPacketData, 0, firstPayloadMax);
        return addHeaderTpFirstPacketData(firstPacketData, data.length);
    }

    @NonNull
    private byte[] addHeaderTpFirstPacketData(@NonNull byte[] packetData, int dataLength) {
        byte[] fullPacketData = new byte[packetData.length + mDataHeaderSize];
        byte[] sendSize = SegmentationUtil.intToByteArrayAsLittleEndian(dataLength - mHeaderDataSizeOffSet, mDataHeaderSize);

        // Add header with the size of the data
        System.arraycopy(sendSize, 0, fullPacketData, 0, mDataHeaderSize);

        // Add data after the header
        System.arraycopy(packetData, 0, fullPacketData, mDataHeaderSize, packetData.length);

        return fullPacketData;
    }

    private byte[] getLastPacketData(byte[] data, int lastPayloadMax) {
        byte[] lastPayloadData = new byte[lastPayloadMax];
        int lastSrcPos = data.length - lastPayloadMax;

        // Get remaining data for Last Package
        System.arraycopy(data, lastSrcPos, lastPayloadData, 0, lastPayloadMax);

        return lastPayloadData;
    }

    private byte[] getMiddlePacketData(byte[] data, int mtuPayloadMax, int i, int firstPayloadMax) {
        byte[] middlePayloadData = new byte[mtuPayloadMax];
        int middleSrcPos = firstPayloadMax + (i * mtuPayloadMax);

        // Get Data for Middle Package
        System.arraycopy(data, middleSrcPos, middlePayloadData, 0, mtuPayloadMax);

        return middlePayloadData;
    }

    private void getSegmentedPayload(List<byte[]> payload, int mtu) {
        mListData = payload;
        int mtuPayloadMax = mtu - Segmentation.MTU_HEADER_SIZE;
        int dataLength = getDataSizeFromList(mListData);
        mData = new byte[dataLength];

        int i;
        if (SegmentationUtil.validateFirstPacket(mListData.get(0), mtuPayloadMax, dataLength, mDataHeaderSize, mHeaderDataSizeOffSet)) {
            System.arraycopy(mListData.get(0), mDataHeaderSize, mData, 0, mtuPayloadMax - mDataHeaderSize);
        } else {
            errorMsg = Segmentation.ERROR_REGROUPING_FIRST_PACKET;
            mData = null;
            return;
        }

        int dstPos = mtuPayloadMax - mDataHeaderSize + 0;

        for (i = 1; i < mListData.size() - 1; i++) {
            if (SegmentationUtil.validatePacket(mListData.get(i), mtuPayloadMax)) {
                System.arraycopy(mListData.get(i), 0, mData, dstPos, mtuPayloadMax);
                dstPos += mtuPayloadMax;
            } else {
                errorMsg = Segmentation.ERROR_REGROUPING_MIDDLE_PACKET + i;
                mData = null;
                return;
            }
        }

        int lastPosInData = mListData.size() - 1;

        if (SegmentationUtil.validateLastPacket(mListData.get(lastPosInData), mtuPayloadMax, mData.length, mDataHeaderSize)) {
            System.arraycopy(mListData.get(lastPosInData), 0, mData, dstPos, mListData.get(lastPosInData).length);
        } else {
            errorMsg = Segmentation.ERROR_REGROUPING_LAST_PACKET;
            mData = null;
        }
    }

    private int getDataSizeFromList(@NonNull List<byte[]> listData) {
        int dataSize = 0;

        for (byte[] data : listData) {
            dataSize += data.length;
        }

        return dataSize - mDataHeaderSize;
    }
}
