/*
 * Generic callback that receives items one at a time through onNext and an end signal through
 * onComplete.
 */
package unnamed;

// 观察者接口
public interface Observer<T> {
    void onNext(T data);
    void onComplete();
}
