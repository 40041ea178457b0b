/*
 * Describes one car in a user's profile (identifiers, display data, mileage, order data and the
 * connectivity protocols it is eligible for) and passes it between Android components as a
 * Parcelable. Each protocol check tests whether a fixed code is in protocolsEligibility and treats
 * a null list as holding no codes. assignCarMakerFromVIN fills carMaker from a VIN through
 * VinUtilities. writeToParcel and the parcel constructor do not carry orderBO or listHeadUnitUIN,
 * so an unparcelled car has a null orderBO and an empty head-unit list.
 */
package com.peldeto.mmx.user.iuser.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldeto.mmx.userprofile.implementation.util.VinUtilities;

import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;

import java.util.ArrayList;
import java.util.List;

public class UserCarBO implements Parcelable {


    /**
     * Codes looked up in protocolsEligibility with List.contains, so they must match exactly,
     * including case.
     */
    public static final String SCAN_VEHICLE = "scan";
    public static final String SCAN_VEHICLE_V2 = "scanv2";
    public static final String START_VEHICLE = "start";
    public static final String NAC = "NAC";
    public static final String PROTOCOL_BTA2 = "BTA2";
    public static final String PROTOCOL_SMARTAPPS_V1 = "SMARTAPPS_V1";

    private String vin;
    private String userEmail;
    private String name;
    private String model;
    private String shortModel;
    private String brand;

    private EnumCarMaker carMaker;

    private String imageLocalName;
    private String urlVisuel;

    private long mileage;
    private boolean selected;

    private String lcdv;
    private List<String> protocolsEligibility;

    private String orderId;
    private OrderBO orderBO;
    private float pricePerLiter;
    private String immat;
    private boolean isOrder;
    private String smartAppsProtocol;
    /**
     * Starts empty, and the setter turns null into a new empty list, which keeps the getter's
     * non-null promise.
     */
    private List<UserCarUINBO> listHeadUnitUIN = new ArrayList<>();

    /**
     * Reads in the exact order writeToParcel writes. carMaker sits between shortModel and brand as
     * an int.
     */
    protected UserCarBO(Parcel in) {
        vin = in.readString();
        userEmail = in.readString();
        name = in.readString();
        model = in.readString();
        shortModel = in.readString();
        int tmpCarMaker = in.readInt();
        // The maker travels as its ordinal, with -1 meaning none. Decoding depends on the
        // declaration order of EnumCarMaker, and a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        carMaker = tmpCarMaker == -1 ? null : EnumCarMaker.values()[tmpCarMaker];
        brand = in.readString();
        imageLocalName = in.readString();
        urlVisuel = in.readString();
        mileage = in.readLong();
        selected = in.readByte() != 0;
        lcdv = in.readString();
        // createStringArrayList returns null when a null list was written, so the protocol checks
        // still see no codes.
        protocolsEligibility = in.createStringArrayList();
        pricePerLiter = in.readFloat();
        isOrder = in.readByte() != 0;
        immat = in.readString();
        orderId = in.readString();
        smartAppsProtocol = in.readString();
    }

    /**
     * Works on the VIN passed in, not on the vin field, and needs more than 3 characters. Peugeot,
     * Citroen and DS are tried in that order and the first match wins. If none matches, carMaker
     * keeps its previous value.
     */
    public void assignCarMakerFromVIN(String vin) {
        if(vin != null && vin.length()>3) {
            if(VinUtilities.isPeugeot(vin)){
                setCarMaker(EnumCarMaker.PEUGEOT);
            }else if(VinUtilities.isCitroen(vin)){
                setCarMaker(EnumCarMaker.CITROEN);
            }else if(VinUtilities.isDsVinValid(vin)){
                setCarMaker(EnumCarMaker.DS);
            }
        }

    }

