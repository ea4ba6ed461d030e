/*
 * Event message types; the single constant signals that an image finished loading.
 */
package cn.talreren.qqmf.constant;

public enum Event {
    /**
     * 展示用事件消息
     */
    IMAGE_LOADER_SUCCESS;
}
