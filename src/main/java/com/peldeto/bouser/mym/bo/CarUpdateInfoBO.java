/*
 * Holds one car update record that Gson fills from JSON and that Android passes between components
 * as a Parcelable. writeToParcel and the Parcel constructor move the same twelve values in the
 * same order: nine strings, plus the two Date fields as epoch milliseconds. Dates use -1 to stand
 * for null. The TYPE_ and STATUS_ constants are plain string values for the type and status
 * fields, and nothing in this class checks them.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CarUpdateInfoBO implements Parcelable {
	
	/**
	 * Candidate values for the type field; setType accepts any string, so callers must compare
	 * against these themselves.
	 */
	public static final String TYPE_RCC="RCC";
	public static final String TYPE_MAPCARE="MAPCARE";
	public static final String TYPE_NAC_MAPS="NAC_MAPS";
	public static final String TYPE_NAC_SOFT="NAC_SOFT";
	public static final String TYPE_AIO="AIO";
	
	/**
	 * Candidate values for the status field; the spellings differ in case and style, so
	 * comparisons must match them exactly.
	 */
	public static final String STATUS_UPDATE_AVAILABLE="UpdateAvailable";
	public static final String STATUS_NO_UPDATE="NoUpdateAvailable";
	public static final String STATUS_CURRENT_VERSION="CurrentVersion";
	public static final String STATUS_SERVICE_DISABLED="SERVICE_DISABLED";
	
	
	public static final String STATUS_SUBSCRIPTION_EXPIRED="SubscriptionExpired";
	public static final String STATUS_SUBSCRIPTION_COMPLETE="SubscriptionComplete";
	public static final String STATUS_ALREADY_UP_TO_DATE="AlreadyHaveUpdate";

	private String userEmail;
	private String vin;
	private String status;

	/**
	 * The JSON key product_sku is stored under a different Java name, so renaming either side
	 * breaks the mapping.
	 */
	@SerializedName("product_sku")
	private String updateVersion;

	@SerializedName("url_download")
	private String urlDownload;

	@SerializedName("region")
	private String region;

	@SerializedName("date_version")
	private Date updateDate;


	@SerializedName("url_help")
	private String urlHelp;

	@SerializedName("date_end")
	private Date dateEnd;

	@SerializedName("drm")
	private String drm;

	@SerializedName("url_license")
	private String urlLicense;
	
	
	
	
	/**
	 * type has no JSON key annotation, so Gson only fills it when the payload has a key literally
	 * named type.
	 */
	private String type;

	/**
	 * When Gson uses this constructor, every field starts as null until the JSON or the setters
	 * supply a value.
	 */
	public CarUpdateInfoBO() {
		
	}

	/**
	 * Reads must follow the exact order and types of writeToParcel. One misplaced read shifts
	 * every later value, for example a URL landing in drm.
	 */
	protected CarUpdateInfoBO(Parcel in) {
		this.userEmail = in.readString();
		this.vin = in.readString();
		this.status = in.readString();
		this.region = in.readString();
		this.updateVersion = in.readString();
		// -1 is reserved to mean null, matching the sentinel written in writeToParcel.
		long updateDateTS = in.readLong();
		this.updateDate = (updateDateTS == -1 ? null : new Date(updateDateTS));
		this.urlDownload = in.readString();
		this.urlHelp = in.readString();
		long dateEndTS = in.readLong();
		this.dateEnd =  (dateEndTS == -1 ? null : new Date(dateEndTS));
		this.drm = in.readString();
		this.urlLicense = in.readString();
		this.type = in.readString();
	}

	/**
	 * Android finds Parcelable types through a public static field that must be named CREATOR.
	 */
	public static final Creator<CarUpdateInfoBO> CREATOR = new Creator<CarUpdateInfoBO>() {
		@Override
		public CarUpdateInfoBO createFromParcel(Parcel in) {
			return new CarUpdateInfoBO(in);
		}

		@Override
		public CarUpdateInfoBO[] newArray(int size) {
			return new CarUpdateInfoBO[size];
		}
	};

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getUrlDownload() {
		return urlDownload;
	}

	public void setUrlDownload(String urlDownload) {
		this.urlDownload = urlDownload;
	}

	public String getUrlHelp() {
		return urlHelp;
	}

	public void setUrlHelp(String urlHelp) {
		this.urlHelp = urlHelp;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date date) {
		this.dateEnd = date;
	}

	public String getDrm() {
		return drm;
	}

	public void setDrm(String drm) {
		this.drm = drm;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrlLicense() {
		return urlLicense;
	}

	public void setUrlLicense(String urlLicense) {
		this.urlLicense = urlLicense;
	}

	/**
	 * Returning 0 declares that the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userEmail);
		dest.writeString(this.vin);
		dest.writeString(this.status);
		dest.writeString(this.region);
		dest.writeString(this.updateVersion);
		// A null updateDate is written as -1 and read back as null; any other Date is written as
		// its millisecond time.
		dest.writeLong(this.updateDate != null ? this.updateDate.getTime() : -1);
		dest.writeString(this.urlDownload);
		dest.writeString(this.urlHelp);
		// dateEnd uses the same -1 encoding as updateDate, in the position the constructor expects
		// after urlHelp.
		dest.writeLong(this.dateEnd != null ? this.dateEnd.getTime() : -1);
		dest.writeString(this.drm);
		dest.writeString(this.urlLicense);
		dest.writeString(this.type);
	}
}
