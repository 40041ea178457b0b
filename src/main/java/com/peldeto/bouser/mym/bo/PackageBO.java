/*
 * Describes a package of work with its price, references, labels and ids, and can hold
 * sub-packages of the same type, which forms a tree. It is Serializable so that OperationBO, which
 * parcels itself by Java serialization, can carry its packages, and serialization then walks the
 * whole tree through subpackages. The class holds no logic: every field has a plain getter and
 * setter.
 */
package com.peldeto.bouser.mym.bo;

import java.io.Serializable;
import java.util.List;

public class PackageBO implements Serializable {

    /**
     * The price is a whole int, and no unit is kept with it.
     */
    private int price;
    private String reference;
    private String referenceTp;
    private String title;
    private String nature;
    private String operation;
    private String niveauZt;
    private String typeOperation;
    private String typeBtob;
    /**
     * maintenanceStepId and operationId are ints, so an unset id reads as 0.
     */
    private int maintenanceStepId;
    private int operationId;
    private List<String> descriptions;
    /**
     * Each entry is a PackageBO too, so the tree may nest to any depth; serialization follows it
     * all the way down, and an object reached twice is written once and shared on read.
     */
    private List<PackageBO> subpackages;
    /** Reference of the package a sub-package belongs to; "" for a top-level package. */
    private String parentReference;

    public String getParentReference() {
        return parentReference;
    }

    public void setParentReference(String parentReference) {
        this.parentReference = parentReference;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReferenceTp() {
        return referenceTp;
    }

    public void setReferenceTp(String referenceTp) {
        this.referenceTp = referenceTp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getNiveauZt() {
        return niveauZt;
    }

    public void setNiveauZt(String niveauZt) {
        this.niveauZt = niveauZt;
    }

    public String getTypeOperation() {
        return typeOperation;
    }

    public void setTypeOperation(String typeOperation) {
        this.typeOperation = typeOperation;
    }

    public String getTypeBtob() {
        return typeBtob;
    }

    public void setTypeBtob(String typeBtob) {
        this.typeBtob = typeBtob;
    }

    public int getMaintenanceStepId() {
        return maintenanceStepId;
    }

    public void setMaintenanceStepId(int maintenanceStepId) {
        this.maintenanceStepId = maintenanceStepId;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    public List<PackageBO> getSubpackages() {
        return subpackages;
    }

    /**
     * Stores the given list itself, so later changes to that list show here.
     */
    public void setSubpackages(List<PackageBO> subpackages) {
        this.subpackages = subpackages;
    }
}
