/*
 * Shows the groups the user belongs to as rows of picture and name. updateList swaps in a new list
 * and redraws, and getCount treats a null list as empty while logging the size on each call.
 * getView inflates a row only when no view is recycled and otherwise reuses the ViewHolder stored
 * as its tag.
 */
package com.android.android_superscholar.z_news.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.z_news.bean.Groups;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class MyGroupListAdapter extends BaseAdapter {

    private final String TAG = "myGroupAdapter";
    private LayoutInflater inflater;
    private List<Groups> list;
    private Context context;
    private ImageLoader imageLoader;

    public MyGroupListAdapter(Context context,List<Groups> list){

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.imageLoader = ImageUtil.getDoubleCacheLruImageLoader(context);
    }


    @Override
    public int getCount() {
        int count = 0;
        if(this.list == null){
            count = 0;
        } else {
            Log.i(TAG,"size is: "+list.size());
            count = list.size();
        }
        return count;
    }

    @Override
    public Groups getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the given list by reference and calls notifyDataSetChanged, so that the list view
     * queries the count and rows again.
     */
    public void updateList(List<Groups> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is read back through its tag; every view inflated here gets a ViewHolder
        // tag.
        if(convertView==null){
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.groups,null);
            holder.img=(RoundCornerImageView)convertView.findViewById(R.id.mygroups_img);
            // The tag holds the position at inflation time and is not changed when the view is
            // reused for another position.
            holder.img.setTag(position);//打上标记
            holder.name=(TextView)convertView.findViewById(R.id.mygroups_name);
            convertView.setTag(holder);
        }

        final Groups tempGroup = list.get(position);
        final ViewHolder holder = (ViewHolder)convertView.getTag();

        // The placeholder and error images are set on each binding; the URL is passed unchecked to
        // setImageUrl.
        holder.img.setDefaultImageResId(R.drawable.xueba_background_friend_all);
        holder.img.setErrorImageResId(R.drawable.xueba_background_friend_all);
        holder.img.setImageUrl(tempGroup.getGroupPic(),imageLoader);

        holder.name.setText(tempGroup.getName());
        return convertView;
    }
    class ViewHolder{
        RoundCornerImageView img;
        TextView name;
    }
}
