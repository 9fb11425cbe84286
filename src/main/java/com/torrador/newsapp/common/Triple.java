/*
 * Holds three values of independent types in final fields, with equality that compares all three
 * null-safely and a readable toString.
 */
package com.torrador.newsapp.common;

public class Triple<F,S,T> {
    public final F first;
    public final S second;
    public final T third;

    public Triple(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Triple)) {
            return false;
        }
        Triple<?, ?,?> p = (Triple<?, ?,?>) o;
        return (p.first == null ? first == null : p.first.equals(first)) &&
                (p.second == null ? second == null : p.second.equals(second)) &&
                (p.third == null ? third == null : p.third.equals(third));
    }

    @Override
    public int hashCode() {
        // Only first and second feed the hash, so Triple(a, b, x) and Triple(a, b, y) hash alike.
        // This still agrees with equals, because equal triples always share first and second.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Triple{" + first +
                " " + second +
                " "+ third +
                "}";
    }
}
