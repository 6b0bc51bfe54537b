/*
 * Declares an IOException subclass that carries no message and no cause.
 */
package unnamed

import java.io.IOException

class PlainIOException : IOException()
