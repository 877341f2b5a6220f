/*
 * Shows one picture at a time from a list of image URLs and lets horizontal swipes page through
 * it. onCreate reads the list from the "images" extra and the start index from "urlid" (default
 * 0), which must be a valid index into that list. onTouchEvent pairs each press with the following
 * release, moves currImageIndex by one and reloads the view.
 */
package com.android.android_superscholar.z_homepage.weakschool.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.util.ImageUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class WeakSuperScholarPhoneDaActivity extends BaseActivity {

	private NetworkImageView photoIV;
	private List<String> urls;
	private ImageLoader imageLoader;
	private int currImageIndex;
	private float startX;
    private  float endX;
    private final String TAG="PICTURE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_weak_phone_da);
		photoIV = (NetworkImageView) findViewById(R.id.fss_detail_photo_da_niv);
		imageLoader = ImageUtil.getDoubleCacheLruImageLoader(this);
		photoIV.setErrorImageResId(R.drawable.xueba_img_none);
		photoIV.setDefaultImageResId(R.drawable.xueba_img_none);
		@SuppressWarnings("unchecked")
		List<String> temp=(List<String>) getIntent().getSerializableExtra("images");
		urls=temp;
		currImageIndex = getIntent().getIntExtra("urlid", 0);
		photoIV.setImageUrl(urls.get(currImageIndex), imageLoader);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			endX = event.getX();
			// Example: press at x=100 and release at x=180 gives 80, which is above 50, so the
			// previous picture shows. A shift of 50 or less either way changes nothing.
			if (endX - startX > 50) {// 如果往右边移动的距离＞50则显示上一张
				currImageIndex--;
				if (currImageIndex<0) {
					currImageIndex=0;
				}
				photoIV.setImageUrl(urls.get(currImageIndex), imageLoader);
			} else if (endX - startX < -50) {// 如果往左移动的距离＜－50则显示下一张
				currImageIndex++;
				// Clamps to the last index, so swiping past either end keeps the end picture on
				// screen.
				if (currImageIndex>=urls.size()-1) {
					currImageIndex=urls.size()-1;
				}
				photoIV.setImageUrl(urls.get(currImageIndex), imageLoader);
			} 
			break;
		}
		return true;
	}
}
