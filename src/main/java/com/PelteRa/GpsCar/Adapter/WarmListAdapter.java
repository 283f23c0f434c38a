/*
 * Shows a list of notifications, each row giving the notification name, its creation date, the
 * device name and the geofence name, all copied straight from the model. updateListView replaces
 * the backing list and notifies the view. getView reuses recycled rows through an ItemView holder
 * kept in the tag, so view lookups run only for newly inflated rows.
 */
package com.PelteRa.GpsCar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelteRa.GpsCar.Model.WarmListModel;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.List;

public class WarmListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list itself, read by index on each bind.
	 */
	private List<WarmListModel> list = null;


	public WarmListAdapter(Context context,	List<WarmListModel> list) {
		this.mContext = context;
		this.list = list;
	}

	public void updateListView(List<WarmListModel> list) {
		// Replaces the list reference and makes the view ask for its rows again.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ItemView itemView= null;
        // A new row is inflated and its four text views cached in the tag; otherwise the cached
        // holder is reused.
        if (view == null) {  
            itemView = new ItemView();
        	view= LayoutInflater.from(mContext).inflate(R.layout.warm_list_item_view, null); 
        	itemView.NotificationName = (TextView) view
					.findViewById(R.id.NotificationName);
        	itemView.NotificationTime = (TextView) view
					.findViewById(R.id.NotificationTime);
        	itemView.DeviceName = (TextView) view
					.findViewById(R.id.DeviceName);
        	itemView.GeoFenceName = (TextView) view
					.findViewById(R.id.GeoFenceName);
            view.setTag(itemView);  
        } else {  
        	itemView = (ItemView) view.getTag();  
        }  

        itemView.NotificationName.setText(list.get(position).notificationname);
        // The creation date is shown as the model holds it, with no formatting here.
        itemView.NotificationTime.setText(list.get(position).createDate);
        itemView.DeviceName.setText(list.get(position).name);
        itemView.GeoFenceName.setText(list.get(position).geoName);
        
		return view;  
	}
	
	/**
	 * Holder for a notification row's four text views.
	 */
	static final class ItemView {
		TextView NotificationName;
		TextView NotificationTime;
		TextView DeviceName;
		TextView GeoFenceName;
	}
}
