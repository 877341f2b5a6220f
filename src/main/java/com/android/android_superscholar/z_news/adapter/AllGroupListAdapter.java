/*
 * Lists groups for browsing and joining, with each row showing a group's picture, name, type,
 * member count against a fixed cap of 500, introduction and a join button. getView reuses row
 * views through ViewHolder tags and binds the Groups at that position. For a group under 500
 * members, the button posts a join request; on a "1" reply, the group is added to AppConfig.user's
 * joined groups, MainActivity is opened with mark 2, the group is saved locally and RongIM gets a
 * provider for it. After any reply, the row is removed through del, which changes the list handed
 * to the constructor and redraws.
 */
package com.android.android_superscholar.z_news.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.z_news.bean.Groups;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllGroupListAdapter extends BaseAdapter {
    private static final String TAG = AllGroupListAdapter.class.getSimpleName() ;
    private List<Groups> list;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * A single dialog field serves all rows; each join click stores a new dialog here, and the
     * request callbacks dismiss whichever dialog is stored at the moment they run.
     */
    private ProgressDialog pd;
    private ImageLoader imageLoader;

    /**
     * The list is kept by reference, so del changes the caller's list too; a null list yields a
     * count of zero.
     */
    public AllGroupListAdapter(Context context,List list) {
        mLayoutInflater=LayoutInflater.from(context);
        this.mContext=context;
        this.list = list;
        // One image loader built from the context is shared by every row.
        imageLoader = ImageUtil.getDoubleCacheLruImageLoader(mContext);
    }
    @Override
    public int getCount() {
        return this.list == null ? 0:this.list.size();
    }

    @Override
    public Groups getItem(int position) {
        return this.list.get(position);
    }
    /**
     * Removes the entry at position and redraws; every later entry moves down one position.
     */
    public void del(int position){
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change after del.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // A view with no tag is inflated fresh; only views made here, which carry a ViewHolder
        // tag, are reused.
        if (convertView == null || convertView.getTag() == null){
            convertView=mLayoutInflater.inflate(R.layout.de_item_group,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.GroupImg=(RoundCornerImageView)convertView.findViewById(R.id.group_img);
            viewHolder.GroupName=(TextView) convertView.findViewById(R.id.group_name);
            viewHolder.GroupType=(TextView) convertView.findViewById(R.id.group_type);
            viewHolder.GroupNum=(TextView) convertView.findViewById(R.id.group_num);
            viewHolder.GroupSum=(TextView) convertView.findViewById(R.id.group_sum);
            viewHolder.GroupJoin = (TextView) convertView.findViewById(R.id.group_join);
            viewHolder.group_recommend=(TextView) convertView.findViewById(R.id.group_recommend);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }

        final Groups group = list.get(position);
        // The placeholder is set on every binding because the view may be recycled from another
        // row.
        viewHolder.GroupImg.setDefaultImageResId(R.drawable.xueba_background_friend_all);
        viewHolder.GroupImg.setErrorImageResId(R.drawable.xueba_background_friend_all);
        // A null or blank URL shows the placeholder resource directly instead of starting a load.
        if(group.getGroupPic()!=null&&group.getGroupPic().trim().length()>0) {
            viewHolder.GroupImg.setImageUrl(group.getGroupPic(), imageLoader);
        } else {
            viewHolder.GroupImg.setImageResource(R.drawable.xueba_background_friend_all);
        }
        viewHolder.GroupName.setText(group.getName());
        viewHolder.GroupType.setText(group.getType());
        // Together with the fixed "/500", a group of 37 members reads "37/500".
        viewHolder.GroupNum.setText(group.getCount()+"");
        viewHolder.GroupSum.setText("/500");
        viewHolder.group_recommend.setText(group.getIntroduce());


        // At 500 members or more, the button reads "群已满" and its listener is cleared; this matters
        // because a recycled view may still carry a join listener from another row.
        if(group.getCount()>=500){
            viewHolder.GroupJoin.setText("群已满");
            viewHolder.GroupJoin.setOnClickListener(null);
        }else{
            viewHolder.GroupJoin.setText("加入");
            viewHolder.GroupJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pd=ProgressDialog.show(mContext, "", "");
                    // Each click builds a new request that captures this row's group and position.
                    StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.JOIN_GROUP_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response.equals("1")) {
                                Toast.makeText(mContext, "加入成功", Toast.LENGTH_SHORT).show();
                                // Adds the group to the in-memory joined list of AppConfig.user,
                                // which other screens read.
                                AppConfig.user.getJoinedGroups().add(group);

                                // switch MainActivity to the group list
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.putExtra("mark",2);
                                mContext.startActivity(intent);
                                Log.i(TAG,"joined group: "+ group);

                                //save joined group into database
                                UserUtil.getGroupDao(mContext).save(group);
                                Log.i(TAG, "save gorup info okay.");

                                //update rongyun listener
                                RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                                    @Override
                                    public Group getGroupInfo(String id) {
                                        return id.equals(group.getId()+"") ? new Group(group.getId()+"", group.getName()+"", Uri.parse(group.getGroupPic()+"")) : null;
                                    }
                                }, true);
                            }
                            // Runs for every server reply, "1" or not, and removes the entry at
                            // the position captured when the row was bound.
                            del(position);
                            pd.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A network error keeps the row and only shows a toast.
                            pd.dismiss();
                            Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Form fields for the join request: group id, name and introduction
                            // from the captured group, plus the current user's id from
                            // AppConfig.user.
                            Map<String, String> mp = new HashMap<String, String>();
                            mp.put("groupId", String.valueOf(group.getId()));
                            mp.put("groupName", group.getName());
                            mp.put("userId", String.valueOf(AppConfig.user.getUser().getId()));
                            mp.put("introduce", group.getIntroduce());
                            return mp;
                        }
                    };
                    // Each click creates its own Volley request queue from the context.
                    Volley.newRequestQueue(mContext).add(request);
                }
            });
        }

        return convertView;
    }


    /**
     * Holds a row's views so that rebinding skips findViewById; it is stored as the row view's
     * tag.
     */
    static class ViewHolder{
        RoundCornerImageView GroupImg;   //群头标
        TextView GroupName;   //群名称
        TextView GroupType; //群类型
        TextView GroupNum; //现有人数
        TextView GroupSum; //人数上限
        TextView GroupJoin;  //加入群按钮
        TextView group_recommend;
    }

}
