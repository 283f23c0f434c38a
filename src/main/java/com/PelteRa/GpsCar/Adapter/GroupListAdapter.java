/*
 * Feeds a ListView with GroupModel rows. group_list_item_view is inflated only when no row is
 * recycled, and its two TextViews are kept in an ItemView tag. updateListView swaps in a new list
 * and redraws.
 */
package com.PelteRa.GpsCar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelteRa.GpsCar.Model.GroupModel;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;

/**
 * List of groups, showing each group's name and description. Row i is list element i.
 */
public class GroupListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must not be null, since getCount calls size() on it; the list is held by reference, not
	 * copied.
	 */
	private ArrayList<GroupModel> list = null;

	public GroupListAdapter(Context context,
			ArrayList<GroupModel> list) {
		this.mContext = context;
		this.list = list;
	}

	public void updateListView(ArrayList<GroupModel> list) {
		this.list = list;
		// Without this call the ListView keeps its old count and rows.
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id names a different group after updateListView.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		ItemView itemView = null;
		// Recycled rows carry their ItemView in the tag, so findViewById runs once per row view
		// rather than once per bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item_view, null);
			itemView = new ItemView();
			itemView.GroupName = (TextView) convertView.findViewById(R.id.GroupName);
			itemView.Description = (TextView) convertView.findViewById(R.id.Description);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		itemView.GroupName.setText(list.get(position).name);
		itemView.Description.setText(list.get(position).description);
		return convertView;
	}

	static final class ItemView {
		TextView GroupName;
		TextView Description;
	}
}
