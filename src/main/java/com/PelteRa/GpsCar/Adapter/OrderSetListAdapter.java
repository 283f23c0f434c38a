/*
 * Feeds a ListView with OrderSetModel rows, one TextView per row showing OrderTitle. Recycled rows
 * are reused through an ItemView kept in the view's tag. The list is set only in the constructor;
 * no method here replaces it.
 */
package com.PelteRa.GpsCar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelteRa.GpsCar.Model.OrderSetModel;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;

/**
 * List of the commands a device accepts, showing each command's title as the server sent it.
 * Row i is list element i.
 */
public class OrderSetListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must not be null, since getCount calls size() on it; it is held by reference, not copied.
	 */
	private ArrayList<OrderSetModel> list = null;

	public OrderSetListAdapter(Context context,
			ArrayList<OrderSetModel> list) {
		this.mContext = context;
		this.list = list;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		ItemView itemView = null;
		// Inflates only when the ListView has no row to recycle; the tag spares findViewById on
		// reused rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_set_list_item_view, null);
			itemView = new ItemView();
			itemView.OrderName = (TextView) convertView.findViewById(R.id.OrderName);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		// The title is shown exactly as stored, with no translation or trimming.
		itemView.OrderName.setText(list.get(position).OrderTitle);
		return convertView;
	}

	static final class ItemView {
		TextView OrderName;
	}
}
