/*
 * A plain holder of one segment group's colours and its rollback flag.
 */
package unnamed;

import com.ai.ecolor.protocol.bean.ColorBean;

import java.util.List;

/**
 * The colours of one segment count on the camping lamp's screen (both parts, part A first), and whether the group is in
 * "rollback" (merge just switched, colours not yet repainted). Kept in Java so Kotlin callers may use both
 * getColors() and the colors property.
 */
public class ColorGroup {
    /**
     * Null until setColors; the setter and getter pass the same list object, so changes to it are
     * seen by every holder of the group.
     */
    private List<ColorBean> colors;
    private boolean rollback;

    public List<ColorBean> getColors() {
        return colors;
    }

    public void setColors(List<ColorBean> colors) {
        this.colors = colors;
    }

    public boolean isRollback() {
        return rollback;
    }

    public void setRollback(boolean rollback) {
        this.rollback = rollback;
    }
}
