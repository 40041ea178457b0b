package fr.cynenex.scanmycar.plugin;

/**
 * Settings of a ScanMyCar session: the data server's base url, the documentation language and
 * country, and the seconds between two checks for updated data.
 */
public class ScanMyCarParameters {
    private final String url;
    private String language;
    private String country;
    private final int checkTimer;

    public ScanMyCarParameters(String url, String language, String country, int checkTimer) {
        this.url = url;
        this.language = language;
        this.country = country;
        this.checkTimer = checkTimer;
    }

    public String getUrl() {
        return url;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCheckTimer() {
        return checkTimer;
    }
}
