package com.obreno.mmx.adsdcommunication.utils;

/**
 * This class is used to manage segmentation of data to send to a device.
 *
 */
public class SegmentationUtil
{
    /**
     * Constructor
     */
    private SegmentationUtil()
    {

    }

    /**
     * Converts an integer to a byte array in big endian order.
     * @param value the value to convert
     * @param byteSize the number of bytes of the result
     * @return the byte array
     */
    public static byte[] intToByteArrayAsBigEndian(int value, int byteSize) {
        byte[] bytes = new byte[byteSize];

        for(int k = bytes.length - 1; k >= 0; --k) {
            bytes[k] = (byte)value;
            value >>= 8;
        }

        return bytes;
    }

    /**
     * Converts an integer to a byte array in little endian order.
     * @param value the value to convert
     * @param byteSize the number of bytes of the result
     * @return the byte array
     */
    public static byte[] intToByteArrayAsLittleEndian(int value, int byteSize) {
        byte[] bytes = new byte[byteSize];

        for(int k = 0; k < bytes.length; k++) {
            bytes[k] = (byte)value;
            value >>= 8;
        }

        return bytes;
    }

    /**
     * Parses a byte array in big endian order to an integer.
     * @param data the byte array to interpret
     * @return the integer value
     */
    public static int pareAsBigEndianByteArray(byte[] data) {

        byte[] intBytes = new byte[4];
        int value = 0;

        if (data.length != intBytes.length) {
            for (int i = 0; i < intBytes.length; i++) {
                if (i >= data.length) {
                    intBytes[i] = data[i - data.length];
                } else {
                    intBytes[i] = 0;
                }
            }
            data = intBytes;
        }

        String stringHex = HexUtil.printHexBinary(data);
        Loggy.e(SegmentationUtil.class, "pareAsBigEndianByteArray", "segmentation", "int hex=" + stringHex);

        int byte4 = (data[0] << 24);
        int byte3 = (data[1] << 16);
        int byte2 = (data[2] << 8);
        int byte1 = (data[3]);

        value = byte4 & 0xFF000000
                | byte3 & 0xFF0000
                | byte2 & 0xFF00
                | byte1 & 0xFF;

        return value;
    }

    /**
     * Method that parses the value of integer representation of a byte array whose values have been interpreted as
     * having a little endian order, i.e. where the least significant values come first
     * @param data the byte array to interpret to an integer value
     */
    public static int parseAsLittleEndianByteArray(byte[] data)
    {
        int value = 0;

        byte[] intBytes = new byte[4];

        if (data.length != intBytes.length) {
            for (int i = 0; i < intBytes.length; i++) {
                if (i >= data.length) {
                    intBytes[i] = 0;
                } else {
                    intBytes[i] = data[i];
                }
            }
            data = intBytes;
        }

        int byte4 = (data[3] << 24);
        int byte3 = (data[2] << 16);
        int byte2 = (data[1] << 8);
        int byte1 = (data[0]);

        value = byte4 & 0xFF000000
                | byte3 & 0xFF0000
                | byte2 & 0xFF00
                | byte1 & 0xFF;

        return value;
    }


    /**
     * Method that indicates if the first packet is valid
     * @param packetToValidate the first packet to validate
     * @param fpSize the size of the first packet
     * @param dataSize the size of the data of the message
     * @return a boolean that indicates if the first packet is valid
     */
    public static boolean validateFirstPacket(byte[] packetToValidate, int fpSize, int dataSize, int sizeDataLength, int dataLength)
    {
        boolean isValid = false;

        byte[] dataSizeBuffer = new byte[sizeDataLength];
        System.arraycopy(packetToValidate, 0, dataSizeBuffer, 0, sizeDataLength);
        int dataSizeFromPacket = parseAsLittleEndianByteArray(dataSizeBuffer) + dataLength;

        // Si la taille du paquet est égale à sa taille totale ou égale à la taille pour le premier packet,
        // si la taille du paquet est égale à la taille pour le premier packet et la taille indiquée dans le paquet est égale à sa taille totale,
        // alors le paquet est valide
        if ((packetToValidate.length == dataSize && packetToValidate.length == fpSize) || (packetToValidate.length == fpSize && dataSizeFromPacket == dataSize))
        {
            isValid = true;
        }

        return isValid;
    }


