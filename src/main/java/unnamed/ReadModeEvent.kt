package unnamed

/** Posted on the event bus to have the control screen read the lamp's current mode again. */
class ReadModeEvent
