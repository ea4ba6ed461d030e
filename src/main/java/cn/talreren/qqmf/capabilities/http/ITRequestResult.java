package cn.talreren.qqmf.capabilities.http;

/**
 * 对外统一网络请求结果回调接口
 * <p>
 * T              需要输出的对象类型
 * onSuccessful   正确回调
 * onFailure      错误回调
 */
public interface ITRequestResult<T> {
    /**
     * 网络请求成功时的回调
     *
     * @param result 网络返回bean
     */
    public abstract void onSuccessful(T result);

    /**
     * 网络请求失败或者其他异常时调该方法
     *
     * @param errorMsg 错误消息
     */
    public abstract void onFailure(String errorMsg);

    /**
     * 网络请求完成
     */
    public abstract void onCompleted();
}
