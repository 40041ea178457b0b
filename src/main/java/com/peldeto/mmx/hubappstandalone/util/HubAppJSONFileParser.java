/*
 * Reads a bundled raw resource, located by id or by resource name, into a string once at
 * construction. Each parse call then turns that string into ApplicationBO objects. The JSON is
 * expected under hub.applications. Each element is mapped field by field: required keys are read
 * with getString, and optional ones with optString or optBoolean. No failure escapes: a missing
 * resource or read error leaves the string null, a malformed document gives an empty or partial
 * list, and a malformed element is logged and skipped.
 */
package com.peldeto.mmx.hubappstandalone.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.peldeto.mmx.ihubapp.bo.ApplicationBO;
import com.peldeto.mmx.ihubapp.bo.EnumCarCompatibility;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;
import com.peldeto.mmx.ihubapp.bo.EnumOSName;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HubAppJSONFileParser {

    /**
     * Null when loading failed, in which case parse returns an empty list.
     */
    private String jsonAsString;

    /**
     * Constructor
     *
     * @param context - Application context
     * @param jsonFileName - Name of the json database file
     */
    public HubAppJSONFileParser(Context context, String jsonFileName) {
        // The name is resolved to a raw resource id at runtime; the other constructor takes the id
        // directly.
        this.jsonAsString = loadJSONfromRawResources(context.getApplicationContext(), jsonFileName);
    }

    /**
     * Constructor
     *
     * @param context - Application context
     * @param jsonFileRessourceId - Id of the json database ressource
     */
    public HubAppJSONFileParser(Context context, int jsonFileRessourceId) {
        this.jsonAsString = loadJSONfromRawResources(context.getApplicationContext(), jsonFileRessourceId);
    }


    /**
     * @param fisStream <code>InputStream</code>
     * @return file content
     */
    private String readFile(InputStream fisStream) {
        String data;
        try {
            // The buffer is sized from available() and filled by a single read call.
            int size = fisStream.available();
            byte[] buffer = new byte[size];
            if (fisStream.read(buffer) <= 0) {
                // A read returning zero or less is only logged; the buffer is still decoded and
                // returned below.
                LibLogger.get().e(getClass(), "readFile", "Could not read file");
            }
            fisStream.close();

            // Bytes are decoded as UTF-8 regardless of the device's default charset.
            data = new String(buffer, "UTF-8");
        } catch (IOException e) {
            LibLogger.get().e(getClass(), "readFile", "An error occured =>", e);
            // An I/O failure is reported to callers as a null string.
            data = null;
        }

        return data;
    }

    /**
     * @return application's list <code>List&lt;ApplicationBO&gt;</code>
     */
    public List<ApplicationBO> parse() {
        List<ApplicationBO> applications = new ArrayList<>();
        if (jsonAsString != null) {
            try {
                // A missing "hub" object or "applications" array throws into the catch below,
                // which leaves the list empty.
                JSONObject root = new JSONObject(this.jsonAsString);
                JSONArray apps = root.getJSONObject("hub")
                        .getJSONArray("applications");

                for (int i = 0; i < apps.length(); i++) {
                    JSONObject appObj = apps.getJSONObject(i);
                    ApplicationBO app = extractApp(appObj);
                    // Elements that failed to map come back as null and are skipped, so one bad
                    // entry does not drop the rest.
                    if (app != null) {
                        applications.add(app);
                    }
                }

            } catch (Exception e) {
                // An error partway through the loop keeps the applications already added, so the
                // result can be partial.
                LibLogger.get().e(getClass(), "parse", "An error occured =>", e);
            }
        }
        return applications;
    }

    /**
     * Method extracting file version
     *
     * @return file version <code>int</code>
     */
    @SuppressWarnings("unused")
    private int extractFileVersion() {
        try {
            JSONObject jsonObject = new JSONObject(this.jsonAsString);

            // Returns -1 when the version key is absent or the document fails to parse as JSON.
            return jsonObject.getJSONObject("hub")
                    .getInt("version");

        } catch (JSONException e) {
            LibLogger.get().e(getClass(), "extractFileVersion", "An error occured =>", e);
            return -1; // File version not set
        }
    }

    /**
     * Method extracting application data
     *
     * @param appObj <code>JSONObject</code>
     * @return a new Application <code>ApplicationBO</code>
     */
    private ApplicationBO extractApp(JSONObject appObj) {
        // The keys id, icon, name, storeId, carMaker, osName and carCompatibility are required,
        // because getString throws when a key is missing. Missing optional strings become "" and
        // missing booleans become false. Any exception, including an unknown enum name, makes this
        // method return null.
        try {
            ApplicationBO app = new ApplicationBO();
            app.setId(appObj.getString("id"));
            app.setIcon(appObj.getString("icon"));
            app.setName(appObj.getString("name"));
            app.setStoreId(appObj.getString("storeId"));
            app.setDescription(appObj.optString("description"));
            // Locale.ENGLISH keeps upper-casing independent of the device locale. For example,
            // "psa" maps to PSA even under a Turkish locale.
            app.setCarmaker(EnumCarMaker.valueOf(appObj.getString("carMaker").toUpperCase(Locale.ENGLISH)));
            app.setCategory(appObj.optString("category"));
            app.setUrl2open(appObj.optString("url2open"));
            app.setOsName(EnumOSName.valueOf(appObj.getString("osName").toUpperCase(Locale.ENGLISH)));
            app.setMirrorlinkable(appObj.optBoolean("mirrorLinkable"));
            app.setPaidApp(appObj.optBoolean("paidApp"));
            app.setCarPlay(appObj.optBoolean("carPlay"));
            app.setAndroidAuto(appObj.optBoolean("androidAuto"));
            app.setBta(appObj.optBoolean("bta"));
            // The key must still be present; an empty value leaves car compatibility null, which
            // filterByInstallationCarModel then excludes.
            if (!TextUtils.isEmpty(appObj.getString("carCompatibility"))) {
                app.setCarCompatibility(EnumCarCompatibility.valueOf(appObj.getString("carCompatibility").toUpperCase(Locale.ENGLISH)));
            }

            return app;
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "extractApp", "An error occured =>", e);
            return null;
        }
    }

    /**
     * Method loading JSON file from raw resources, by resource name
     *
     * @param context      <code>Context</code>
     * @param jsonFileName <code>String</code>
     * @return data content <code>String</code>
     */
    private String loadJSONfromRawResources(Context context, String jsonFileName) {
        String json;
        try {
            // An unknown name makes getIdentifier return 0, and openRawResource(0) throws
            // Resources.NotFoundException, which is caught below.
            InputStream inputStream = context.getResources().openRawResource(context.getResources().getIdentifier(jsonFileName, "raw", context.getPackageName()));
            json = this.readFile(inputStream);
        } catch (Resources.NotFoundException e) {
            LibLogger.get().e(getClass(), "loadJSONfromRawResources", "File Not found :%s", (Object) e.getMessage());
            json = null;
        }

        return json;
    }

    /**
     * Method loading JSON file from raw resources, by resource id
     *
     * @param context        <code>Context</code>
     * @param jsonFileRessourceId <code>int</code>
     * @return data content <code>String</code>
     */
    private String loadJSONfromRawResources(Context context, int jsonFileRessourceId) {
        String json;
        try {
            // A resource id that does not exist throws Resources.NotFoundException, which is
            // caught below.
            InputStream inputStream = context.getResources().openRawResource(jsonFileRessourceId);
            json = this.readFile(inputStream);
        } catch (Resources.NotFoundException e) {
            LibLogger.get().e(getClass(), "loadJSONfromRawResources", "File Not found : %s", (Object) e.getMessage());
            json = null;
        }

        return json;
    }

}
