// Stand-in for the Baidu location client's BDLocationListener: hears the fixes LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	/** Points of interest near a fix; the stand-in never sends any. */
	void onReceivePoi(BDLocation location);
}
