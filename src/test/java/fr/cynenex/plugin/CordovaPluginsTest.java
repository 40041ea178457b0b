/*
 * Exercises two storage plug-ins through CordovaTestHost. The Couchbase Lite plug-in stores a
 * vehicle's documentation topics, searches their text and removes them by vehicle id.
 * ApplicationPreferences keeps key-value settings. Each test attaches a fresh plug-in to a new
 * host and reads the answer from the last PluginResult of each call. Where a list comes back, the
 * message is parsed as a JSONArray.
 */
package fr.cynenex.plugin;

import static org.junit.Assert.assertEquals;

import fr.cynenex.CordovaTestHost;
import fr.cynenex.plugin.couchbase.CouchbaseLitePlugin;
import fr.cynenex.plugin.preferences.ApplicationPreferences;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The consultation's storage plug-ins: documentation topics per vehicle, and app settings. */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {

    /**
     * Builds one topic in the shape the plug-in stores. The topic is always under vehicle VIN1
     * with the same parent, language and XML; only id, title and text vary.
     */
    private static JSONObject topic(String id, String title, String text) throws Exception {
        return new JSONObject().put("idVehicle", "VIN1").put("topicID", id).put("topicHref", id + ".html")
                .put("title", title).put("textContent", text).put("xmlContent", "<t/>")
                .put("topicIDParent", "root").put("language", "fr");
    }

    @Test
    public void topicsAreStoredSearchedAndRemovedPerVehicle() throws Exception {
        CordovaTestHost host = new CordovaTestHost();
        CouchbaseLitePlugin plugin = host.attach(new CouchbaseLitePlugin());
        JSONArray topics = new JSONArray().put(topic("t1", "Freinage", "Plaquettes")).put(topic("t2", "Pneus", "Pression 50%"));
        CordovaTestHost.call(plugin, "addUserVehicleDDBList", topics);
        JSONObject vehicle = new JSONObject().put("idVehicle", "VIN1");

        // "frein" must match the title "Freinage", so the expected single hit shows the search
        // ignores case. put changes the same vehicle object, so each later search replaces its
        // "query" value.
        JSONArray found = new JSONArray(CordovaTestHost.call(plugin, "searchUserVehicleDDB", vehicle.put("query", "frein")).last().getMessage());
        assertEquals(1, found.length());
        assertEquals("t1", found.getJSONObject(0).getString("topicID"));
        // % is looked for as itself, not as a wildcard
        assertEquals("t2", new JSONArray(CordovaTestHost.call(plugin, "searchUserVehicleDDB", vehicle.put("query", "0%")).last().getMessage()).getJSONObject(0).getString("topicID"));

        // The object passed here still holds the last "query" key. Removal is judged only by the
        // list of VIN1 being empty afterwards.
        CordovaTestHost.call(plugin, "removeUserVehicleDDBList", vehicle);
        assertEquals(0, new JSONArray(CordovaTestHost.call(plugin, "getListUserVehicleDDB", vehicle).last().getMessage()).length());
        // a call without its argument answers the JSON error
        assertEquals(PluginResult.Status.ERROR.ordinal(), CordovaTestHost.call(plugin, "getListUserVehicleDDB").last().getStatus());
    }

    @Test
    public void settingsAreKeptAndAMissingOneAnswersError() throws Exception {
        CordovaTestHost host = new CordovaTestHost();
        ApplicationPreferences plugin = host.attach(new ApplicationPreferences());
        // The arguments arrive as ["lang", "fr"]: the key, then the value.
        CordovaTestHost.call(plugin, "setSetting", "lang", "fr");

        PluginResult read = CordovaTestHost.call(plugin, "getSetting", "lang").last();
        assertEquals(PluginResult.Status.OK.ordinal(), read.getStatus());
        assertEquals("fr", read.getStrMessage());
        // Reading a key that was never set answers ERROR rather than an OK result with an empty
        // value.
        assertEquals(PluginResult.Status.ERROR.ordinal(), CordovaTestHost.call(plugin, "getSetting", "unknown").last().getStatus());
    }
}
