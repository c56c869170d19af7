// Stand-in for the country picker library (not served by the registry): a dialog listing the
// countries of the platform's locale data, by name; picking one tells the listener.
package com.mukesh.countrypicker;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker {
    private final OnCountryPickerListener listener;
    private final List<Country> countries = new ArrayList<>();

    CountryPicker(Builder builder) {
        this.listener = builder.listener;
        for (String code : Locale.getISOCountries()) {
            countries.add(new Country(code, new Locale("", code).getDisplayCountry()));
        }
        countries.sort(Comparator.comparing(Country::getName));
    }

    public void showDialog(Activity activity) {
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Select Country")
                .setItems(names, (dialog, which) -> {
                    if (listener != null) {
                        listener.onSelectCountry(countries.get(which));
                    }
                })
                .show();
    }

    public static class Builder {
        private OnCountryPickerListener listener;

        /**
         * The context is ignored in this stub, whereas the library's builder keeps it for building
         * the picker.
         */
        public Builder with(Context context) {
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
