/*
 * Empty class with no fields or methods.
 */
package app.shop;

class EmptyMarker {
}
