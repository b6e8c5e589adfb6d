package com.callenix.library.event;

/**
 * <p>
 * 指定事件对象基类
 */
public interface BaseEvent {

}
