// Stand-in for the Baidu map SDK's Symbol: the colours and widths a Geometry is drawn with.
package com.baidu.mapapi.map;

public class Symbol {
	private Color lineColor;
	private int lineWidth;
	private Color surfaceColor;
	private int surfaceStatus;
	private int surfaceLineWidth;

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}

	/** status 1 fills the shape; lineWidth is its outline's width. */
	public void setSurface(Color color, int status, int lineWidth) {
		surfaceColor = color;
		surfaceStatus = status;
		surfaceLineWidth = lineWidth;
	}

	/** A colour of this symbol, each part 0..255. Made with symbol.new Color(). */
	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}
}