    public UserCarBO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vin);
        dest.writeString(userEmail);
        dest.writeString(name);
        dest.writeString(model);
        dest.writeString(shortModel);
        dest.writeInt(carMaker == null ? -1 : carMaker.ordinal());
        dest.writeString(brand);
        dest.writeString(imageLocalName);
        dest.writeString(urlVisuel);
        dest.writeLong(mileage);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(lcdv);
        dest.writeStringList(protocolsEligibility);
        dest.writeFloat(pricePerLiter);
        dest.writeByte((byte) (isOrder ? 1 : 0));
        dest.writeString(immat);
        dest.writeString(orderId);
        dest.writeString(smartAppsProtocol);
    }

    public OrderBO getOrderBO() {
        return this.orderBO;
    }

    public void setOrderBO(OrderBO orderBO) {
        this.orderBO = orderBO;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public EnumCarMaker getCarMaker() {
        return carMaker;
    }

    public void setCarMaker(EnumCarMaker carMaker) {
        this.carMaker = carMaker;
    }

    public String getShortModel() {
        return this.shortModel;
    }

    public void setShortModel(String shortModel) {
        this.shortModel = shortModel;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getImageLocalName() {
        return this.imageLocalName;
    }

    public void setImageLocalName(String imgLocalName) {
        this.imageLocalName = imgLocalName;
    }

    public String getUrlVisuel() {
        return urlVisuel;
    }

    public void setUrlVisuel(String urlVisuel) {
        this.urlVisuel = urlVisuel;
    }

    public long getMileage() {
        return this.mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLcdv() {
        return lcdv;
    }

    public void setLcdv(String lcdv) {
        this.lcdv = lcdv;
    }

    public boolean isSmartAppsV1Compatible() {
        return (protocolsEligibility != null && protocolsEligibility.contains(PROTOCOL_SMARTAPPS_V1));
    }

    public boolean isBTACompatible() {
        return (protocolsEligibility != null && protocolsEligibility.contains(PROTOCOL_BTA2));
    }

    public boolean hasNac() {
        return (protocolsEligibility != null && protocolsEligibility.contains(NAC));
    }

    /**
     * True when neither SMARTAPPS_V1 nor BTA2 is listed, whatever other codes are present. For
     * example, a list holding only NAC and scan counts as none compatible.
     */
    public boolean isNoneCompatible() {
        return (protocolsEligibility == null || protocolsEligibility.isEmpty() ||
                (!protocolsEligibility.contains(PROTOCOL_SMARTAPPS_V1) &&
                        !protocolsEligibility.contains(PROTOCOL_BTA2)));
    }

    public boolean isScanCompatible() {
        return (protocolsEligibility != null && protocolsEligibility.contains(SCAN_VEHICLE));
    }

    public boolean isScanV2Compatible() {
        return (protocolsEligibility != null && protocolsEligibility.contains(SCAN_VEHICLE_V2));
    }

    public boolean isStartCompatible() {
        return (protocolsEligibility != null && protocolsEligibility.contains(START_VEHICLE));
    }

    public List<String> getProtocolsEligibility() {
        return this.protocolsEligibility;
    }

    public void setProtocolsEligibility(List<String> protocolsEligibility) {
        this.protocolsEligibility = protocolsEligibility;
    }

    public float getPricePerLiter() {
        return pricePerLiter;
    }

    public void setPricePerLiter(float pricePerLiter) {
        this.pricePerLiter = pricePerLiter;
    }

    public boolean isOrder() {
        return isOrder;
    }

    public void setIsOrder(boolean isOrder) {
        this.isOrder = isOrder;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getImmat() {
        return immat;
    }

    public void setImmat(String immat) {
        this.immat = immat;
    }

    /**
     * Parcel readers use this static field to rebuild the car through the protected parcel
     * constructor.
     */
    public static final Parcelable.Creator<UserCarBO> CREATOR = new Parcelable.Creator<UserCarBO>() {
        public UserCarBO createFromParcel(Parcel source) {
            return new UserCarBO(source);
        }

        public UserCarBO[] newArray(int size) {
            return new UserCarBO[size];
        }
    };

    public String getSmartAppsProtocol() {
        return smartAppsProtocol;
    }

    public void setSmartAppsProtocol(String smartAppsProtocol) {
        this.smartAppsProtocol = smartAppsProtocol;
    }

    /**
     * @return the telematic units of the car (never null)
     */
    public List<UserCarUINBO> getListHeadUnitUIN() {
        return listHeadUnitUIN;
    }

    public void setListHeadUnitUIN(List<UserCarUINBO> listHeadUnitUIN) {
        // Null is replaced by a fresh empty list. Any non-null list is stored as given, so later
        // changes to it by the caller show here.
        this.listHeadUnitUIN = listHeadUnitUIN == null ? new ArrayList<>() : listHeadUnitUIN;
    }
}
