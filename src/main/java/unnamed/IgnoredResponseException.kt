package unnamed

/** The link was lost while a request waited for its reply. */
class IgnoredResponseException : RuntimeException("connection lost while waiting for the response")
