/*
 * Carries a validity flag and a latitude/longitude pair, and flattens them into a Parcel so a
 * location can travel as an Intent extra; CREATOR rebuilds it field by field. The setters do no
 * checks, so nothing ties the flag to the coordinates.
 */
package com.pellelix.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location handed between the location client, the C++ layer and MapActivity. Coordinates are
 * only meaningful when valid is set.
 */
public class GeoLocation implements Parcelable
{
    public boolean isValid()
    {
        return valid;
    }
    
    public void setValid(boolean valid)
    {
        this.valid = valid;
    }
    
    public double getLatitude()
    {
        return latitude;
    }
    
    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }
    
    public double getLongitude()
    {
        return longitude;
    }
    
    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The flag is written as an int, 1 or 0, and read back as true for any nonzero value. The
        // write order of valid, latitude, longitude must match the reads in createFromParcel, or
        // the values come back misaligned.
        out.writeInt(valid ? 1 : 0);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }
    
    public static final Parcelable.Creator<GeoLocation> CREATOR = new Parcelable.Creator<GeoLocation>() {
        @Override public GeoLocation createFromParcel(Parcel in) {
            GeoLocation location = new GeoLocation();
            location.valid = in.readInt() != 0;
            location.latitude = in.readDouble();
            location.longitude = in.readDouble();
            return location;
        }
        
        @Override public GeoLocation[] newArray(int size) {
            return new GeoLocation[size];
        }
    };
    
    /**
     * A new GeoLocation starts invalid, so callers must set valid themselves after filling in the
     * coordinates.
     */
    private boolean valid = false;
    private double latitude;
    private double longitude;
}
