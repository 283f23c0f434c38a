/*
 * Shows a flat list of devices with the same row layout and binding as the expandable device list:
 * icon, status text, name and car. updateListView swaps in a new list and notifies the list view,
 * which then calls getCount and getView again. getView reuses recycled rows through a ChildView
 * holder kept in the view tag.
 */
package com.PelteRa.GpsCar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelteRa.GpsCar.Model.DeviceListModel;
import com.PelteRa.GpsCar.Util.CaseData;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DeviceListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Read on every getCount and getView call, so it must hold at least position + 1 items for any
	 * position being bound.
	 */
	private List<DeviceListModel> list = null;
	public FinalBitmap finalBitmap;

	public DeviceListAdapter(Context context,
			List<DeviceListModel> list) {
		this.mContext = context;
		this.list = list;
		// Icons load through FinalBitmap, with the default mark image shown while loading and when
		// loading fails.
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadingImage(R.drawable.defult_mark_image);
		finalBitmap.configLoadfailImage(R.drawable.defult_mark_image);
	}

	public void updateListView(List<DeviceListModel> list) {
		// The reference is replaced, not copied; the notify call is what makes the list view
		// rebind visible rows from it.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Item ids are plain positions, so they change when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		ChildView childView = null;
        // Inflation and view lookups happen only for a new row; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {  
            LayoutInflater inflater = (LayoutInflater) mContext  
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            convertView = inflater.inflate(R.layout.device_expandablelist_childview, null);  
            childView = new ChildView();
            childView.deviceStatus_Image = (ImageView) convertView.findViewById(R.id.deviceStatus_Image);
            childView.deviceStatus_Status = (TextView) convertView.findViewById(R.id.deviceStatus_Status);
            childView.deviceStatus_Name = (TextView) convertView.findViewById(R.id.deviceStatus_Name);
            childView.deviceStatus_Car = (TextView) convertView.findViewById(R.id.deviceStatus_Car);
            convertView.setTag(childView);  
        } else {  
             childView = (ChildView) convertView.getTag();  
        }  
		finalBitmap.display(childView.deviceStatus_Image,list.get(position).icon);
		childView.deviceStatus_Status.setText(new CaseData().returnCarStatus_String(mContext, list.get(position).status));
		childView.deviceStatus_Name.setText(list.get(position).name);
		// An empty car string shows the App_NoName text instead.
		if (!"".equals(list.get(position).car)) {
			childView.deviceStatus_Car.setText(list.get(position).car);
		}else {
			childView.deviceStatus_Car.setText(mContext.getResources().getString(R.string.App_NoName));
		}
        return convertView;  
	}

	static class ChildView{
		ImageView deviceStatus_Image;
		TextView deviceStatus_Status;
		TextView deviceStatus_Name;
		TextView deviceStatus_Car;
	}
 
}
