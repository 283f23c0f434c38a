// Stand-in for the Baidu map SDK's Symbol: the colours and widths a Geometry would be drawn with; nothing is drawn,
// so it keeps none.
package com.baidu.mapapi.map;

public class Symbol {
	/** Kept only: nothing is drawn. */
	public void setLineSymbol(Color color, int width) {
	}

	/** Kept only: nothing is drawn. */
	public void setSurface(Color color, int status, int lineWidth) {
	}

	/** A colour of this symbol, each part 0..255. Made with symbol.new Color(). */
	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}
}
