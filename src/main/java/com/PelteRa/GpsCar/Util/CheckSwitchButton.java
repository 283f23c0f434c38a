package com.PelteRa.GpsCar.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch used in the settings layouts. It is a CheckBox, so setChecked() fires the
 * OnCheckedChangeListener as any CompoundButton does.
 */
public class CheckSwitchButton extends CheckBox {

	/**
	 * The layout inflater calls this two-argument constructor for the XML tag.
	 */
	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
