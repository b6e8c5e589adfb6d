/*
 * Event bus contract whose implementation is supplied from outside: activities and fragments
 * register and unregister, post sends a BaseEvent, and clear resets the bus.
 */
package com.callenix.library.event;

import com.callenix.library.base.BaseActivity;
import com.callenix.library.base.BaseFragment;

/**
 * <p>
 * 总线 具体实现由外部提供
 */
public interface IBus {

    void register(BaseActivity baseActivity);

    void unRegister(BaseActivity baseActivity);

    void register(BaseFragment baseFragment);

    void unRegister(BaseFragment baseFragment);

    void post(BaseEvent baseEvent);


    void clear();
}
