/*
 * Constructing an instance makes InitManager's shared instance run initialize.
 */
package unnamed;

public class DefaultInitializer implements Initializable {

    public DefaultInitializer() {
        InitManager.getInstance().initialize();
    }
}
