// Stand-in for the Places SDK for Android: the autocomplete search box as a support fragment.
// There is no Places service here, so the search itself is the host's part: it hands the chosen
// place to selectPlace, which passes on the requested fields and shows the place's name.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;
    private EditText searchBox;

    public AutocompleteSupportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchBox = new EditText(inflater.getContext());
        searchBox.setSingleLine(true);
        searchBox.setFocusable(false);
        searchBox.setHint("Search");
        return searchBox;
    }

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
        return this;
    }

    public AutocompleteSupportFragment setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /** The host's part: the user picked this place. Only the fields set by setPlaceFields are passed on. */
    public void selectPlace(Place place) {
        Place.Builder chosen = Place.builder();
        if (placeFields.contains(Place.Field.ID)) {
            chosen.setId(place.getId());
        }
        if (placeFields.contains(Place.Field.NAME)) {
            chosen.setName(place.getName());
        }
        if (placeFields.contains(Place.Field.LAT_LNG)) {
            chosen.setLatLng(place.getLatLng());
        }
        if (placeFields.contains(Place.Field.ADDRESS)) {
            chosen.setAddress(place.getAddress());
        }
        Place result = chosen.build();
        if (searchBox != null) {
            searchBox.setText(result.getName());
        }
        if (listener != null) {
            listener.onPlaceSelected(result);
        }
    }
}
