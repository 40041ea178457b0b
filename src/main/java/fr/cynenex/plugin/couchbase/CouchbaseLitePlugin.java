/*
 * Exposes four vehicle-content actions to the Cordova web layer, each backed by the Couchbase
 * singleton obtained from the app context. execute picks the handler by action name. Every handler
 * queues its work on the Cordova thread pool, so execute returns at once and the reply comes later
 * through callbackContext. Input arrives in args[0], either as one object carrying idVehicle or as
 * an array of entries to store. A JSONException from a missing or mistyped field is reported as an
 * error with its message and stops the handler.
 */
package fr.cynenex.plugin.couchbase;

import fr.cynenex.plugin.couchbase.model.UserVehicleDDB;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouchbaseLitePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        // Returning true means the action was accepted and a reply will follow asynchronously;
        // false tells Cordova the action is unknown.
        switch (action) {

            case "getListUserVehicleDDB":
                this.getListUserVehicleDDB(args, callbackContext);
                return true;
            case "addUserVehicleDDBList":
                this.addUserVehicleDDBList(args, callbackContext);
                return true;
            case "searchUserVehicleDDB":
                this.searchUserVehicleDDB(args, callbackContext);
                return true;
            case "removeUserVehicleDDBList":
                this.removeUserVehicleDDBList(args, callbackContext);
                return true;
            default:
                return false;
        }

    }

    private void searchUserVehicleDDB(JSONArray args, CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // args[0] must be an object with string fields idVehicle and query; the search
                    // result array is passed back unchanged as the success payload.
                    JSONObject obj = args.getJSONObject(0);
                    String idVehicle = obj.getString("idVehicle");
                    String query = obj.getString("query");
                    JSONArray res = Couchbase.getInstance(cordova.getContext()).searchUserVehicleDDB(idVehicle,query);
                    callbackContext.success(res);
                } catch (JSONException e) {
                    // The error payload is only the exception message text.
                    callbackContext.error(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    private void getListUserVehicleDDB(JSONArray args, CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only idVehicle is read; the list for that vehicle goes back as a JSON array.
                    JSONObject obj = args.getJSONObject(0);
                    String idVehicle = obj.getString("idVehicle");
                    JSONArray res = Couchbase.getInstance(cordova.getContext()).getListUserVehicleDDB(idVehicle);
                    callbackContext.success(res);
                } catch (JSONException e) {
                    callbackContext.error(e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    private void addUserVehicleDDBList(final JSONArray args, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // args[0] is an array of entries, each needing idVehicle, topicID, topicHref,
                    // title, textContent, xmlContent and topicIDParent. A missing key in entry i
                    // stops the loop, and entries 0 to i-1 stay stored because nothing undoes
                    // them.
                    JSONArray arrayOfListUserVehicle = args.getJSONArray(0);
                    for (int i = 0; i < arrayOfListUserVehicle.length(); i++) {
                        JSONObject obj = arrayOfListUserVehicle.getJSONObject(i);
                        UserVehicleDDB userVehicleDDB = new UserVehicleDDB();
                        userVehicleDDB.idVehicle = obj.getString("idVehicle");
                        userVehicleDDB.topicID = obj.getString("topicID");
                        userVehicleDDB.topicHref = obj.getString("topicHref");
                        userVehicleDDB.title = obj.getString("title");
                        userVehicleDDB.textContent = obj.getString("textContent");
                        userVehicleDDB.xmlContent = obj.getString("xmlContent");
                        userVehicleDDB.topicIDParent = obj.getString("topicIDParent");
                        Couchbase.getInstance(cordova.getContext()).addUserVehicleDDB(userVehicleDDB);
                    }
                    // The index language is taken from the first entry only, and the index is
                    // built once, after all entries are added. An empty array adds nothing, builds
                    // no index and still answers success.
                    if (arrayOfListUserVehicle.length() != 0) {
                        JSONObject obj = arrayOfListUserVehicle.getJSONObject(0);
                        String language = obj.getString("language");
                        Couchbase.getInstance(cordova.getContext()).createUserVehicleDDBIndex(language);
                    }
                } catch (JSONException e) {
                    // The return skips the success call below, so the caller gets exactly one
                    // reply.
                    callbackContext.error(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                // Success is sent only when no JSONException occurred above.
                callbackContext.success();

            }
        });
    }


    private void removeUserVehicleDDBList(final JSONArray args, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = args.getJSONObject(0);
                    String idVehicle = obj.getString("idVehicle");
                    // The index is dropped before this vehicle's entries are removed; an error is
                    // sent when idVehicle is missing.
                    Couchbase.getInstance(cordova.getContext()).removeUserVehicleDDBIndex();
                    Couchbase.getInstance(cordova.getContext()).removeListUserVehicleDDB(idVehicle);
                } catch (JSONException e) {
                    callbackContext.error(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                callbackContext.success();

            }
        });
    }

}
