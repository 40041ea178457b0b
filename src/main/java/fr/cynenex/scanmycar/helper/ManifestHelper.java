package fr.cynenex.scanmycar.helper;

/**
 * Names of the data files that ScanMyCar downloads beside the vehicles, under the manager's root.
 */
public class ManifestHelper {

    public static String getManifest() {
        return "manifest.json";
    }

    public static String getLcdvRules() {
        return "lcdv_rules.json";
    }

    public static String getLcdvPersonalizeRules() {
        return "lcdv_rules_personalize.json";
    }
}
