/*
 * Mutable pair of start and end ints, both starting at 1; the setters accept any values without
 * checking their order.
 */
package com.torrador.newsapp.common;

public class IndexRange {
  private int start, end;

  public IndexRange() {
    start = end = 1;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  public void setStart(int start) {
    this.start = start;
  }

  public void setEnd(int end) {
    this.end = end;
  }

}
