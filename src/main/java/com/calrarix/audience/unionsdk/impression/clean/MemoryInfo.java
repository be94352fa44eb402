/*
 * Memory snapshot whose used bytes and percentage are derived from total and available.
 */
package com.calrarix.audience.unionsdk.impression.clean;

public class MemoryInfo {
    public long total;
    public long available;
    public long used;
    public int percent;

    public MemoryInfo(long total, long available) {
        this.total = total;
        this.available = available;
        this.used = total - available;
        // Float maths, then truncation: total 4000 and available 1000 give used 3000 and percent
        // 75.
        this.percent = (int) ((float) this.used * 100 / this.total);
    }

    public int getPercent(){

        return percent;
    }
}
