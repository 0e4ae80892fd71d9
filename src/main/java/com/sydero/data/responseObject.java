/*
 * Plain holder with getters only. Deserialisation sets the fields reflectively, and a key missing
 * from the JSON leaves its field at its default: false, or null.
 */
package com.sydero.data;

import java.util.ArrayList;

// Answer of the award calls, read by Gson: the field names are the JSON keys
public class responseObject {
    boolean status;
    String reason;
    ArrayList<City> cities;

    public boolean getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public ArrayList<City> getCities() {
        return cities;
    }
}
