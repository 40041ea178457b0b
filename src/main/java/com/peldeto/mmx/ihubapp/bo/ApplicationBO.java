/*
 * Holds one entry of the application list as plain mutable fields, each with a getter and a
 * setter, plus a toString that prints them all. AppUtils passes the id to the Android
 * PackageManager as a package name when it checks installation and launches the app. It tries
 * url2open first as an Intent action when it is not empty. No field is validated or defaulted, so
 * object fields start null and boolean fields start false.
 */
package com.peldeto.mmx.ihubapp.bo;

public class ApplicationBO {

    /**
     * AppUtils hands this straight to PackageManager as the package name, so it must equal the
     * installed app's package for install checks and launches to find it.
     */
    private String id;

    private String icon;

    private String name;

    private String description;

    /**
     * AppUtils.launchApplication uses this as an Intent action string; a null or empty value makes
     * it launch by id instead, and an action no activity handles falls back the same way.
     */
    private String url2open;

    private String storeId;

    private EnumOSName osName;

    private String category;

    private EnumCarMaker carmaker;

    private EnumAppStatus status;

    /**
     * Only a stored flag: AppUtils.isApplicationInstalled queries the PackageManager and never
     * reads or updates it, so it stays whatever was last set.
     */
    private boolean isInstalled;

    private boolean isMirrorlinkable;

    private boolean paidApp;

    private boolean carPlay;

    private boolean androidAuto;

    private boolean bta;

    /**
     * Holds a single EnumCarCompatibility value, so an entry can record only one model or brand at
     * a time.
     */
    private EnumCarCompatibility carCompatibility;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl2open() {
        return url2open;
    }

    public void setUrl2open(String url2open) {
        this.url2open = url2open;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public EnumOSName getOsName() {
        return osName;
    }

    public void setOsName(EnumOSName osName) {
        this.osName = osName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public EnumCarMaker getCarmaker() {
        return carmaker;
    }

    public void setCarmaker(EnumCarMaker marker) {
        this.carmaker = marker;
    }

    public EnumAppStatus getStatus() {
        return status;
    }

    public void setStatus(EnumAppStatus status) {
        this.status = status;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    public boolean isMirrorlinkable() {
        return isMirrorlinkable;
    }

    public void setMirrorlinkable(boolean isMirrorlinkable) {
        this.isMirrorlinkable = isMirrorlinkable;
    }

    public boolean isPaidApp() {
        return paidApp;
    }

    public void setPaidApp(boolean paidApp) {
        this.paidApp = paidApp;
    }

    public boolean isCarPlay() {
        return carPlay;
    }

    public void setCarPlay(boolean carPlay) {
        this.carPlay = carPlay;
    }

    public boolean isAndroidAuto() {
        return androidAuto;
    }

    public void setAndroidAuto(boolean androidAuto) {
        this.androidAuto = androidAuto;
    }

    public boolean isBta() {
        return bta;
    }

    public void setBta(boolean bta) {
        this.bta = bta;
    }

    public EnumCarCompatibility getCarCompatibility() {
        return carCompatibility;
    }

    public void setCarCompatibility(EnumCarCompatibility carCompatibility) {
        this.carCompatibility = carCompatibility;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order; null object fields appear as the text null.
        return "ApplicationBO [id=" + id + ", icon=" + icon + ", name=" + name + ", description=" + description
                + ", url2open=" + url2open + ", storeId=" + storeId + ", osName=" + osName + ", category=" + category
                + ", carmaker=" + carmaker + ", status=" + status + ", isInstalled=" + isInstalled
                + ", isMirrorlinkable=" + isMirrorlinkable + ", paidApp=" + paidApp + " , carPlay=" + carPlay
                + " , androidAuto=" + androidAuto + " , bta=" + bta + " , carCompatibility=" + carCompatibility + " ]";
    }

}
