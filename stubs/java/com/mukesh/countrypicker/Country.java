// Stand-in for the country picker library (not served by the registry): one country.
package com.mukesh.countrypicker;

public class Country {
    private final String name;

    public Country(String code, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
