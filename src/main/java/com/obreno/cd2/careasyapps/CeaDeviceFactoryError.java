package com.obreno.cd2.careasyapps;

import java.util.List;

/** An error of the device factory (discovering, building or discarding devices). */
public class CeaDeviceFactoryError extends CeaError {
    /** Car data (UIN list) of the device the error is about. */
    private List<String> listUins;

    public CeaDeviceFactoryError(int code) {
        super(code);
    }

    public CeaDeviceFactoryError(int code, String message) {
        super(code, message);
    }

    public List<String> getListUins() {
        return listUins;
    }

    public void setListUins(List<String> listUins) {
        this.listUins = listUins;
    }
}
