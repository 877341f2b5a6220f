// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView: a plain View with no map tiles.
// It draws the centre's coordinates and, when the own position is shown, its marker image in
// the middle.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // Lifecycle calls of the host screen; there is nothing to load or release.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (map.myLocationEnabled && map.locationData != null && map.configuration != null
                && map.configuration.customMarker != null) {
            Bitmap marker = BitmapFactory.decodeResource(getResources(), map.configuration.customMarker.resourceId);
            if (marker != null) {
                canvas.drawBitmap(marker, cx - marker.getWidth() / 2f, cy - marker.getHeight() / 2f, paint);
            }
        }
        if (map.target != null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(24f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(map.target.latitude + ", " + map.target.longitude, cx, getHeight() - 16f, paint);
        }
    }
}
