/*
 * Feeds an ExpandableListView with device groups: each group row shows the group name and its
 * device count, and each child row shows one device's icon, status text, name and car. Group and
 * child rows are both built from the same GroupModelList, with getChildrenCount bounding the
 * childPosition that getChildView later reads. Each row type reuses recycled views through a small
 * holder object stored in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.PelteRa.GpsCar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelteRa.GpsCar.Model.GroupModel;
import com.PelteRa.GpsCar.Util.CaseData;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class DeviceExpandableListAdapter extends BaseExpandableListAdapter{
	/**
	 * The adapter keeps the caller's list itself rather than a copy, so later changes to that list
	 * show on the next rebind.
	 */
	public ArrayList<GroupModel> GroupModelList;
	public Context context;
	public  FinalBitmap finalBitmap;
	public DeviceExpandableListAdapter (Context context,ArrayList<GroupModel> GroupModelList) {
		this.context = context;
		this.GroupModelList = GroupModelList;
		// One FinalBitmap per adapter loads every child icon, with the same default mark image
		// configured for the loading and the failed state.
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadingImage(R.drawable.defult_mark_image);
		finalBitmap.configLoadfailImage(R.drawable.defult_mark_image);
	}
	
	public Object getGroup(int groupPosition) {
		return GroupModelList.get(groupPosition);
	}
 
	public int getGroupCount() {
		return GroupModelList.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupView groupView = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are cached in a GroupView tag; otherwise the cached holder is read back.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.device_expandablelist_groupview, null);
			groupView = new GroupView();
			groupView.GroupName = (TextView) convertView.findViewById(R.id.GroupName);
			groupView.Group_RightArrow = (ImageView) convertView.findViewById(R.id.Group_RightArrow);
			convertView.setTag(groupView);
		}else{
			groupView = (GroupView) convertView.getTag();
		}
		// A group whose id is -1 shows the localized default group label instead of its own name.
		// Either way the device count is appended in brackets, so a group named Fleet with 3
		// devices reads "Fleet[3]".
		if (GroupModelList.get(groupPosition).id != -1) {
			groupView.GroupName.setText(GroupModelList.get(groupPosition).name+"["+GroupModelList.get(groupPosition).deviceListModelList.size()+"]");
		}else{
			groupView.GroupName.setText(context.getResources().getString(R.string.Device_DefaultGroup)+"["+GroupModelList.get(groupPosition).deviceListModelList.size()+"]");
		}
		
		// The arrow is set on every bind because a recycled row may still show the image for the
		// other state.
		if (isExpanded) {
			groupView.Group_RightArrow.setImageResource(R.drawable.down_arrow_image);
		}else {
			groupView.Group_RightArrow.setImageResource(R.drawable.right_arrow_image);
		}
		return convertView;
	}
	
	public Object getChild(int groupPosition, int childPosition) {
		return GroupModelList.get(groupPosition).deviceListModelList;
	}

	/**
	 * This size is the upper bound for childPosition in getChildView; an empty device list gives a
	 * group with no children.
	 */
	public int getChildrenCount(int groupPosition) {
		return GroupModelList.get(groupPosition).deviceListModelList.size();
	}

	/**
	 * Like getGroupId, the id is just the position within its group.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView childView = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.device_expandablelist_childview, null);
			childView = new ChildView();
			childView.deviceStatus_Image = (ImageView) convertView.findViewById(R.id.deviceStatus_Image);
			childView.deviceStatus_Status = (TextView) convertView.findViewById(R.id.deviceStatus_Status);
			childView.deviceStatus_Name = (TextView) convertView.findViewById(R.id.deviceStatus_Name);
			childView.deviceStatus_Car = (TextView) convertView.findViewById(R.id.deviceStatus_Car);
			convertView.setTag(childView);
		}else{
			childView = (ChildView) convertView.getTag();
		}
		// The model's icon value is handed to FinalBitmap, which fills the image view from it and
		// shows the placeholder meanwhile.
		finalBitmap.display(childView.deviceStatus_Image,GroupModelList.get(groupPosition).deviceListModelList.get(childPosition).icon);
		// CaseData turns the numeric-or-coded status into display text using the context's
		// resources; a new CaseData is made on each bind.
		childView.deviceStatus_Status.setText(new CaseData().returnCarStatus_String(context, GroupModelList.get(groupPosition).deviceListModelList.get(childPosition).status));
		childView.deviceStatus_Name.setText(GroupModelList.get(groupPosition).deviceListModelList.get(childPosition).name);
		// An empty car string is replaced by the App_NoName resource, so the car line never shows
		// blank for that case.
		if (!"".equals(GroupModelList.get(groupPosition).deviceListModelList.get(childPosition).car)) {
			childView.deviceStatus_Car.setText(GroupModelList.get(groupPosition).deviceListModelList.get(childPosition).car);
		}else{
			childView.deviceStatus_Car.setText(context.getResources().getString(R.string.App_NoName));
		}
		return convertView;
	}
	
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	
	/**
	 * Holder for the four views of a child row, stored in the row's tag.
	 */
	static class ChildView{
		ImageView deviceStatus_Image;
		TextView deviceStatus_Status;
		TextView deviceStatus_Name;
		TextView deviceStatus_Car;
	}
 
	/**
	 * Holder for a group row's name text and arrow image.
	 */
	static class GroupView{
		TextView GroupName;
		ImageView Group_RightArrow;
	}

}
