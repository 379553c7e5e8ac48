/*
 * A mutable 2D float point that gives the angle, a four-way direction and the Manhattan distance
 * to another point. Each query has a coordinate form and a Point2 form that delegates to it, and
 * setPosition returns this so calls can chain.
 */
package com.telvinia.yeba.module.game.oldzp;

/**
 * 二维空间的点
 */
public class Point2 {
    // X 轴
    public float posX;
    // Y 轴
    public float posY;

    public Point2() {
    }

    public Point2(float posX, float posY) {
        setPosition(posX, posY);
    }

    // 与另一个点的夹角
    public double angleTo(float xPos, float yPos) {
        double dx = posX - xPos;
        double dy = posY - yPos;
        // The arguments are passed as (dx, dy), so the angle is measured from the Y axis and given
        // in degrees. For example, this (0,0) and other (0,1) give atan2(0,-1), which is 180.
        return 180.0 * Math.atan2(dx, dy) / Math.PI;
    }

    public double angleTo(Point2 other) {
        return this.angleTo(other.posX, other.posY);
    }

    // 与另一个点的方向
    public Direction directionTo(float xPos, float yPos) {
        // A difference in x wins over y. Y is compared only when x is equal, and a smaller y
        // counts as Top.
        if (posX != xPos) {
            return xPos < posX ? Direction.Left : Direction.Right;
        } else {
            if (posY != yPos) {
                return yPos < posY ? Direction.Top : Direction.Bottom;
            }
        }
        // Reached only when both coordinates are equal.
        return Direction.Center.Combination(Direction.Center);
    }

    public Direction directionTo(Point2 other) {
        return this.directionTo(other.posX, other.posY);
    }

    // 到另一个点的曼哈顿距离
    public float manhattanDistance(float xPos, float yPos) {
        return Math.abs(posX - xPos) + Math.abs(posY - yPos);
    }

    public float manhattanDistance(Point2 other) {
        return manhattanDistance(other.posX, other.posY);
    }

    // Setter
    public Point2 setPosition(float xPos, float yPos) {
        posX = xPos;
        posY = yPos;
        return this;
    }
}
