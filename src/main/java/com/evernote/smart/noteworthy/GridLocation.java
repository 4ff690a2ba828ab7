/*
 * A cell key with a count that never changes once built. equals and hashCode both ignore the
 * count, so a hash set holds at most one location per cell.
 */
package com.evernote.smart.noteworthy;

/**
 * A cell of the whole-degree latitude/longitude grid and how often photos were taken in it. Two
 * locations are equal when they name the same cell, whatever their counts.
 */
public final class GridLocation {
    public final int latitude;
    public final int longitude;
    public final int count;

    public GridLocation(int latitude, int longitude, int count) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        // Count is not compared, so (40, -74, 3) equals (40, -74, 9).
        return o instanceof GridLocation && ((GridLocation) o).latitude == latitude
                && ((GridLocation) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        // Uses only the fields equals compares: latitude 40 and longitude -74 give 40 * 31 - 74 =
        // 1166. Different cells can share a hash, such as (0, 31) and (1, 0).
        return latitude * 31 + longitude;
    }
}
