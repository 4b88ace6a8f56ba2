/*
 * Base for asynchronous callbacks, which receive failures as text.
 */
package cn.telvebex.sdk.callback;

/**
 * 异步操作的回调基类。
 */
public abstract class BaseCallback {

    public abstract void onFailure(String message);
}
