/*
 * Holds two public ints; the one-argument constructor leaves second at its default of zero.
 */
package com.obdanex.yebabase.bean.params;

public class IntPair {

    public int first;

    public int second;

    public IntPair(int first){
        this.first=first;
    }

    public IntPair(int first, int second){
        this.first=first;
        this.second=second;
    }

}
