/* Stand-in for the Baidu location SDK (a device service): how the client locates. */
package com.baidu.location;

public class LocationClientOption
{
    public enum LocationMode { Hight_Accuracy }

    public void setLocationMode(LocationMode mode)
    {
        this.mode = mode;
    }

    public void setCoorType(String coorType)
    {
        this.coorType = coorType;
    }

    LocationMode mode;
    String coorType;
}
