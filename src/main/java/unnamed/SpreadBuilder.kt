package unnamed

public abstract class SpreadBuilder<T : Any>(@JvmField public val size: Int) {
    @JvmField
    public val values: Array<T?> = arrayOfNulls<Any>(size) as Array<T?> // typed nulls

    public var count: Int = 0

    /**
     * Returns the combined size of the inserted spread arguments, counting each empty slot as one
     */
    public fun totalSize(): Int {
        var result = 0
        // Worked example: size 3 with a 2-element array at index 0 and nulls elsewhere gives 2 + 1
        // + 1 = 4.
        val lastSpread = this.size - 1

        if (lastSpread >= 0) {
            var spreadIndex = 0
            while (spreadIndex <= lastSpread) {
                val spreadArgument = values[spreadIndex]
                val spreadSize = if (spreadArgument != null) sizeOf(spreadArgument) else 1
                result += spreadSize
                if (spreadIndex == lastSpread) break // avoid Int overflow
                spreadIndex++
            }
        }
        return result
    }

    /**
     * Returns the size of given inserted spread [argument]
     */
    public abstract fun sizeOf(argument: T): Int

    /**
     * Adds an inserted spread argument as given [spreadArgument]
     */
    public fun add(spreadArgument: T) {
        // Callers must add at most size arguments; one more throws ArrayIndexOutOfBoundsException.
        values[count++] = spreadArgument
    }

    /**
     * Copies the regular [values] and the inserted spread arguments, in order, into [result] and returns it
     */
    public fun copyInto(values: T, result: T): T {
        val lastSpread = this.size - 1
        var resultPos = 0
        var argumentsPos = 0

        if (lastSpread >= 0) {
            var spreadIndex = 0
            while (spreadIndex <= lastSpread) {
                val spreadArgument = this.values[spreadIndex]
                if (spreadArgument != null) {
                    // Copies the regular entries skipped since the previous spread argument.
                    if (argumentsPos < spreadIndex) {
                        val regularSize = spreadIndex - argumentsPos
                        System.arraycopy(values, argumentsPos, result, resultPos, regularSize)
                        resultPos += regularSize
                    }
                    val spreadSize = sizeOf(spreadArgument)
                    System.arraycopy(spreadArgument, 0, result, resultPos, spreadSize)
                    resultPos += spreadSize
                    // Worked example: size 3, a 2-element spread at index 1 gives values[0], both
                    // spread elements, then values[2].
                    argumentsPos = spreadIndex + 1
                }
                if (spreadIndex == lastSpread) break // avoid Int overflow
                spreadIndex++
            }
        }

        // Copies the regular entries after the last spread argument.
        if (argumentsPos < this.size) {
            System.arraycopy(values, argumentsPos, result, resultPos, this.size - argumentsPos)
        }

        return result
    }
}
