/*
 * Immutable record of one unit's id, name, address and coordinates. The coordinates stay strings,
 * exactly as the server sent them.
 */
package db;

/**
 * One company unit as the server lists it; the map keeps it as its marker's tag.
 */
public class CompanyEntry {

    public final String unitId;
    public final String latitude;
    public final String longitude;
    public final String address;
    public final String unitName;

    public CompanyEntry(String unitId, String latitude, String longitude, String address, String unitName) {
        this.unitId = unitId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.unitName = unitName;
    }
}
