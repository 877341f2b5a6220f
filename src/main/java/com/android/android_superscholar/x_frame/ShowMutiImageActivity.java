/*
 * Shows a list of image URLs, one ImageFragment per URL, in a pager put into no-scroll mode, with
 * previous/next text buttons that fade out after a delay. onCreate first calls initial, which
 * wires the click listeners, starts a 5-second hide countdown and creates the Handler, then builds
 * the fragments from the "urls" extra and opens the page given by "index". The Handler turns
 * SHOW_WHAT and HIDE_WHAT messages into alpha animations. When a fade-in ends, MyAnimatorListener
 * starts a new hide countdown; when a fade-out ends, it sets both buttons to GONE. isShow is
 * shared by the Handler and the listener to tell which fade has just finished.
 */
package com.android.android_superscholar.x_frame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.adpter.MyFragmentAdpter;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.view.NoScrollViewPager;
import com.android.android_superscholar.x_frame.fragment.ImageFragment;

import java.util.ArrayList;
import java.util.List;

public class ShowMutiImageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "mutiImageActivity";
    private NoScrollViewPager viewPager;
    private MyFragmentAdpter adapter;
    private List<ImageFragment> fragments;
    private List<String> urls;
    /**
     * Current page index. It starts from the "index" extra and afterwards changes only through the
     * previous/next buttons in onClick.
     */
    private int currIndex = 0;
    //view
    private View mainView;
    private TextView preTV;
    private TextView nextTV;
    //handler
    private boolean isShow = true;
    private Handler handler;
    /**
     * Message codes that the click handler and the countdown thread send to the Handler.
     */
    private final int SHOW_WHAT = 0x01;
    private final int HIDE_WHAT = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_images_show_layout);
        // initial looks up and wires the overlay views, so it needs the layout set on the line
        // above.
        initial();

        viewPager = (NoScrollViewPager)findViewById(R.id.muti_images_show_vp);
        //init
        Intent intent = getIntent();
        // The "urls" extra must be a Serializable list of strings. If it is missing, urls stays
        // null and no adapter is set.
        urls = (List<String>) intent.getSerializableExtra("urls");
        currIndex = intent.getIntExtra("index",0);
        Log.i(TAG,"urls: " + urls);
        Log.i(TAG, "index: " + currIndex);

        if(urls != null){
            fragments = new ArrayList<>();
            int size = urls.size();
            // Each fragment receives its URL through its arguments Bundle. ImageFragment reads it
            // back in onResume.
            for(int i = 0;i<size;i++){
                ImageFragment imageFragment = new ImageFragment();
                Bundle args = new Bundle();
                args.putString("url",urls.get(i));
                imageFragment.setArguments(args);
                fragments.add(imageFragment);
            }
            Log.i(TAG, "fragment size: " + fragments.size());
            adapter = new MyFragmentAdpter(getSupportFragmentManager(),fragments);

            viewPager.setNoScroll(true);
            viewPager.setAdapter(adapter);
            // Called after setAdapter so the start index refers to real pages. For example, index
            // 2 with five URLs opens the third image.
            viewPager.setCurrentItem(currIndex);
            // Keeps up to three pages on each side of the current page alive, so nearby images are
            // not reloaded when the user steps through them.
            viewPager.setOffscreenPageLimit(3);
        }
    }

    private void initial() {
        mainView = findViewById(R.id.show_image_v);
        preTV = (TextView) findViewById(R.id.show_image_pre_tv);
        nextTV = (TextView) findViewById(R.id.show_image_next_tv);

        mainView.setOnClickListener(this);
        preTV.setOnClickListener(this);
        nextTV.setOnClickListener(this);

        // Starts the first countdown, so the buttons fade out 5 s after the screen opens unless
        // the user acts.
        readyToSetInVisible();
        handler = new Handler(){
            // A single listener serves both fades. It is attached only to the previous-button
            // animator, so its end logic runs once per fade and not twice.
            MyAnimatorListener animatorListener = new MyAnimatorListener();
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case SHOW_WHAT:
                        if(!isShow){
                            isShow = true;
                            preTV.setVisibility(View.VISIBLE);
                            nextTV.setVisibility(View.VISIBLE);
                            ObjectAnimator preAnimator = ObjectAnimator.ofFloat(preTV,"alpha",0.0f,1.0f).setDuration(500);
                            preAnimator.start();
                            ObjectAnimator nextAnimator = ObjectAnimator.ofFloat(nextTV,"alpha",0.0f,1.0f).setDuration(500);
                            nextAnimator.start();
                            // Adding the listener after start() still catches the end, because the
                            // 500 ms animation finishes later on the main thread.
                            preAnimator.addListener(animatorListener);
                        }
                        break;
                    case HIDE_WHAT:
                        // Fades both buttons from alpha 1 to 0 over 1000 ms. The buttons become
                        // GONE only when the listener sees isShow false at the end.
                        isShow = false;
                        ObjectAnimator preAnimator = ObjectAnimator.ofFloat(preTV,"alpha",1.0f,0.0f).setDuration(1000);
                        preAnimator.start();
                        ObjectAnimator nextAnimator = ObjectAnimator.ofFloat(nextTV,"alpha",1.0f,0.0f).setDuration(1000);
                        nextAnimator.start();
                        preAnimator.addListener(animatorListener);
                        break;
                }
            }
        };
    }

    /**
     * Each call starts a new thread that sleeps 5000 ms and then posts HIDE_WHAT. If the thread is
     * interrupted, the error is logged and no hide is sent.
     */
    private void readyToSetInVisible() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    handler.sendEmptyMessage(HIDE_WHAT);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getLocalizedMessage());
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        Log.i("mutiImageActivity","click listener...");
        switch (v.getId()){
            case R.id.show_image_v:
                Log.i("mutiImageActivity","show buttons..");
                // A tap on the image area asks the Handler to fade the buttons back in. That
                // fade-in then schedules its own hide.
                handler.sendEmptyMessage(SHOW_WHAT);
                break;
            case R.id.show_image_pre_tv:
                // At the first page it shows a notice and stays put. Otherwise it steps back one
                // page with a smooth scroll.
                if(currIndex == 0){
                    print("当前已经是第一张");
                }else{
                    currIndex--;
                    viewPager.setCurrentItem(currIndex,true);
                }
                break;
            case R.id.show_image_next_tv:
                // The last valid index is urls.size()-1. With four URLs, pressing next on index 3
                // shows the notice instead of moving.
                if(currIndex == urls.size()-1){
                    print("当前已经是最后一张");
                }else{
                    currIndex++;
                    viewPager.setCurrentItem(currIndex,true);
                }
                break;
        }
    }

    class MyAnimatorListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            Log.i(TAG,"come to animator listener, isShow: "+isShow);
            // isShow tells which fade has just ended: true means a fade-in, so another hide
            // countdown starts; false means a fade-out, so the buttons are removed from layout.
            if(isShow){
                readyToSetInVisible();
            }else if(!isShow){
                preTV.setVisibility(View.GONE);
                nextTV.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

}
