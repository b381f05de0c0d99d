/*
 * Empty package-private final class with no members or behavior.
 */
package app.shop;

final class PlaceholderHolder {
}
