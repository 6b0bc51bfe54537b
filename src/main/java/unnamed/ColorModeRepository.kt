/*
 * Declares a Callback of ColorModeState with no members of its own.
 */
package unnamed

interface ColorModeRepository : Callback<ColorModeState>
