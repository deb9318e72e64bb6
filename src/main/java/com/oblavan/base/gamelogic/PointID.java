/*
 * Point2D that also carries an integer ID; the one-argument constructor places it at the origin.
 */
package com.oblavan.base.gamelogic;

import com.oblavan.furetutils.Point2D;

public class PointID extends Point2D {


    public int    ID;

    public PointID(int _id, double x, double y){

        ID = _id;

        this.x = x;
        this.y = y;

    }

    public PointID(int _id)
    {
        ID = _id;
        this.y = 0;
        this.x = 0;
    }
}
