// Stand-in under the scrambled name (u4.g_2) of RxJava's Consumer (io.reactivex.functions.Consumer): a
// callback that accepts one value.
package u4;

public interface g_2<T> {
    void accept(T t) throws Exception;
}
