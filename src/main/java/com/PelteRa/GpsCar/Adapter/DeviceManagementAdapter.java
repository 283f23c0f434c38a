/*
 * Lists devices by name alone, each row holding a single text view. Like the other list adapters,
 * it replaces its list in updateListView and notifies the view, and getView reuses rows through a
 * holder kept in the view tag.
 */
package com.PelteRa.GpsCar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelteRa.GpsCar.Model.DeviceListModel;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.List;

public class DeviceManagementAdapter extends BaseAdapter {
	private Context mContext;
	private List<DeviceListModel> list = null;

	public DeviceManagementAdapter(Context context,
			List<DeviceListModel> list) {
		this.mContext = context;
		this.list = list;
	}

	public void updateListView(List<DeviceListModel> list) {
		// Keeps the passed list itself and triggers a rebind of the visible rows.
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

	public View getView(final int position, View convertView, ViewGroup arg2) {
		ChildView childView = null;
        // Only a new row is inflated and searched for its text view; a recycled row returns its
        // cached holder.
        if (convertView == null) {  
            LayoutInflater inflater = (LayoutInflater) mContext  
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            convertView = inflater.inflate(R.layout.devicemanagement_list_item_view, null);  
            childView = new ChildView();
            childView.deviceStatus_Name = (TextView) convertView.findViewById(R.id.DeviceManagement_Name);
            convertView.setTag(childView);  
        } else {  
             childView = (ChildView) convertView.getTag();  
        }  
		childView.deviceStatus_Name.setText(list.get(position).name);
        return convertView;  
	}

	/**
	 * Holds the one text view found under the DeviceManagement_Name id.
	 */
	static class ChildView{
		TextView deviceStatus_Name;
	}
 
}
