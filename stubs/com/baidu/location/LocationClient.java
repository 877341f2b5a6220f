// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. This device has no
// location service: on start() and requestLocation() it reports, on the main thread, the
// position taken from the System properties "superscholar.lat" / "superscholar.lng" (and, when the address is
// asked for, "superscholar.city" / "superscholar.addr"), with fixed defaults.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private LocationClientOption option = new LocationClientOption();
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;
    private boolean pending;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    /**
     * Asks for a fix while started; one already on its way is not doubled.
     */
    public void requestLocation() {
        if (!started || pending) {
            return;
        }
        pending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                if (!started) {
                    return;
                }
                double lat = Double.parseDouble(System.getProperty("superscholar.lat", "22.354512"));
                double lng = Double.parseDouble(System.getProperty("superscholar.lng", "144.526412"));
                String city = null;
                String addr = null;
                if (option.needAddress) {
                    city = System.getProperty("superscholar.city", "深圳市");
                    addr = System.getProperty("superscholar.addr", city);
                }
                BDLocation location = new BDLocation(lat, lng, city, addr);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
