package com.obreno.cd2.careasyapps.session;

/** Session commands of the CEA protocol, with the text the session messages carry. */
public enum CEASessionCommands {
    OPEN("session.open"),
    OPENED("Opened"),
    CLOSE("session.close"),
    CLOSED("Closed"),
    NEWCONNECTION("session.newconnection");

    private final String description;

    CEASessionCommands(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
