/*
 * Mutable holder of three ints that starts as first 0, second 1, third 0; the setters store any
 * value unchecked.
 */
package com.torrador.newsapp.common;

public class IndexTriple {
  private int first, second, third;

  public IndexTriple() {
    first = third = 0;
    second = 1;
  }

  public int getFirst() {
    return first;
  }

  public int getThird() {
    return third;
  }

  public int getSecond() {
    return second;
  }

  public void setFirst(int first) {
    this.first = first;
  }

  public void setThird(int third) {
    this.third = third;
  }

  public void setSecond(int second) {
    this.second = second;
  }
}
