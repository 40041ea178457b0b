/*
 * Collects optional url, language, country and check-timer settings through chained setters.
 * build() then fills any unset value with a default and wraps the four values in
 * ScanMyCarParameters inside a new ScanMyCarContext. Instances come only from newInstance(), since
 * the constructor is private. Language is lower-cased and country upper-cased as they are stored,
 * so "EN" becomes "en" and "fr" becomes "FR".
 */
package fr.cynenex.scanmycar.plugin;

public class ScanMyCarContextBuilder {
    /**
     * 2 * 60 * 60 = 7200 seconds, or two hours, used by build() when no timer was set.
     */
    private static final int CHECK_TIMER_SECONDS = 2 * 60 * 60;
    public static final String DEFAULT_COUNTRY = "FR";
    public static final String DEFAULT_LANGUAGE = "en";

    private String url;
    private String language;
    private String country;
    /**
     * -1 marks "not set". build() treats any negative value the same way, while 0 is kept as
     * given.
     */
    private int checkTimer = -1;


    private ScanMyCarContextBuilder() { }

    public static ScanMyCarContextBuilder newInstance() {
        return new ScanMyCarContextBuilder();
    }

    public ScanMyCarContextBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    public ScanMyCarContextBuilder withLanguage(String language) {
        // A null argument leaves any earlier value in place rather than clearing it; withCountry
        // behaves the same way.
        if (language != null) {
            this.language = language.toLowerCase();
        }
        return this;
    }

    public ScanMyCarContextBuilder withCountry(String country) {
        if (country != null) {
            this.country = country.toUpperCase();
        }
        return this;
    }

    public ScanMyCarContextBuilder withCheckTimer(final int seconds) {
        this.checkTimer = seconds;
        return this;
    }

    /**
     * Defaults are written back into the builder's own fields, so a second build() finds them
     * already set and reuses them.
     */
    public ScanMyCarContext build() throws Exception {
        if (this.language == null) {
            this.language = DEFAULT_LANGUAGE;
        }

        if (this.country == null) {
            this.country = DEFAULT_COUNTRY;
        }

        if (this.url == null) {
            this.url = "https://api.example/prod";
        }

        if (this.checkTimer < 0) {
            this.checkTimer = CHECK_TIMER_SECONDS;
        }

        ScanMyCarParameters parameters = new ScanMyCarParameters(this.url, this.language, this.country, this.checkTimer);

        return new ScanMyCarContext(parameters);
    }
}
