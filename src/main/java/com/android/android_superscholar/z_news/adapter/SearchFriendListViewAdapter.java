/*
 * Displays friend search results as rows of portrait and nickname built from a list of Friend
 * objects. A null list counts as empty. getView reuses row views through a ViewHolder tag and
 * loads each portrait through one shared image loader.
 */
package com.android.android_superscholar.z_news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.z_news.bean.Friend;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class SearchFriendListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<Friend> mlist;
    private LayoutInflater mInflater;

    private ImageLoader imageLoader;

    public SearchFriendListViewAdapter(Context context, List<Friend> list) {
        super();
        mContext = context;
        mlist = list;
        mInflater = LayoutInflater.from(context);

        this.imageLoader = ImageUtil.getDoubleCacheLruImageLoader(context);
    }

    @Override
    public int getCount() {
        return mlist==null?0:mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Friend at position typed as Object, so callers must cast it.
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a null convertView is inflated; any recycled view is assumed to carry the
        // ViewHolder tag set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.searchfriend, null);
            holder =new ViewHolder();
            holder.headImg = (RoundCornerImageView) convertView.findViewById(R.id.search_friend_headimg);
            holder.nickName = (TextView) convertView.findViewById(R.id.search_friend_nickname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The portrait URL goes straight to the view with the shared loader; this adapter sets no
        // default or error image.
        holder.headImg.setImageUrl(mlist.get(position).getPortrait(),imageLoader);
        holder.nickName.setText(mlist.get(position).getNickname());

        return convertView;
    }

    private class ViewHolder {
        RoundCornerImageView headImg;
        TextView nickName;
    }

}
