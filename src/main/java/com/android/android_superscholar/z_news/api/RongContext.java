package com.android.android_superscholar.z_news.api;

import android.content.Context;

/**
 * 应用上下文
 */
public class RongContext  {
    private static RongContext mDemoContext;
    public Context mContext;

    private RongContext(Context context) {
        this.mContext = context;
        mDemoContext = this;
    }
    public static RongContext getInstance() {
        if(mDemoContext == null) {
            mDemoContext = new RongContext();
        }
        return mDemoContext;
    }

    private RongContext() {
    }

    public static void init(Context context) {
        mDemoContext = new RongContext(context);
    }


}
