// Stand-in for the Baidu location client's LocationClientOption: which providers to use and how often.
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	boolean openGps;
	int scanSpan;

	/** With GPS on, the client also listens to the phone's GPS provider, not only the network one. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Nothing to keep: fixes are reported in the coordinates the phone gives. */
	public void setCoorType(String coorType) {
	}

	/** Nothing to keep: the client listens to every provider it uses at once. */
	public void setPriority(int priority) {
	}

	/** Milliseconds between fixes. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
