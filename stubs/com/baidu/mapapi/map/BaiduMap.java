/* Stand-in for the Baidu map SDK (a renderer): draws nothing; keeps the map type, the
 * overlays and the status it is given. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap
{
    public static final int MAP_TYPE_NORMAL = 1;

    public void setMapType(int mapType)
    {
        this.mapType = mapType;
    }

    public int getMapType()
    {
        return mapType;
    }

    public void addOverlay(OverlayOptions options)
    {
        overlays.add(options);
    }

    public List<OverlayOptions> getOverlays()
    {
        return overlays;
    }

    public void setMapStatus(MapStatusUpdate update)
    {
        status = update.status;
    }

    public MapStatus getMapStatus()
    {
        return status;
    }

    private int mapType;
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private MapStatus status;
}
