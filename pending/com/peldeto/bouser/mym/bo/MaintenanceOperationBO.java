package com.peldeto.bouser.mym.bo;

import java.util.List;

public class MaintenanceOperationBO {

    private String title;
    private List<String> details;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getDetails() {
        return details;
    }

    public void setDetails(List<String> details) {
        this.details = details;
    }
}
