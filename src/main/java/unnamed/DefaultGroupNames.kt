/*
 * Supplies the four fixed switch-group labels, A through D.
 */
package unnamed

object DefaultGroupNames : () -> List<String> {
    override fun invoke(): List<String> = listOf(
        "A", "B", "C", "D")
}
