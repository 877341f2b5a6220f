/*
 * One page of the multi-image pager. It inflates a layout holding a zoomable image view and, each
 * time it resumes, loads the image at its "url" argument through the double-cache image loader
 * from ImageUtil. load and noLoad have empty bodies.
 */
package com.android.android_superscholar.x_frame.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.view.ZoomImageView2;

public class ImageFragment extends BaseFragment{
    private static final String TAG = "ImageFragment";
    private ZoomImageView2 imageView;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_item_image_layout,container,false);
        imageView = (ZoomImageView2)view.findViewById(R.id.show_image_ziv);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments are read in onResume instead of onCreateView, so the URL is set on the
        // view again every time the page resumes. The creator must call setArguments before the
        // fragment is added.
        Bundle args = getArguments();
        String url = args.getString("url");
        // A null URL leaves the image view empty.
        if(url != null){
            imageView.setImageUrl(url,ImageUtil.getDoubleCacheLruImageLoader(getContext()));
        }
    }

    @Override
    public void load() {

    }

    @Override
    public void noLoad() {

    }
}
