package com.jalvaza.sdk.event;

import android.content.Context;

import com.jalvaza.sdk.thirdcore.b.a.ab;
import com.jalvaza.sdk.thirdcore.b.a.c.c;
import com.jalvaza.sdk.thirdcore.b.a.f.g;
import com.jalvaza.sdk.thirdcore.b.a.f.h;
import com.jalvaza.sdk.thirdcore.b.a.f.r;
import com.jalvaza.sdk.thirdcore.b.a.n.e;
import com.jalvaza.sdk.thirdcore.b.a.n.i;

public class EventBus {
  /**
   * Volatile so the double-checked locking in getInstance sees a fully built instance.
   */
  private static volatile EventBus instance;
  //事件总线
  private final i<Object> subject = e.b().ab();

  private EventBus(){}

  public static EventBus getInstance() {
    if (instance == null) {
      synchronized (EventBus.class) {
        if (instance == null) {
          instance = new EventBus();
        }
      }
    }
    return instance;
  }

  /**
   * 发送任意一个事件
   */
  private void post(Object object) {
    subject.a_(object);
  }

  /**
   * 发送一个携带message的事件
   */
  private void postWithCode(int code,Object object) {
    subject.a_(new EventMessage(code,object));
  }

  /**
   * 将事件转换为Observable序列
   */
  private   <T>ab<T> toObservable(Class<T> eventType) {
    return subject.b(eventType);
  }

  /**
   * 将指定code的事件转换为Observable序列
   */
  private   <T>ab<T> observeByCode(final int code, Class<T> eventType) {
    // Keeps only EventMessage events whose key equals code, unwraps their value, then casts it to
    // eventType.
    return subject.b(EventMessage.class).c(new r<EventMessage>() {
      @Override
      public boolean a(EventMessage eventMessage) {
        return eventMessage.getKey()== code;
      }
    }).u(new h<EventMessage, Object>() {
      @Override
      public Object a(EventMessage eventMessage) {
        return eventMessage.getValue();
      }
    }).a(eventType);
  }

  /**
   * 注册一个订阅者
   */
  private c observe(Context context, Class eventType, g listener){
    return toObservable(eventType).j(listener);
  }

  /**
   * 取消一个订阅者
   */
  private void unsubscribe(c subscription){
    // Disposes only a non-null subscription whose f_() check is true.
    if(subscription!=null && subscription.f_()){
      subscription.l_();
    }

  }
}
