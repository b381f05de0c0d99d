package app.shop;

/**
 * resolve takes an int index; both methods return an int.
 */
public interface IntSource {
    int count2();
    int resolve(int index);
}
