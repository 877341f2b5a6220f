/*
 * Hosts the messaging screen, where a ViewPager of three fragments (conversations, groups and
 * contacts) is kept in step with a three-button radio tab bar. Tapping a tab colours it and moves
 * the pager through onClick. Swiping the pager reaches onPageSelected, which colours and checks
 * the matching tab, so both paths end in the same state. Page indexes 0, 1 and 2 map to the
 * conversation, group and contact tabs in both handlers, and in the order the fragments are added
 * to fragmentList. The static smallCircle and groupList expose this view's widgets to other
 * classes.
 */
package com.android.android_superscholar.z_news.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.android.android_superscholar.adpter.MyFragmentAdpter;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_news.activity.CreateGroupActivity1;
import com.android.android_superscholar.z_news.activity.SearchFriendActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment
        implements  View.OnClickListener,ViewPager.OnPageChangeListener{
    private View view;
    private TextView title,createGroup;//标题
    private RadioGroup radioGroup;//三个选项组
    String TAG="message";
    private RadioButton conversationList,contacts;//三个按钮（groupList见下面的静态字段）
    private ViewPager viewPager;//页面切换
    private FragmentManager manager;//Fragment管理器
    private List<Fragment> fragmentList;//各个fragment的列表
    private ConversationListStaticFragment conversationListStaticFragment;//对话列表
    private GroupListFragment groupListFragment;
    private ContactsFragment contactsFragment;
    private FloatingActionsMenu multiple_actions_down;//多选菜单
    private FloatingActionButton button_jiahao_friend,//多选菜单
            button_jiahao_person,button_jiahao_seek;

    /**
     * Static, so other classes can reach these widgets without a reference to the fragment; they
     * are reassigned on every onCreateView and stay null until the first one runs.
     */
    public static TextView smallCircle;
    public static RadioButton groupList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message, container, false);
        into();
        return view;
    }

    /**
     * Must run after the inflate in onCreateView, because every lookup here reads from view.
     */
    private void into() {
        radioGroup = (RadioGroup) view.findViewById(R.id.message_radioGroup);
        smallCircle=(TextView)view.findViewById(R.id.message_small_circle);
        title=(TextView)view.findViewById(R.id.title_title);
        createGroup=(TextView)view.findViewById(R.id.title_right);
        title.setText(getResources().getText(R.string.message_title));
        createGroup.setOnClickListener(this);
        //对话列表
        conversationList = (RadioButton) view.findViewById(R.id.message_conversationList);
        conversationList.setOnClickListener(this);
        //联系人
        contacts = (RadioButton) view.findViewById(R.id.message_contacts);
        contacts.setOnClickListener(this);

        //群组列表
        groupList = (RadioButton) view.findViewById(R.id.message_groupList);
        groupList.setOnClickListener(this);

        manager = getFragmentManager();
        viewPager = (ViewPager) view.findViewById(R.id.vierPager);
        fragmentList = new ArrayList<>();
        //用于显示对话列表
        conversationListStaticFragment = new ConversationListStaticFragment();
        //群组列表
        groupListFragment=new GroupListFragment();
        //联系人列表
        contactsFragment = new ContactsFragment();
        //添加到列表
        fragmentList.add(conversationListStaticFragment);
        // Insertion order fixes the page index: 0 is conversations, 1 is groups and 2 is contacts,
        // matching the switch cases in onClick and onPageSelected.
        fragmentList.add(groupListFragment);
        fragmentList.add(contactsFragment);

        manager = getFragmentManager();

        viewPager.setAdapter(new MyFragmentAdpter(manager, fragmentList));
        viewPager.setOnPageChangeListener(this);
        // With only three pages, a limit of 3 keeps every page alive once it is built, so
        // switching tabs does not recreate the fragments.
        viewPager.setOffscreenPageLimit(3);

        //第一次进入显示第一个
        conversationList.setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //接口实现标题栏点击跳转Fragment
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_conversationList:
                initImg1();
                // Moving to a different page also fires onPageSelected, which repeats the
                // colouring and checks the same button, so the end state is unchanged.
                viewPager.setCurrentItem(0);
                break;
            case R.id.message_groupList:
                initImg2();
                viewPager.setCurrentItem(1);
                break;
            case R.id.message_contacts:
                initImg3();
                viewPager.setCurrentItem(2);
                break;
            case R.id.button_jiahao_friend:
                // Group creation needs a logged-in user; otherwise the login screen opens instead,
                // while the person search below opens with no such check.
                if(!AppConfig.loginState){
                    toActivity(LoginActivity.class);
                }else{
                    Intent intent = new Intent(getActivity(), CreateGroupActivity1.class);
                    startActivity(intent);
                }
                break;
            case R.id.button_jiahao_person:
                toActivity(SearchFriendActivity.class);
                break;
        }
    }

    @Override
    public void load() {
    }

    @Override
    public void noLoad() {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    //ViewPager翻页监听
    @Override
    public void onPageSelected(int position) {

        // Reached on swipes as well as on setCurrentItem; for example, swiping from the first page
        // to the second gives position 1, which turns the group tab red and checks it.
        if (position == 0) {
            initImg1();
            conversationList.setChecked(true);
        } else if (position == 1) {
            initImg2();
            groupList.setChecked(true);
        } else if (position == 2) {
            initImg3();
            contacts.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    //初始化下面颜色
    public void initImg1(){
        conversationList.setTextColor(getResources().getColor(R.color.lightRed));
        groupList.setTextColor(getResources().getColor(R.color.mydimgray));
        contacts.setTextColor(getResources().getColor(R.color.mydimgray));
    }
    public void initImg2(){
        conversationList.setTextColor(getResources().getColor(R.color.mydimgray));
        groupList.setTextColor(getResources().getColor(R.color.lightRed));
        contacts.setTextColor(getResources().getColor(R.color.mydimgray));
    }
    public void initImg3(){
        conversationList.setTextColor(getResources().getColor(R.color.mydimgray));
        groupList.setTextColor(getResources().getColor(R.color.mydimgray));
        contacts.setTextColor(getResources().getColor(R.color.lightRed));
    }

}
