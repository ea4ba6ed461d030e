/*
 * Presenter contract: a name, plus attaching and detaching a view of type V.
 */
package cn.talreren.qqmf.biz;

public interface Presenter<V> {
    String getName();
    void attachView(V v);
    void detachView(V v);
}
