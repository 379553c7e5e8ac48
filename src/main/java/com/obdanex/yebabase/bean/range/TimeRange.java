/*
 * Holds a start and an end as longs behind getters and setters; nothing here checks that start
 * precedes end.
 */
package com.obdanex.yebabase.bean.range;

public class TimeRange {

    private long start;

    private long end;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

}
