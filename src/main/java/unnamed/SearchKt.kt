package unnamed

/** Returns an index of the segment that contains a corresponding entry in [this] data array. */
fun SegmentedBytes.segment(dataIndex: Int): Int {
  // Searching for dataIndex + 1 means an exact hit returns that position, and a miss is turned
  // into the insertion point below.
  val binarySearch = directory().binarySearch(dataIndex + 1, 0, segments().size)
  // inv() turns the negative encoding back into an index, e.g. -3 becomes 2.
  return if (binarySearch < 0) binarySearch.inv() else binarySearch
}

/** Returns the index of [value] in the range [fromIndex] (inclusive) to [toIndex] (exclusive). */
fun IntArray.binarySearch(value: Int, fromIndex: Int, toIndex: Int): Int {
  var left = fromIndex
  var right = toIndex - 1
  while (left <= right) {
    // ushr keeps the midpoint correct even if left + right overflows Int.
    val mid = (left + right) ushr 1
    val midVal = this[mid]
    if (midVal < value) {
      left = mid + 1
    } else if (midVal > value) {
      right = mid - 1
    } else {
      return mid // value found
    }
  }
  // A miss gives -(insertion point) - 1, which is always negative. For [3, 7, 10] and 8 the loop
  // stops at left = 2 and this returns -3.
  return -left - 1
}
