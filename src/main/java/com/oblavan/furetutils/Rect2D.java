package com.oblavan.furetutils;

/**
 * An axis-aligned rectangle from its minimum corner and its sizes. Edges count as inside.
 */
public class Rect2D {
	private Point2D location;
	private double width;
	private double height;

	public Rect2D(Point2D location, double width, double height) {
		this.location = location;
		this.width = width;
		this.height = height;
	}

	public boolean contains(double x, double y) {
		return x >= location.x && x <= location.x + width
				&& y >= location.y && y <= location.y + height;
	}

	public boolean contains(Point2D point) {
		return contains(point.x, point.y);
	}
}
