// Stand-in for the Baidu map SDK's NaviPara: the start and end of a navigation handed to the map app.
package com.baidu.mapapi.navi;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class NaviPara {
	/** May be null: the map app then starts from where the phone is. */
	public GeoPoint startPoint;
	public String startName;
	public GeoPoint endPoint;
	public String endName;
}
