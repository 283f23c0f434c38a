// Stand-in for the Baidu map SDK's MKGeneralListener: how the map engine reports network and licence-key states.
package com.baidu.mapapi;

public interface MKGeneralListener {
	/** 2 is a network error, 3 is bad query data. */
	void onGetNetworkState(int iError);

	/** 0 means the licence key was accepted; any other value means it was refused. */
	void onGetPermissionState(int iError);
}
