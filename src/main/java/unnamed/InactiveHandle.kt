/*
 * A handle around a node that always reports inactive; debug toString labels it New.
 */
package unnamed

class InactiveHandle(override val handle: NodeInfo): Handle {
        override fun toString(): String =
            if (DebugFlags.isDebug()) handle.describe("New") else super.toString()
        override val isActive: Boolean get() = false
}
