/*
 * Bit-flag directions (1, 2, 4, 8, 16). Combination and Intersection OR or AND into this
 * constant's own value, which all its users share; Is compares values, and IsContain tests for a
 * shared bit.
 */
package com.telvinia.yeba.module.game.oldzp;

// 直线方向
public enum Direction {
    Left(1), Right(2), Top(4), Bottom(8), Center(16);

    private int Value;

    Direction(int value) {
        Value = value;
    }

    public Direction Combination(Direction direction) {
        Value |= direction.Value;
        return this;
    }

    public Direction Intersection(Direction direction) {
        Value &= direction.Value;
        return this;
    }

    public boolean Is(Direction direction) {
        return Value == direction.Value;
    }

    public boolean IsContain(Direction direction) {
        return 0 < (Value & direction.Value);
    }
}
