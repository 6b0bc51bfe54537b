/*
 * Declares Marker, an interface extending BaseMarker with an empty companion object.
 */
package unnamed

public interface Marker : BaseMarker {
    public companion object
}
