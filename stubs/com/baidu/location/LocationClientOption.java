/*
 * Stand-in for the Baidu location SDK (a device service): how the client locates. The stand-in
 * always asks GPS and the network, as high accuracy does, and reports the fix's own coordinates;
 * the settings change nothing.
 */
package com.baidu.location;

public class LocationClientOption
{
    public enum LocationMode { Hight_Accuracy }

    public void setLocationMode(LocationMode mode)
    {
    }

    public void setCoorType(String coorType)
    {
    }
}
