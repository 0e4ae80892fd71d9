/*
 * A location entry parsed by Gson from service replies; the field names LocationID and Name must
 * match the JSON keys.
 */
package com.sydero.data;

public class City {
    String LocationID;
    String Name;

    public String getLocationId() {
        return LocationID;
    }

    public void setLocationId(String locationId) {
        LocationID = locationId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }


}