    /**
     * Method that indicates if the first packet is valid
     * @param packetToValidate the first packet to validate
     * @param fpSize the size of the first packet
     * @return a boolean that indicates if the first packet is valid
     */
    public static boolean validateFirstReceivedPacket(byte[] packetToValidate, int fpSize, int sizeDataLength, int dataLength)
    {
        boolean isValid = false;

        if(packetToValidate.length < fpSize -3)
        {
            isValid = true;
        }
        else
        {
            byte[] dataSizeBuffer = new byte[sizeDataLength];
            System.arraycopy(packetToValidate, 0, dataSizeBuffer, 0, sizeDataLength);
            int dataSize =  parseAsLittleEndianByteArray(dataSizeBuffer) + dataLength;
			isValid = !(dataSize < fpSize -3);
        }

        return isValid;
    }

    /**
     * Method that extract the size data of the message in the first packet.
     * If the first packet is shorter than the first packet size minus 3, the data size is the length of the packet
     * @param packetToValidate the first packet
     * @param fpSize the size of the first packet
     * @return the data size of the message
     */
    public static int getDataSizeFromFirstPacket(byte[] packetToValidate, int fpSize, int sizeDataLength, int dataLength)
    {
        int dataSize = 0;

        if(packetToValidate.length < fpSize -3)
        {
            dataSize = packetToValidate.length;
        }
        else
        {
            byte[] dataSizeBuffer = new byte[sizeDataLength];
            System.arraycopy(packetToValidate, 0, dataSizeBuffer, 0, sizeDataLength);
            dataSize =  parseAsLittleEndianByteArray(dataSizeBuffer) + dataLength;
        }

        return dataSize;
    }

    /**
     * Method that retrieve the number of packets according to the data to segmente and the segmentation factor
     * @param dataSize the data to segment
     * @param sbSize the segmentation factor
     * @return the number of packets
     */
    public static int getPacketsNbrFromDataLength(int dataSize, int sbSize, int dataLength)
    {
        int nbPackets = 0;

        // On ne compte pas le flag dans la taille d'un paquet
        int dataChksize = sbSize-3;

        if (dataSize < dataChksize)
        {
            nbPackets = 1;
        }
        else
        {
            int size = (dataSize + dataLength);

            nbPackets = size / dataChksize;
            if ((size % dataChksize) != 0)
            {
                nbPackets++;
            }
        }
        return nbPackets;
    }

    /**
     * Method that indicates if the last packet is valid
     * @param lastPacket the last packet to verify
     * @param nbPackets the number of packets
     * @param dataSize the size of data
     * @return a boolean that indicates if the last packet is valid
     */
    public static boolean validateLastPacket(byte[] lastPacket, int nbPackets, int dataSize, int dataLength)
    {
        boolean isValid = false;

        float a = (dataSize + dataLength) % nbPackets;

        // Si le reste est nul et que la taille du paquet est différente du nombre de paquets, le paquet est invalide
        if (Float.compare(a, 0) == 0 && lastPacket.length != nbPackets)
        {
            isValid = false;
        }
        else if(lastPacket.length == Math.round(a))
        {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Method that indicates if the packet is valid
     * @param packet the packet to verify
     * @param packetLength the length of packet
     * @return a boolean that indicates if the length of packet is valid
     */
    public static boolean validatePacket(byte[] packet, int packetLength)
    {
        boolean isValid = false;

        if(packet.length == packetLength)
        {
            isValid = true;
        }

        return isValid;
    }
}
