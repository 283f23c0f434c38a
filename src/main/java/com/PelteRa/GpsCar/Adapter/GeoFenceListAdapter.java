/*
 * Shows geofences in a plain list, each row giving the fence name, its radius in whole meters and
 * a type label. The type text comes from CaseData, which maps the model's fenceType to a string
 * using the context's resources. updateListView replaces the backing list and notifies the view,
 * and getView reuses recycled rows through an ItemView holder stored in the tag.
 */
package com.PelteRa.GpsCar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelteRa.GpsCar.Model.GeoFenceModel;
import com.PelteRa.GpsCar.Util.CaseData;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.List;

public class GeoFenceListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * The caller's list, read by index on every bind.
	 */
	private List<GeoFenceModel> list = null;
	
	public GeoFenceListAdapter(Context context,
			List<GeoFenceModel> list) {
		this.mContext = context;
		this.list = list;
	}

	public void updateListView(List<GeoFenceModel> list) {
		// No copy is made; the notify call makes the list view request rows again.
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
        // A new row is inflated and its three text views cached in the tag; recycled rows skip the
        // lookups.
        if (view == null) {  
            itemView = new ItemView();
        	view= LayoutInflater.from(mContext).inflate(R.layout.geofence_list_item_view, null); 
        	itemView.GeoFenceName = (TextView) view
					.findViewById(R.id.GeoFenceName);
        	itemView.GeoFenceRadius = (TextView) view
					.findViewById(R.id.GeoFenceRadius);
        	
        	itemView.GeoFenceType = (TextView) view
					.findViewById(R.id.GeoFenceType);
            view.setTag(itemView);  
        } else {  
        	itemView = (ItemView) view.getTag();  
        }  

        itemView.GeoFenceName.setText(list.get(position).fenceName);
        // intValue() drops any fraction instead of rounding. For example, a radius of 150.7
        // shows as 150 followed by the meter unit string.
        itemView.GeoFenceRadius.setText(list.get(position).radius.intValue()+mContext.getResources().getString(R.string.Geofence_Meter));
        // A fresh CaseData is created on each bind to map the fence type to its label.
        itemView.GeoFenceType.setText(new CaseData().returnGeoFenceType_String(mContext,list.get(position).fenceType));
        return view;  
	}
	
	/**
	 * Holder for a row's name, radius and type views.
	 */
	static final class ItemView {
		TextView GeoFenceName;
		TextView GeoFenceRadius;
		TextView GeoFenceType;
	}
}
