// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: the image (a drawable
// resource) of a map marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
