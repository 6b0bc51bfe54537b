/*
 * Any value other than CIRCLECROP is center-cropped.
 */
package unnamed

/** How ImageLoader.load fits the image into its view. */
enum class ImageScaleType {
    CENTERCROP,
    CIRCLECROP
}
