// Stand-in for the Baidu map SDK's BaiduMapNavigation: hands a route to the installed map app, or opens its
// download page.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class BaiduMapNavigation {
	private static final String MAP_APP_PACKAGE = "com.baidu.BaiduMap";
	private static final String MAP_APP_DOWNLOAD_PAGE = "http://map.baidu.com/zt/client/index/";

	/**
	 * Opens the map app on a route from para.startPoint (or from where the phone is, when null) to
	 * para.endPoint. Throws when the map app is not installed or cannot take the route.
	 */
	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		try {
			context.getPackageManager().getPackageInfo(MAP_APP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException("The map app is not installed");
		}
		StringBuilder uri = new StringBuilder("baidumap://map/direction?");
		if (para.startPoint != null) {
			uri.append("origin=").append(latLng(para.startPoint)).append('&');
		}
		uri.append("destination=").append(latLng(para.endPoint));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
		intent.setPackage(MAP_APP_PACKAGE);
		try {
			start(context, intent);
		} catch (ActivityNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException("The installed map app cannot navigate");
		}
	}

	/** Opens the map app's download page in the browser; does nothing when there is no browser. */
	public static void GetLatestBaiduMapApp(Context context) {
		try {
			start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(MAP_APP_DOWNLOAD_PAGE)));
		} catch (ActivityNotFoundException e) {
		}
	}

	private static String latLng(GeoPoint point) {
		return point.getLatitudeE6() / 1E6 + "," + point.getLongitudeE6() / 1E6;
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
