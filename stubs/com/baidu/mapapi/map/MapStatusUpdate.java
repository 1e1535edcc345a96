/* Stand-in for the Baidu map SDK (a renderer): a change of MapStatus. */
package com.baidu.mapapi.map;

public class MapStatusUpdate
{
    MapStatusUpdate(MapStatus status)
    {
        this.status = status;
    }

    final MapStatus status;
}
