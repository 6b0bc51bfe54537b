/*
 * Builds a LifecycleSingle from an Observable of lifecycle events. The two-argument toSingle
 * checks both arguments, filterEvent keeps only events equal to the given one, and the
 * one-argument toSingle wraps the filtered stream.
 */
package unnamed;

public class LifecycleUtil {

    /**
     * 将Observable转换为Signale<T>，并经过event过滤。
     *
     * @param lifecycle 目标对象
     * @param event     过滤对象
     */
    public static <T, R> LifecycleSingle<T> toSingle(Observable<R> lifecycle, R event) {

        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(event, "event == null");

        Observable<R> sourceObservable = filterEvent(lifecycle, event); // 只取需要的

        return toSingle(sourceObservable); // 转signale
    }

    public static <R> Observable<R> filterEvent(Observable<R> lifecycle, R event) {
        return lifecycle.filter(new Predicate<R>() {
            @Override
            public boolean test(R ev) {
                // equals is called on each emitted event, so the event type's equals decides
                // matching.
                return ev.equals(event);
            }
        });
    }

    public static <T, R> LifecycleSingle<T> toSingle(Observable<R> sourceObservable) {
        return new LifecycleSingle<T>(sourceObservable);
    }
}
