/*
 * Public, mutable holder of three ints, set together by its one constructor.
 */
package app.model2;

public class Triplet {

    public int first;
    public int second;
    public int third;

    public Triplet(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
