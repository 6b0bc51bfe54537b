package unnamed

/**
 * A failed call: the server's status (4001...4202, see http_status_code_*) or a client-side code
 * (1001 parse error, 1002 no network, 1003 other, 1006 timeout), with the text to show.
 */
class ApiException(val code: Int, message: String?) : RuntimeException(message)
