package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;

public final class OptionsMerger {
    /**
     * 检查两个选项优先级是否同为 ALWAYS_OVERRIDE 或同为 REQUIRED
     */
    public static boolean isSamePriority(@NonNull Config.OptionPriority priority1, @NonNull Config.OptionPriority priority2) {
        // Pairs of any other priority, including two OPTIONAL ones, count as different.
        if ((priority1 == Config.OptionPriority.ALWAYS_OVERRIDE && priority2 == Config.OptionPriority.ALWAYS_OVERRIDE)
                || (priority1 == Config.OptionPriority.REQUIRED && priority2 == Config.OptionPriority.REQUIRED)) {
            return true;
        }
        return false;
    }

    /**
     * 将 original 中的选项按其原有优先级插入到 newOptions 的副本中
     *
     * @param original   the {@link Config} for the original options
     * @param newOptions the {@link Config} that the original options are inserted into
     * @return a new OptionsBundle containing the merged configuration
     */
    @NonNull
    public static Config mergeConfigs(@Nullable Config original, @Nullable Config newOptions) {
        // Only both inputs being null gives the empty bundle. A single null side is treated as
        // having no options.
        if (original == null && newOptions == null) {
            return OptionsBundle.emptyBundle();
        }

        MutableOptionsBundle overridden =
                newOptions != null ? MutableOptionsBundle.from(newOptions) : MutableOptionsBundle.create();
        if (original != null) {
            for (Config.Option option : original.listOptions()) {
                Object value = original.retrieveOption(option);
                // Each original option keeps its own priority, so the bundle's insertOption
                // decides conflicts with newOptions.
                overridden.insertOption(option, original.getOptionPriority(option), value);
            }
        }

        return OptionsBundle.from(overridden);
    }

}
