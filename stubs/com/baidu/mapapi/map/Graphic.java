// Stand-in for the Baidu map SDK's Graphic: a geometry (the symbol it would be drawn in is not kept: nothing is drawn).
package com.baidu.mapapi.map;

public class Graphic {
	private final Geometry geometry;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
	}
}
