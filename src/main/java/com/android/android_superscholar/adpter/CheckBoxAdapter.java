/*
 * Lists strings as check boxes in rows and keeps at most one of them checked, the way a radio
 * group does. Each inflated row's holder is remembered, so a click can uncheck every other created
 * box directly, while selectedIndex sets the checked state whenever rows are rebound. A registered
 * CheckListener is told after each click.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.android.android_superscholar.R;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	class ViewHolder{
		CheckBox checkBox;
	}
	private List<String> list;
	/**
	 * Index into list of the chosen item; -1 means nothing has been chosen yet.
	 */
	private int selectedIndex = -1;
	private MyListener listener = new MyListener();
	/**
	 * Grows only when a new row view is inflated, so it holds one holder per created view,
	 * including views that are later recycled.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	private CheckListener myCheckListener;
	public CheckBoxAdapter(){
	}
	public CheckBoxAdapter(Context context,List<String> list){
		this();
		this.inflater = LayoutInflater.from(context);
		this.list = list;		
	}
	
	public CheckBoxAdapter(Context context,String[] strings){
		this();
		this.inflater = LayoutInflater.from(context);
		this.list = new ArrayList<String>(strings.length);
		for (int i = 0; i < strings.length; i++) {
			list.add(strings[i]);
		}	
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String contentText = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fss_date_layout, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.checkBox.setOnClickListener(listener);
			convertView.setTag(holder);
			holders.add(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled views keep their old checked state, so it is set on every bind from
		// selectedIndex.
		if (position == selectedIndex) {
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setText(contentText);
		holder.checkBox.setFocusable(false);
		return convertView;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Does not refresh any rows; visible boxes change only when getView next binds them.
	 */
	public void setSelectedItem(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	// Keeps a single check box checked at a time
	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Log.i("FSSDateActivity", "come into adapter on click listener");
			CheckBox checkBox = (CheckBox) v;
			if (checkBox.isChecked()) {
				CharSequence text = checkBox.getText();
				selectedIndex = list.indexOf(text.toString());
			}else if (!checkBox.isChecked()) {
				checkBox.setChecked(true);
			}
			Log.i("FSSDateActivity","selected index: "+selectedIndex);
			int count = holders.size();
			for (int i = 0; i < count; i++) {
				if (holders.get(i).checkBox != checkBox) {
					if (holders.get(i).checkBox.isChecked()) {
						holders.get(i).checkBox.setChecked(false);
					}
				}
			}
			if (myCheckListener != null) {
				myCheckListener.checkedChanged();
			}
		}		
	}
	public void setMyCheckListener(CheckListener checkListener){
		this.myCheckListener = checkListener;
	}
	public static interface CheckListener{
		void checkedChanged();
	}
	/**
	 * Returns null while selectedIndex is -1.
	 */
	public String getCurrItem(){
		if (selectedIndex != -1) {
			return getItem(selectedIndex);
		}else {
			return null;
		}
	}
}
