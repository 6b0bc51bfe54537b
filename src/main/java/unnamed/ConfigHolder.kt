/*
 * A mutable pair of a name and a ConfigStore.Config, both null until set.
 */
package unnamed

class ConfigHolder {
    var name: String? = null
    var config: ConfigStore.Config? = null
}
