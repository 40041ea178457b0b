package com.peldeto.cultureconfigurationlib.util;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.peldeto.cultureconfigurationlib.bo.CultureConfigurationCountryInfoBO;
import com.peldeto.cultureconfigurationlib.exceptions.NoCultureConfigFileException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads the cultures file (a raw JSON resource): an array of country entries whose keys are the
 * fields of {@link CultureConfigurationCountryInfoBO}.
 */
public class CultureJSONFileParser {

    private final Context context;
    private final int jsonFileRessourceId;

    /**
     * @param context             - Application context
     * @param jsonFileRessourceId - Id of the cultures json ressource
     */
    public CultureJSONFileParser(Context context, int jsonFileRessourceId) {
        this.context = context;
        this.jsonFileRessourceId = jsonFileRessourceId;
    }

    /**
     * @return the countries of the file
     * @throws NoCultureConfigFileException when the file is missing, unreadable or empty
     */
    public List<CultureConfigurationCountryInfoBO> parse() throws NoCultureConfigFileException {
        try (InputStream stream = context.getResources().openRawResource(jsonFileRessourceId);
             Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            List<CultureConfigurationCountryInfoBO> cultures = new Gson().fromJson(reader,
                    new TypeToken<List<CultureConfigurationCountryInfoBO>>() { }.getType());
            if (cultures == null || cultures.isEmpty()) {
                throw new NoCultureConfigFileException();
            }
            return cultures;
        } catch (Resources.NotFoundException | IOException | JsonParseException e) {
            throw new NoCultureConfigFileException();
        }
    }
}
