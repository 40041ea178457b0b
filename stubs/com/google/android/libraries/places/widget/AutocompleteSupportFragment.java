// Stand-in for the Google Places SDK (the served 6.x lacks AutocompleteSupportFragment): the place search field. It keeps
// the hint, text, fields, country and search area it is given; a search the user submits is looked
// up in the place list that stands in for Google's place service (api/PlaceDirectory, within the
// country set): its best match is the place selected, and a text that matches nothing shows no
// result, as the SDK's search shows none.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.PlaceDirectory;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private CharSequence hint;
    private CharSequence text;
    private String country;
    private LocationBias locationBias;
    private final List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = new EditText(inflater.getContext());
        input.setSingleLine();
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setHint(hint);
        input.setText(text);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                Place place = null;
                for (PlaceDirectory.Entry entry : PlaceDirectory.search(input.getText().toString())) {
                    if (country == null || country.equalsIgnoreCase(entry.country)) {
                        place = new Place(entry.id, entry.name, entry.address(), new LatLng(entry.latitude, entry.longitude));
                        break;
                    }
                }
                if (place == null) {
                    input.setError("No results found");
                } else {
                    text = place.getName();
                    input.setText(text);
                    if (listener != null) listener.onPlaceSelected(place);
                }
                return true;
            }
            return false;
        });
        return input;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (input != null) input.setHint(hint);
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (input != null) input.setText(text);
    }

    public void setCountry(String country) { this.country = country; }

    public void setLocationBias(LocationBias locationBias) { this.locationBias = locationBias; }

    public void setPlaceFields(List<Place.Field> fields) {
        placeFields.clear();
        placeFields.addAll(fields);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) { this.listener = listener; }
}
