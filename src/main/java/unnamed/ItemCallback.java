/*
 * Passes a Marker item to the receiver through its attach method.
 */
package unnamed;

public interface ItemCallback {
    void attach(Marker item);
}
