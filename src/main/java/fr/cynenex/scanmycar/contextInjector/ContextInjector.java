package fr.cynenex.scanmycar.contextInjector;

/**
 * Switches of this integration of ScanMyCar.
 */
public class ContextInjector {
    /** A country manifest (manifest_FR.json) is read over the general one when present. */
    public static final boolean MANIFEST_COUNTRY_ENABLED = true;
}
