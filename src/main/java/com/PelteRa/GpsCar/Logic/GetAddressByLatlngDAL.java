/*
 * Looks up an address for a latitude/longitude pair through the GetAddressByLatlng service. It
 * sends the map type from Constant and a language tag derived from the device locale, and returns
 * only the raw reply string.
 */
package com.PelteRa.GpsCar.Logic;

import android.util.Log;

import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.WebServiceObject;

import java.util.Locale;

/**************************************************************************************************
 * 根据经纬度获取地址描述
**************************************************************************************************/

public class GetAddressByLatlngDAL {

	/**
	 * Holds the last reply that arrived; this class returns the reply directly rather than parsing
	 * it.
	 */
	private String resultString = null;
	
	public String returnGetAddressByLatlng(String Lat, String Lng){		
		WebServiceObject.Builder obj = new WebServiceObject.Builder("GetAddressByLatlng");
		String result="NetworkError";
		try {
			// Reading the locale sits inside the try, so a failure here also ends in
			// "NetworkError".
			String language = Locale.getDefault().getLanguage();	//获取当前语言
			// The two-letter codes zh and en become zh-CN and en-US; any other code, such as fr,
			// is sent as it is.
			if (language.equals("zh")) {
				language = "zh-CN";
			} else if (language.equals("en")) {
				language = "en-US";
			}
			Log.i("WebServiceObject","GetAddressByLatlng\ufffd\ufffd\ufffd\ufffd:Lat="+Lat+",Lng="+Lng+",Language="+language);
			resultString = obj.setStr("Lat", Lat).setStr("Lng", Lng).setStr("MapType", Constant.MapType).setStr("Language", language).get().call("GetAddressByLatlngResult");	//调用方法
			result = resultString;
		} catch (Exception e) {
			return result;
		}
		
		return result;
	}

}
