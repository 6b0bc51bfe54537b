package unnamed;

/**
 * 将上游的可观察到的数据转换为单个数据的接口。
 * @param <Upstream> 上游可观测类型
 * @param <Downstream> 下游的单价类型
 */
@FunctionalInterface
public interface UpstreamTransformer<Upstream,Downstream> {
    /**
     * Turns a whole upstream Observable into one Single, so a lambda can implement it.
     */
    Single<Downstream>transform(Observable<Upstream>upstream);
}
