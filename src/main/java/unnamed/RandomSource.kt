/*
 * A BaseRandom whose nextInt delegates to the java.util.Random returned by getRandom.
 */
package unnamed

import java.util.Random

abstract class RandomSource : BaseRandom() {
  abstract fun getRandom(): Random

  override fun nextInt(): Int = getRandom().nextInt()
}
