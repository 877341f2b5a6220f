/*
 * Ties a map view, a location client, a button and an address field together. The constructor
 * wires the button, starts the location client and turns on the map's own-location layer with a
 * custom marker. Each fix arrives at MyListener. When a locate is pending, it writes the fix's
 * address into the field, places the marker, animates the map to the fix, and then stops the
 * client. Clicking the button restarts the client for one more fix, and stopLocation ends tracking
 * and drops the map reference.
 */
package com.android.android_superscholar.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.android_superscholar.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public class MapUtil implements View.OnClickListener {
    private BDLocation location;

    private EditText addressEditText;

    private Button locateButton;

    private MapView mapView;
    private BaiduMap baiduMap;

    private Context context;

    private BDLocationListener listener = new MyListener();

    private LocationClient locationClient;

    private BitmapDescriptor bitmapDescriptor;

    private MyLocationConfiguration myLocationConfiguration;

    /**
     * True while the next fix should be shown. It starts true so that the first fix after
     * construction updates the field and the map; MyListener clears it once a fix is shown.
     */
    private boolean startLocate = true;

    public MapUtil(Context context, EditText edit,
                   Button button, MapView mapView) {
        this.context = context;
        this.addressEditText = edit;
        this.locateButton = button;
        this.mapView = mapView;

        // baiduMap must be set before initMyLocationInfo uses it. The listener field is already
        // set by its initializer before initLocationClient registers it, because field
        // initializers run before the constructor body.
        this.baiduMap = this.mapView.getMap();
        this.locateButton.setOnClickListener(this);
        this.initLocationClient();
        this.initMyLocationInfo();
    }

    //初始化location客户端参数
    private void initLocationClient() {
        this.locationClient = new LocationClient(context);

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setLocationNotify(false);
        option.setCoorType("bd09ll");
        option.setLocationNotify(false);

        this.locationClient.setLocOption(option);
        this.locationClient.registerLocationListener(listener);
        // This start produces the first fix, which the initial true startLocate lets through to
        // the field and the map.
        this.locationClient.start();
    }

    private void initMyLocationInfo() {
        this.baiduMap.setMyLocationEnabled(true);
        this.bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.geo);
        this.myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, bitmapDescriptor);
        baiduMap.setMyLocationConfigeration(myLocationConfiguration);
    }

    @Override
    public void onClick(View v) {
        // Sets the flag and starts the client again, since it stops after each fix; the address
        // and the map change on the next fix that reaches MyListener.
        this.startLocate = true;
        this.locationClient.start();
    }

    class MyListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            location = bdLocation;
            if (startLocate) {
                // Clearing the flag means later fixes only replace the stored location until the
                // button sets it again.
                startLocate = !startLocate;
                addressEditText.setText(location.getAddrStr());

                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(60).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // 设置定位数据
                baiduMap.setMyLocationData(locData);
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Zooms to three levels below the map's maximum; for example, a maximum of 21
                // gives level 18.
                float mapLevel = baiduMap.getMaxZoomLevel() - 3.0f;
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, mapLevel);
                baiduMap.animateMapStatus(update);
            }
            // The client is stopped after any fix, so it delivers one location per start.
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }

    /**
     * Returns the newest fix, including fixes that did not update the field or the map, or null
     * before any fix has arrived.
     */
    public BDLocation getLocation() {
        return location;
    }

    /**
     * The own-location layer is switched off while the map reference is still held, and only then
     * is the reference dropped.
     */
    public void stopLocation() {
        this.locationClient.stop();
        this.baiduMap.setMyLocationEnabled(false);
        this.baiduMap = null;
    }
}
