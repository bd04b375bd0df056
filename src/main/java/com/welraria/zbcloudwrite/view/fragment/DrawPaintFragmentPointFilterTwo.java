/*
 * A Predicate over stroke points that stores a DrawPaintFragment$4 object and two float/int
 * coordinate pairs when it is built, then passes each tested point with those four values to that
 * object's _lambda$OnListener$2$DrawPaintFragment$4 method.
 */
package com.welraria.zbcloudwrite.view.fragment;

import com.welraria.common.ZBStrokePoint;

import java.util.function.Predicate;

public final class DrawPaintFragmentPointFilterTwo implements Predicate {
    private final DrawPaintFragment$4 listener;

    private final float startX;

    private final int startY;

    private final float endX;

    private final int endY;

    public DrawPaintFragmentPointFilterTwo(DrawPaintFragment$4 listener, float startX, int startY,
                                           float endX, int endY) {
        this.listener = listener;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public final boolean test(Object obj) {
        // The argument is cast to ZBStrokePoint, so any other type throws ClassCastException; the
        // true/false result comes straight from the listener method.
        return this.listener._lambda$OnListener$2$DrawPaintFragment$4(this.startX, this.startY, this.endX, this.endY, (ZBStrokePoint) obj);
    }
}
