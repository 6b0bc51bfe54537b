package unnamed

import java.io.IOException

/** The device has no network; checkResponseStatus maps it to ApiException 1002. */
class NoNetworkException : IOException("no network")
