/*
 * Mutable pair of double coordinates, defaulting to the origin, with a NaN check on either axis.
 */
package com.oblavan.furetutils;

public class Point2D {
	public double x, y;
	
	public Point2D(double x0,double y0) {
		x = x0;
		y = y0;
	}

	public Point2D() {
		x = y = 0;
	}

	public boolean isNan() {
		return Double.isNaN(x) || Double.isNaN(y);
	}
	
    public String toString() {
    	return "Point2D("+x+","+y+")";
    }
}
