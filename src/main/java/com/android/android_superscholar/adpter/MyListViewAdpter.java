/*
 * Binds a list of BaenLICai items to rows of the li_cai_my_list_view layout, one item per row,
 * filling an image and six text fields from the item's getters. Each newly inflated row caches its
 * child views in a DataHandler stored as the view's tag, so a recycled row skips findViewById.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.android_superscholar.R;

import java.util.List;

public class MyListViewAdpter extends BaseAdapter {

	private List<BaenLICai> list;
	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * Holds the seven child views of one row so that a recycled convertView can be rebound without
	 * looking them up again.
	 */
	class DataHandler {
		private ImageView imageView;
		private TextView name, address, classs, RMB, distance, starlevel;
	}

	public MyListViewAdpter(Context context, List<BaenLICai> list) {
		super();
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BaenLICai getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BaenLICai mBaen = getItem(position);
		DataHandler handler;
		// A null convertView means there is no row to recycle, so one is inflated and its children
		// are looked up once; otherwise the handler is read back from the tag set below.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.li_cai_my_list_view, null);
			handler = new DataHandler();
			handler.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			handler.name = (TextView) convertView.findViewById(R.id.textView1);
			handler.address = (TextView) convertView
					.findViewById(R.id.textView2);
			handler.classs = (TextView) convertView.findViewById(R.id.textView3);
			handler.RMB = (TextView) convertView.findViewById(R.id.tv4);
			handler.distance = (TextView)convertView.findViewById(R.id.tv5);
			handler.starlevel = (TextView)convertView.findViewById(R.id.tv6);

		} else {
			handler = (DataHandler) convertView.getTag();
		}
		// getImage is passed to setImageResource, so it has to return a drawable resource id.
		handler.imageView.setImageResource(mBaen.getImage());
		handler.name.setText(mBaen.getName());
		handler.address.setText(mBaen.getAddress());
		handler.classs.setText(mBaen.getClasss());
		handler.RMB.setText(mBaen.getRMB());
		handler.distance.setText(mBaen.getDistance());
		handler.starlevel.setText(mBaen.getStarlevel());
		// Setting the tag after binding keeps the handler attached for the next time this view
		// comes back as convertView.
		convertView.setTag(handler);
		return convertView;
	}

}
