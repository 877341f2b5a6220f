/*
 * Shows the scholar's home page: name, education, verification status, head image, a four-image ad
 * banner and a new-bill tip. isLogin is the one refresh path. It runs from onCreateView, onResume,
 * onActivityResult and load, and fills the views from AppConfig.user when logged in or clears them
 * when not. Clicks on verification, money and course info go to their screens when logged in and
 * to the login screen with request code 2 when not. A broadcast receiver, registered on the first
 * logged-in refresh and unregistered in onDestroy, shows the tip when a new-booking broadcast
 * arrives.
 */
package com.android.android_superscholar.z_homepage.superscholar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.BannerLayout;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.util.VolleyUtil;
import com.android.android_superscholar.view.NormalRoundCornerImageView;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.FragmentSuperAdFourActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.FragmentSuperAdOneActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.FragmentSuperAdThreeActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.FragmentSuperAdTwoActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperMyCertificationActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperSchoolBeginsActivity;

import java.util.ArrayList;
import java.util.List;

public class SuperHomePageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The inflated layout, kept so that into can look up the child views.
     */
    private View view;//布局
    private TextView approveStatusTV;//认证状态的textview
    private TextView name;//昵称
    private TextView grade;//年级
    private LinearLayout superhome_personaldetail;//个人信息
    private RelativeLayout superhome_approvedetail;//认证信息
    private TextView superhome_schoolbegins;//开课信息
    private TextView superhome_myMoney;
    private NormalRoundCornerImageView headIV;//头像
    private BannerLayout bannerLayout;
    private TextView tipTV;//tip
    /**
     * Stays null until the first logged-in refresh; the null check in isLogin keeps it from being
     * registered twice.
     */
    private SuperHomePageReceiver receiver;//广播接收器

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // into must run before isLogin, because isLogin writes to the views that into looks up.
        view = inflater.inflate(R.layout.fragment_super_home_page, null);
        Log.i("xueba_house_a", "onCreateView");
        into();//加载控件
        isLogin();//判断是否登录过
        return view;
    }

    @Override
    public void onResume() {
        // Refreshing here makes the views match the current AppConfig state each time the fragment
        // resumes.
        super.onResume();
        isLogin();//判断是否登录过
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 8 sets the label to under review, but isLogin runs right after. When
        // logged in, it rewrites the label from identityStatus, so this text stays only if that
        // value is 1 or outside 0 to 2; when logged out, it is replaced by the not-verified text.
        if (resultCode == 8) {
            approveStatusTV.setText("审核中");
        }
        isLogin();
    }

    @Override
    public void load() {
        Log.i("xueba_house_a", "load" + AppConfig.loginState);
        Log.i("aa", "load" + AppConfig.loginState);
        Log.i("aa", "load" + AppConfig.loginState);
        //防止由于布局文件未加载完成时运行到此处,出现空指针异常
        if (name != null && grade != null) {
            isLogin();//判断是否登录过
        }
    }

    @Override
    public void noLoad() {
    }

    //加载控件
    private void into() {
        name = (TextView) view.findViewById(R.id.superhomepage_name);
        grade = (TextView) view.findViewById(R.id.superhomepage_grade);
        superhome_personaldetail = (LinearLayout) view.findViewById(R.id.superhome_personaldetail);
        superhome_personaldetail.setOnClickListener(this);
        superhome_approvedetail = (RelativeLayout) view.findViewById(R.id.superhome_approvedetail);
        superhome_approvedetail.setOnClickListener(this);
        superhome_myMoney = (TextView) view.findViewById(R.id.superhome_myMoney);
        superhome_myMoney.setOnClickListener(this);
        superhome_schoolbegins = (TextView) view.findViewById(R.id.superhome_schoolbegins);
        superhome_schoolbegins.setOnClickListener(this);
        approveStatusTV = (TextView) view.findViewById(R.id.superhomepage_approve_status);
        headIV = (NormalRoundCornerImageView) view.findViewById(R.id.superhomepage_head_nriv);
        tipTV = (TextView) view.findViewById(R.id.superhomepage_tip_tv);
        bannerLayout = (BannerLayout) view.findViewById(R.id.banner);
        List<String> urls = new ArrayList<>();
        urls.add(ServerConfig.SERVER_IMAGE_NAME_AD + "xueba_house_a.jpg");
        urls.add(ServerConfig.SERVER_IMAGE_NAME_AD + "xueba_house_b.jpg");
        urls.add(ServerConfig.SERVER_IMAGE_NAME_AD + "xueba_house_c.jpg");
        urls.add(ServerConfig.SERVER_IMAGE_NAME_AD + "xueba_house_d.jpg");
        bannerLayout.setViewUrls(urls);
        //为图片绑定点击事件
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Banner positions 0 to 3 follow the order of the URLs above; any other position
                // does nothing.
                switch (position) {
                    case 0:
                        toActivity(FragmentSuperAdOneActivity.class);
                        break;
                    case 1:
                        toActivity(FragmentSuperAdTwoActivity.class);
                        break;
                    case 2:
                        toActivity(FragmentSuperAdThreeActivity.class);
                        break;
                    case 3:
                        toActivity(FragmentSuperAdFourActivity.class);
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.superhome_personaldetail://个人详情
                // The host must be MainActivity or this cast throws; the personal area opens the
                // menu whether or not the user is logged in.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.toggleMenu();
                break;
            case R.id.superhome_approvedetail://认证
                if (AppConfig.loginState) {//判断是否登录过
                    // Certification opens only while the label shows the not-verified text, so
                    // taps while under review or verified do nothing. The check reads the label,
                    // so it depends on isLogin having set it.
                    if (approveStatusTV.getText().toString().equals("未认证")) {
                        toActivity(SuperMyCertificationActivity.class);
                    }
                } else {
                    // Logged-out users are sent to the login screen through the base class helper
                    // with request code 2.
                    toActivity3(LoginActivity.class, 2);
                }
                break;
            case R.id.superhome_myMoney:
                if (AppConfig.loginState) {//判断是否登录过
                    // Logged-in users only get a toast here.
                    print("敬请期待");
                } else {
                    toActivity3(LoginActivity.class, 2);
                }
                break;
            case R.id.superhome_schoolbegins://开课信息
                if (AppConfig.loginState) {//判断是否登录过
                    toActivity(SuperSchoolBeginsActivity.class);
                } else {
                    toActivity3(LoginActivity.class, 2);
                }
                break;
        }
    }

    //判断是否登录过
    public void isLogin() {
        if (AppConfig.loginState) {
            Log.i("xueba_house_a", "已登录  变昵称");
            // Falls back to the cellphone number when the nickname is null or empty.
            if ((AppConfig.user.getUser().getNickname() != null) && !AppConfig.user.getUser().getNickname().isEmpty()) {
                name.setText(AppConfig.user.getUser().getNickname());
            } else {
                name.setText(AppConfig.user.getUser().getCellphone());
            }
            grade.setText(AppConfig.user.getUser().getEduBg());
            // Status 0, 1 and 2 map to not verified, under review and verified; any other value
            // leaves the label as it was.
            switch (AppConfig.user.getUser().getIdentityStatus()) {//设置认证状态
                case 0:
                    approveStatusTV.setText("未认证");
                    break;
                case 1:
                    approveStatusTV.setText("审核中");
                    break;
                case 2:
                    approveStatusTV.setText("已认证");
                    break;
            }
            VolleyUtil.requestHeadImage(AppConfig.user.getUser().getHeadPic(), headIV, getContext());
            // The tip shows whether the local booking DAO holds a new bill at the time of this
            // refresh.
            if (UserUtil.getDateSubjectDao(getContext()).hasNewBill()) {//账单tip
                tipTV.setVisibility(View.VISIBLE);
            } else {
                tipTV.setVisibility(View.GONE);
            }
            //注册广播接收器
            if (receiver == null) {
                receiver = new SuperHomePageReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("notify_ss_date_subject_new");
                getActivity().registerReceiver(receiver,intentFilter);
            }
        } else {
            Log.i("xueba_house_a", "未登录  ");
            name.setText("未登录");
            // 清除上一个用户的资料
            grade.setText("");
            approveStatusTV.setText("未认证");
            headIV.setImageDrawable(null);
            tipTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        /**
         * 取消 接收器
         */
        if (receiver != null) {
            // Unregisters through the activity it was registered with, so the fragment must still
            // be attached at this point.
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * -- 接收 约课信息的广播接收器
     */
    class SuperHomePageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The isShown check skips the call when the tip is already on screen.
            if (intent.getAction().equals("notify_ss_date_subject_new") && !tipTV.isShown()) {
                tipTV.setVisibility(View.VISIBLE);
            }
        }
    }
}
