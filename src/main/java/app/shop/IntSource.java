package app.shop;

/**
 * A holder of a selected page or mode: getSelection returns it, select changes it and returns it.
 */
public interface IntSource {
    int getSelection();
    int select(int index);
}
