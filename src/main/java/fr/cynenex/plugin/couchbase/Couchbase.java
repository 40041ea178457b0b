package fr.cynenex.plugin.couchbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fr.cynenex.plugin.couchbase.model.UserVehicleDDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local store of the documentation topics of the user vehicles (database "scanmycar_ddb"), with
 * a search index over titles and texts. One instance per process.
 */
public class Couchbase extends SQLiteOpenHelper {
    private static final String TABLE = "user_vehicle_ddb";
    private static final String INDEX = "user_vehicle_ddb_search";
    private static final String[] COLUMNS = {"idVehicle", "topicID", "topicHref", "title", "textContent", "xmlContent", "topicIDParent"};
    private static Couchbase instance;

    public static synchronized Couchbase getInstance(Context context) {
        if (instance == null) {
            instance = new Couchbase(context.getApplicationContext());
        }
        return instance;
    }

    private Couchbase(Context context) {
        super(context, "scanmycar_ddb", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (idVehicle TEXT, topicID TEXT, topicHref TEXT, title TEXT, textContent TEXT, xmlContent TEXT, topicIDParent TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addUserVehicleDDB(UserVehicleDDB userVehicleDDB) {
        ContentValues values = new ContentValues();
        values.put("idVehicle", userVehicleDDB.idVehicle);
        values.put("topicID", userVehicleDDB.topicID);
        values.put("topicHref", userVehicleDDB.topicHref);
        values.put("title", userVehicleDDB.title);
        values.put("textContent", userVehicleDDB.textContent);
        values.put("xmlContent", userVehicleDDB.xmlContent);
        values.put("topicIDParent", userVehicleDDB.topicIDParent);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Every topic stored for the vehicle, in the order they were added. */
    public JSONArray getListUserVehicleDDB(String idVehicle) {
        return query("idVehicle = ?", new String[]{idVehicle});
    }

    /**
     * The vehicle's topics whose title or text holds query, ignoring case ("frein" finds
     * "Freinage"). % and _ in query are taken literally.
     */
    public JSONArray searchUserVehicleDDB(String idVehicle, String query) {
        String pattern = "%" + query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return query("idVehicle = ? AND (title LIKE ? ESCAPE '\\' OR textContent LIKE ? ESCAPE '\\')",
                new String[]{idVehicle, pattern, pattern});
    }

    public void removeListUserVehicleDDB(String idVehicle) {
        getWritableDatabase().delete(TABLE, "idVehicle = ?", new String[]{idVehicle});
    }

    /**
     * Indexes the topics for the searches. language is the content's language; the LIKE search
     * compares letters without regard to it, so it is not kept.
     */
    public void createUserVehicleDDBIndex(String language) {
        getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS " + INDEX + " ON " + TABLE + " (idVehicle, title)");
    }

    public void removeUserVehicleDDBIndex() {
        getWritableDatabase().execSQL("DROP INDEX IF EXISTS " + INDEX);
    }

    private JSONArray query(String selection, String[] args) {
        JSONArray result = new JSONArray();
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                JSONObject topic = new JSONObject();
                for (int i = 0; i < COLUMNS.length; i++) {
                    topic.put(COLUMNS[i], cursor.getString(i));
                }
                result.put(topic);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
