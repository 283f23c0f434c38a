/*
 * Shows a history of sent commands, each row giving the command name, time, description, user and
 * a processing state label. updateListView replaces the backing list and notifies the view.
 * getView reuses recycled rows through an ItemView holder kept in the tag and maps the numeric
 * state to a string resource.
 */
package com.PelteRa.GpsCar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelteRa.GpsCar.Model.HistoryControlModel;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.List;

public class HistoryControlAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * The caller's list itself, read by index on each bind.
	 */
	private List<HistoryControlModel> list = null;
	
	public HistoryControlAdapter(Context context,List<HistoryControlModel> list) {
		this.list = list;
		this.mContext = context;
	}
	
	public void updateListView(List<HistoryControlModel> list) {
		// Replaces the list reference and makes the view rebind its rows.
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemView= null;
		// A new row is inflated and its five text views cached in the tag; recycled rows read the
		// holder back.
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.historycontrol_item_view, null);
			itemView.CommandName = (TextView) convertView
					.findViewById(R.id.CommandName);
							itemView.CommandTime = (TextView) convertView
					.findViewById(R.id.CommandTime);
							itemView.CommandDesc = (TextView) convertView
					.findViewById(R.id.CommandDesc);
							itemView.CommandUser = (TextView) convertView
					.findViewById(R.id.CommandUser);
							itemView.Processstate = (TextView) convertView
					.findViewById(R.id.Processstate);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		itemView.CommandName.setText(list.get(position).commandname);
		itemView.CommandTime.setText(list.get(position).time);
		itemView.CommandDesc.setText(list.get(position).commanddesc);
		itemView.CommandUser.setText(list.get(position).user);
		// Each of the states 0, 1 and 2 maps to its own HistoryControl_processstate string
		// resource.
		if (list.get(position).processstate == 0) {
			itemView.Processstate.setText(mContext.getResources().getString(R.string.HistoryControl_processstate0));
		}else if (list.get(position).processstate == 1) {
			itemView.Processstate.setText(mContext.getResources().getString(R.string.HistoryControl_processstate1));
		}else if (list.get(position).processstate == 2) {
			itemView.Processstate.setText(mContext.getResources().getString(R.string.HistoryControl_processstate2));
		}
		return convertView;
	}

	/**
	 * Holder for the five text views of a command row.
	 */
	static final class ItemView {
		TextView CommandName;
		TextView CommandTime;
		TextView CommandDesc;
		TextView CommandUser;
		TextView Processstate;
	}
}
