/* Stand-in for the Baidu map SDK (a renderer): where the map looks: centre and zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus
{
    MapStatus(LatLng target, float zoom)
    {
        this.target = target;
        this.zoom = zoom;
    }

    public final LatLng target;
    public final float zoom;

    public static class Builder
    {
        public Builder target(LatLng target)
        {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom)
        {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build()
        {
            return new MapStatus(target, zoom);
        }

        private LatLng target;
        private float zoom;
    }
}
