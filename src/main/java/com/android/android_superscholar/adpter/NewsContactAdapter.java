/*
 * Lists contacts sorted by ContactComparator, with a portrait loaded by URL, a display name, and a
 * search-key header shown only on the first contact of each key group. maskFriendList sets those
 * header flags and has to run after every sort or removal. The constructor and updateData sort and
 * then re-mark, and delete removes and then re-mark. updateData and delete also call
 * notifyDataSetChanged, and getView reads the flags.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.comparator.ContactComparator;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.z_news.bean.Friend;

import java.util.Collections;
import java.util.List;

public class NewsContactAdapter extends BaseAdapter {
	private final String TAG = "newsContact";
	private Context context;
	private List<Friend> list;
	private LayoutInflater inflater;
	private ContactComparator contactComparator;
	
	public NewsContactAdapter(Context context,List<Friend> list){
		this.context = context;
		this.list = list;
		
		this.inflater = LayoutInflater.from(context);
		this.contactComparator = new ContactComparator();
		if(list!=null){
	        // Collections.sort reorders the caller's list in place, so the caller sees the sorted
	        // order as well.
	        Collections.sort(list,contactComparator);
		}
		
		// mask list to be selected
		maskFriendList();
	}
	
	/**
	 * @Description fill in friendList setSelected
	 */
	private void maskFriendList(){
		// A null or empty list has nothing to mark.
		if(list!=null&&list.size()>=1){
			// mark the selected list
			char selectedMark=list.get(0).getSearchKey();
			
			// if ★ then change it to '\0' 0 of char
			if(selectedMark==AppConfig.NICKNAME_SEARCH_KEY){
				// Resetting to '\0' lets the first later item whose key is above zero, other than
				// the nickname key, count as a new group.
				selectedMark='\0';
			}
			
			list.get(0).setSelected(true);
			
			int listLen = list.size();
			if(listLen>=2){
				Log.i(TAG, "search key: "+list.get(0).getSearchKey());
				// Because the list is sorted, a key greater than the last marked one starts a new
				// group; for keys a, a, b, c, c, items 0, 2 and 3 are selected. Items after the
				// first that have the nickname key are never selected.
				for(int i=1;i<listLen;i++){
					char comapareMark = list.get(i).getSearchKey();
					Log.i(TAG, "search key: "+comapareMark);
					
					if(comapareMark>selectedMark&&comapareMark!=AppConfig.NICKNAME_SEARCH_KEY){
						selectedMark = comapareMark;
						
						// set selected
						list.get(i).setSelected(true);
					}else{
						
						// set unSelected
						list.get(i).setSelected(false);
					}
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		// A null list yields an empty view instead of failing.
		return list==null?0:list.size();
	}

	@Override
	public Friend getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * @Description update the data, sort, mask then update ui
	 * @param list
	 */
	public void updateData(List<Friend> list){
		this.list = list;
		
		if(this.list!=null){
			Collections.sort(list,contactComparator);
		}

		// mask the selected item
		maskFriendList();
				
		notifyDataSetChanged();
	}
	
	/**
	 * @Description remove the chosen item at position
	 * @param position
	 */
	public void delete(int position){
		// position must be a valid index into a non-null list. The remaining items are re-marked
		// because the removed row may have carried its group's header.
		this.list.remove(position);

		// mask the selected item
		maskFriendList();
		
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Friend mFriend = getItem(position);
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_news_contact_layout, null);
			
			viewHolder = new ViewHolder();
			viewHolder.searchKeyTV = (TextView) convertView.findViewById(R.id.item_news_contact_searchkey_tv);
			viewHolder.headPicRCIV = (RoundCornerImageView) convertView.findViewById(R.id.item_news_contact_head_rciv);
			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.item_news_contact_name_tv);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(mFriend.isSelected()){
			viewHolder.searchKeyTV.setVisibility(View.VISIBLE);
			
			if(mFriend.getSearchKey()==AppConfig.NICKNAME_SEARCH_KEY){
				viewHolder.searchKeyTV.setText(""+mFriend.getSearchKey());
			}else{
				// Subtracting 32 maps a lowercase ASCII letter to its uppercase form, so 'b' (98)
				// becomes 'B' (66).
				char key = (char) (mFriend.getSearchKey()-32);
				viewHolder.searchKeyTV.setText(""+key);
			}
		}else{
			// GONE rather than INVISIBLE means rows without a header take up no space.
			viewHolder.searchKeyTV.setVisibility(View.GONE);
		}
		
        // 头像显示
        // 设置默认显示图和错误图
        viewHolder.headPicRCIV.setDefaultImageResId(R.drawable.xueba_img_man);
        // The default and error images are set before setImageUrl, so they are in place when the
        // request starts.
        viewHolder.headPicRCIV.setErrorImageResId(R.drawable.xueba_img_man);
        // 执行一次图片请求
        viewHolder.headPicRCIV.setImageUrl(mFriend.getPortrait(), ImageUtil.getDoubleCacheLruImageLoader(context));
		
        // 姓名显示
        if(mFriend.getRemark()!=null&&!"".equals(mFriend.getRemark())){
        	// A non-empty remark takes priority over the nickname.
        	viewHolder.nameTV.setText(mFriend.getRemark());
        }else{
        	viewHolder.nameTV.setText(mFriend.getNickname());
        }
        
		return convertView;
	}
	
	class ViewHolder{
		TextView searchKeyTV;
		RoundCornerImageView headPicRCIV;
		TextView nameTV;
	}

}
