/*
 * Reads a raw Android resource as UTF-8 text and maps it with Gson onto the requested class. It
 * returns null when the resource is missing, when reading fails or when the text is empty.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.gson.Gson;
import com.peldeto.logger.MyMLogger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ParserRessource {

    private final static String TAG = ParserRessource.class.getSimpleName();

    public <T> T load(final Context context, final int ressource, final Class<T> classOfT) {
        T monObj = null;

        final String jsonAsString = loadJSONFromRawResources(context, ressource);
        Log.d(TAG, "jsonAsString = " + jsonAsString);
        // Null or empty text returns null without calling Gson; malformed JSON reaches Gson, whose
        // exception is not caught here.
        if (jsonAsString != null && !jsonAsString.isEmpty()) {
            monObj = new Gson().fromJson(jsonAsString, classOfT);
        }

        return monObj;
    }

    private String loadJSONFromRawResources(final Context context, final int ressource) {
        String json = null;
        try {

            // Only a missing resource is handled here; read errors are handled in readFile.
            final InputStream stream = context.getResources().openRawResource(ressource);
            json = readFile(stream);
            Log.d(TAG, "Result = " + json);

        } catch (Resources.NotFoundException e) {
            MyMLogger.INSTANCE.e(e, "File Not found : " + e.getMessage());
        }

        return json;
    }

    private String readFile(InputStream is) {
        String json = null;
        try {
            // The buffer is sized from available() and filled by a single read. A count of zero or
            // less is only logged, and the buffer is still decoded.
            byte[] buffer = new byte[is.available()];
            int size = is.read(buffer);
            if (size <= 0) {
                MyMLogger.INSTANCE.e("Could not read file");
            }
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            MyMLogger.INSTANCE.e(ex, "An error occured =>");
            return null;
        }
        return json;
    }
}
