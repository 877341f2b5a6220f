/*
 * Shows one bitmap, taken from the launching Intent's "bitmap" extra, in a zoomable image view.
 */
package com.android.android_superscholar.x_frame;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.view.ZoomImageView;

public class ShowImageActivity extends BaseActivity {
    private ZoomImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_activity);

        imageView = (ZoomImageView) findViewById(R.id.show_image_ziv);

        //show image..
        Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
        // The bitmap has to be sent as a Parcelable extra under the key "bitmap";
        // getParcelableExtra returns null when that key is absent.
        imageView.setImageBitmap(bitmap);
    }
}
