/*
 * Home page holding three swipeable tabs in a NoScrollViewPager: WeakHomeSuperFragment,
 * WeakHomeStudentFragment and WeakHomeGroupFragment. An avatar at the top toggles the MainActivity
 * side menu. into builds the three fragments in that fixed order, so pager positions 0, 1 and 2
 * match the three radio buttons. Tab clicks move the pager and swipes arrive in onPageSelected.
 * Both paths check the matching radio button and show exactly one of the three top actions: map,
 * filter or create group. onResume reloads the avatar.
 */
package com.android.android_superscholar.z_homepage.weakschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.adpter.MyFragmentAdpter;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.VolleyUtil;
import com.android.android_superscholar.view.NoScrollViewPager;
import com.android.android_superscholar.view.NormalCircleImageView;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.SiftingActivity;
import com.android.android_superscholar.z_news.activity.CreateGroupActivity1;

import java.util.ArrayList;
import java.util.List;

public class WeakHomePageFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private NormalCircleImageView weak_home_data;
    private RadioButton weak_home_xueba;
    private RadioButton weak_home_person;
    private RadioButton weak_home_group;
    private TextView weak_home_xueba_geo;
    private TextView weak_home_xueba_sifting;
    private TextView weak_home_xueba_found;
    private WeakHomeSuperFragment weakHomeSuperFragment;
    private WeakHomeStudentFragment weakHomeStudentFragment;
    private WeakHomeGroupFragment weakHomeGroupFragment;
    private List<Fragment> list;
    private View view;
    private NoScrollViewPager viewPager;
    private MyFragmentAdpter myFragmentAdpter;
    private FragmentManager fragmentManager;
    private final String TAG = "WEAKHOMEPAGE";
    /**
     * Request code passed with startActivityForResult when opening CreateGroupActivity1.
     */
    protected final static int REF = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_weak_home_page, null);

        into();

        return view;
    }

    /**
     * Nothing to load here; the page's content lives in the three child fragments.
     */
    @Override
    public void load() {

    }

    @Override
    public void noLoad() {

    }

    private void into() {
        // Uses the activity's fragment manager rather than a child one, so the tab fragments are
        // managed by the host activity.
        fragmentManager = getActivity().getSupportFragmentManager();
        weak_home_data = (NormalCircleImageView) view.findViewById(R.id.weak_home_data);
        weak_home_data.setOnClickListener(this);
        weak_home_xueba = (RadioButton) view.findViewById(R.id.weak_home_xueba);
        weak_home_xueba.setOnClickListener(this);
        weak_home_person = (RadioButton) view.findViewById(R.id.weak_home_person);
        weak_home_person.setOnClickListener(this);
        weak_home_group = (RadioButton) view.findViewById(R.id.weak_home_group);
        weak_home_group.setOnClickListener(this);
        weak_home_xueba_geo = (TextView) view.findViewById(R.id.weak_home_xueba_geo);
        weak_home_xueba_geo.setOnClickListener(this);
        weak_home_xueba_sifting = (TextView) view.findViewById(R.id.weak_home_xueba_sifting);
        weak_home_xueba_sifting.setOnClickListener(this);
        weak_home_xueba_found = (TextView) view.findViewById(R.id.weak_home_xueba_found);
        weak_home_xueba_found.setOnClickListener(this);

        weakHomeSuperFragment = new WeakHomeSuperFragment();
        weakHomeStudentFragment = new WeakHomeStudentFragment();
        weakHomeGroupFragment = new WeakHomeGroupFragment();

        // The order here fixes the tab positions used by onClick and onPageSelected: 0 is
        // WeakHomeSuperFragment, 1 WeakHomeStudentFragment, 2 WeakHomeGroupFragment.
        list = new ArrayList<Fragment>();
        list.add(weakHomeSuperFragment);
        list.add(weakHomeStudentFragment);
        list.add(weakHomeGroupFragment);


        viewPager = (NoScrollViewPager) view.findViewById(R.id.supermain_viewpager_home);
        viewPager.setNoScroll(false);
        myFragmentAdpter = new MyFragmentAdpter(fragmentManager, list);
        viewPager.setAdapter(myFragmentAdpter);
        // A limit of 3 is more than the two other pages, so the pager keeps all three pages rather
        // than dropping distant ones when the tab changes.
        viewPager.setOffscreenPageLimit(3);//至少预加载三页面
        // Swipes reach onPageSelected, which keeps the radio buttons and top actions in step with
        // the page.
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weak_home_data:
                // The cast assumes this fragment is hosted by MainActivity.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.toggleMenu();
                break;
            case R.id.weak_home_xueba:
                //页面跳转
                viewPager.setCurrentItem(0);
                setGone();
                weak_home_xueba_geo.setVisibility(View.VISIBLE);
                break;
            case R.id.weak_home_person:
                //页面跳转
                viewPager.setCurrentItem(1);
                setGone();
                weak_home_xueba_sifting.setVisibility(View.VISIBLE);
                break;
            case R.id.weak_home_group:
                //页面跳转
                viewPager.setCurrentItem(2);
                setGone();
                weak_home_xueba_found.setVisibility(View.VISIBLE);
                break;
            case R.id.weak_home_xueba_geo:
                //地图
                print("即将开放，敬请期待！");
                break;
            case R.id.weak_home_xueba_sifting:
                //筛选
                toActivity(SiftingActivity.class);
                break;
            case R.id.weak_home_xueba_found:
                //创群
                if (!AppConfig.loginState) {
                    toActivity(LoginActivity.class);
                } else {
                    //需要登录之后才可以创群
                    Intent intent = new Intent(getActivity(), CreateGroupActivity1.class);
                    // Started for a result with REF, so the reply can be matched to this request.
                    startActivityForResult(intent, REF);
                }
                break;
        }
    }

    /**
     * 顶部按钮控制隐藏
     */
    private void setGone() {
        // Called before showing one action, so only the current tab's action stays visible.
        weak_home_xueba_geo.setVisibility(View.GONE);
        weak_home_xueba_sifting.setVisibility(View.GONE);
        weak_home_xueba_found.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar on every resume so a changed head picture appears. Logged out,
        // AppConfig.user is null and there is none.
        if (AppConfig.user != null) {
            VolleyUtil.requestHeadImage(AppConfig.user.getUser().getHeadPic(),weak_home_data,getContext());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and for the setCurrentItem calls in onClick, so a tab click ends in the
        // same state either way. Positions outside 0 to 2 change nothing.
        switch (position) {
            case 0:
                weak_home_xueba.setChecked(true);
                setGone();
                weak_home_xueba_geo.setVisibility(View.VISIBLE);
                break;
            case 1:
                weak_home_person.setChecked(true);
                setGone();
                weak_home_xueba_sifting.setVisibility(View.VISIBLE);
                break;
            case 2:
                weak_home_group.setChecked(true);
                setGone();
                weak_home_xueba_found.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
