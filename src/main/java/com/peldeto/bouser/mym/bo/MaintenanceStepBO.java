/*
 * Holds one maintenance step: its computed and theoretical dates and mileages, its category and
 * day-or-kilometre type, its operations, and the repairer details recorded once it is performed.
 * isTypeDay and isTypeMileage decide how the step is counted from the type code.
 * getPackagesMinimalPrice derives a price from the attached OperationBO's packages. Unlike
 * MaintenanceBO, it is parcelled through Java serialization of the whole object rather than field
 * by field.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

/**
 * One step of a maintenance plan, due by date or by mileage depending on type. The performed
 * fields (in AbstractMaintenanceBO and here) hold what was recorded once the step was carried out.
 */
public class MaintenanceStepBO extends AbstractMaintenanceBO implements Parcelable {

    /**
     * Type codes compared ignoring case, so a type of "d" or "k" also matches.
     */
    public static final String TYPE_DAY = "D";
    public static final String TYPE_KM = "K";

    /**
     * Category codes. Values 2 and 3 split maintenance steps by whether they have been performed.
     */
    public static final int CATEGORY_WARRANTY = 1;
    public static final int CATEGORY_MAINTENANCE_NOT_PERFORMED = 2;
    public static final int CATEGORY_MAINTENANCE_PERFORMED = 3;

    private int id;
    private float age;
    private int category;
    private int ageId;
    private int mileageId;
    private long mileageComputed;
    private long mileageTheo;
    private Date dateComputed;
    private Date theoricDate;
    private String type;
    private List<MaintenanceOperationBO> operations;
    private OperationBO operationBO;
    /**
     * Mileage recorded when the step was carried out, as opposed to mileageComputed and
     * mileageTheo, which describe when it falls due.
     */
    private long performedMileage;
    private String source;
    private String reference;
    private boolean authorized_dealer;
    private String name;
    private String city;
    private String address;
    private String zip_code;

    public MaintenanceStepBO() {
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public float getAge() { return age; }
    public void setAge(float age) { this.age = age; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public int getAgeId() { return ageId; }
    public void setAgeId(int ageId) { this.ageId = ageId; }
    public int getMileageId() { return mileageId; }
    public void setMileageId(int mileageId) { this.mileageId = mileageId; }
    public long getMileageComputed() { return mileageComputed; }
    public void setMileageComputed(long mileageComputed) { this.mileageComputed = mileageComputed; }
    public long getMileageTheo() { return mileageTheo; }
    public void setMileageTheo(long mileageTheo) { this.mileageTheo = mileageTheo; }
    public Date getDateComputed() { return dateComputed; }
    public void setDateComputed(Date dateComputed) { this.dateComputed = dateComputed; }
    public Date getTheoricDate() { return theoricDate; }
    public void setTheoricDate(Date theoricDate) { this.theoricDate = theoricDate; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public List<MaintenanceOperationBO> getOperations() { return operations; }
    public void setOperations(List<MaintenanceOperationBO> operations) { this.operations = operations; }
    public OperationBO getOperationBO() { return operationBO; }
    public void setOperationBO(OperationBO operationBO) { this.operationBO = operationBO; }
    /** The lowest price among the packages of the step's operation; 0 without operation or packages. */
    public int getPackagesMinimalPrice() {
        if (operationBO == null || operationBO.getPackages() == null || operationBO.getPackages().isEmpty()) {
            return 0;
        }
        // Seeds the minimum with the first package and then scans them all. For prices 120, 80 and
        // 95 the result is 80.
        int min = operationBO.getPackages().get(0).getPrice();
        for (PackageBO packageBO : operationBO.getPackages()) {
            min = Math.min(min, packageBO.getPrice());
        }
        return min;
    }
    public long getPerformedMileage() { return performedMileage; }
    public void setPerformedMileage(long performedMileage) { this.performedMileage = performedMileage; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }
    public boolean isAuthorized_dealer() { return authorized_dealer; }
    public void setAuthorized_dealer(boolean authorized_dealer) { this.authorized_dealer = authorized_dealer; }

    // The repairer that performed the step.
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getZip_code() { return zip_code; }
    public void setZip_code(String zip_code) { this.zip_code = zip_code; }

    public boolean isTypeMileage() {
        // The constant is the receiver, so a null type gives false instead of throwing. With type
        // unset, both isTypeMileage and isTypeDay return false.
        return TYPE_KM.equalsIgnoreCase(type);
    }

    public boolean isTypeDay() {
        return TYPE_DAY.equalsIgnoreCase(type);
    }

    // Parcelled through its serialized form (plain values, dates and serializable BOs).
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable writes the whole object graph, including the operations list, the
        // operationBO and the inherited fields. Everything the step refers to therefore goes
        // through Java serialization.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MaintenanceStepBO> CREATOR = new Parcelable.Creator<MaintenanceStepBO>() {
        public MaintenanceStepBO createFromParcel(Parcel source) {
            // readSerializable returns a new deserialized copy typed as Serializable, hence the
            // cast.
            return (MaintenanceStepBO) source.readSerializable();
        }

        public MaintenanceStepBO[] newArray(int size) {
            return new MaintenanceStepBO[size];
        }
    };
}
