/*
 * Holds a country name and its dial code, e.g. "kenya" with "+254"; renaming a field breaks
 * reading lists already stored as JSON.
 */
package com.mimelio.Objects;

/**
 * A country from get_countries.php. Gson stores lists of these in the app file, so the field names
 * are the JSON keys.
 */
public class Country {

    private String name;
    private String code;

    public Country(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
