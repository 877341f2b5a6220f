// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: the state of a MapView (own
// position shown or not, its marker, the centre and zoom). No tiles are drawn; the MapView
// redraws when the state changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    private static final float MAX_ZOOM_LEVEL = 21f;

    private final MapView view;
    boolean myLocationEnabled;
    MyLocationConfiguration configuration;
    MyLocationData locationData;
    LatLng target;
    float zoom;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.postInvalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.configuration = configuration;
        view.postInvalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.postInvalidate();
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM_LEVEL;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.postInvalidate();
    }
}
