/*
 * Shows a list of icons, each row giving a name and an image loaded through FinalBitmap from the
 * model's url. updateListView replaces the backing list and notifies the view. getView reuses
 * recycled rows through an ItemView holder kept in the tag.
 */
package com.PelteRa.GpsCar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelteRa.GpsCar.Model.IconModel;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class IconListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<IconModel> list = null;
	/**
	 * One loader per adapter, with the default mark image set for both the loading and the failed
	 * state.
	 */
	private FinalBitmap finalBitmap;
	public IconListAdapter(Context context,
			ArrayList<IconModel> list) {
		this.mContext = context;
		this.list = list;
		finalBitmap = FinalBitmap.create(context);
  		finalBitmap.configLoadingImage(R.drawable.defult_mark_image);
  		finalBitmap.configLoadfailImage(R.drawable.defult_mark_image);
	}

	public void updateListView(ArrayList<IconModel> list) {
		// Replaces the list reference and triggers a rebind.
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
 
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView= null;
		// Only a new row is inflated and searched for its views; a recycled row returns its cached
		// holder.
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.icon_list_item_view, null);
			itemView.Name = (TextView) convertView
					.findViewById(R.id.Name);
			itemView.Icon_Image = (ImageView) convertView
					.findViewById(R.id.Icon_Image);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		itemView.Name.setText(list.get(position).name);
		// FinalBitmap fills the image view from the url, showing the placeholder meanwhile.
		finalBitmap.display(itemView.Icon_Image,list.get(position).url);
		return convertView;
	}

	static final class ItemView {
		TextView Name;
		ImageView Icon_Image;
	}
	
}
