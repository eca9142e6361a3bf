/*
 * Wraps one serialized RxJava PublishSubject as a lazily created singleton bus. Raw objects or
 * EventMessage wrappers go in, and readers get streams filtered by Java type or by message code. A
 * PublishSubject keeps no history, so subscribers see only events sent after they subscribe.
 */
package com.jalvaza.sdk.event;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class EventBus {
  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed instance.
   */
  private static volatile EventBus instance;
  //事件总线
  private final Subject<Object> subject = PublishSubject.create().toSerialized();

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
    subject.onNext(object);
  }

  /**
   * 发送一个携带message的事件
   */
  private void postWithCode(int code,Object object) {
    subject.onNext(new EventMessage(code,object));
  }

  /**
   * 将事件转换为Observable序列
   */
  private   <T>Observable<T> toObservable(Class<T> eventType) {
    return subject.ofType(eventType);
  }

  /**
   * 将指定code的事件转换为Observable序列
   */
  private   <T>Observable<T> observeByCode(final int code, Class<T> eventType) {
    // Keeps messages whose key equals code, unwraps the value and casts it; a value of the wrong
    // type ends that stream with a ClassCastException. For code 5 and String, EventMessage(5, "a")
    // gives "a" and EventMessage(6, "b") is dropped.
    return subject.ofType(EventMessage.class).filter(new Predicate<EventMessage>() {
      @Override
      public boolean test(EventMessage eventMessage) {
        return eventMessage.getKey()== code;
      }
    }).map(new Function<EventMessage, Object>() {
      @Override
      public Object apply(EventMessage eventMessage) {
        return eventMessage.getValue();
      }
    }).cast(eventType);
  }

  /**
   * 注册一个订阅者
   */
  private Disposable observe(Context context, Class eventType, Consumer listener){
    return toObservable(eventType).subscribe(listener);
  }

  /**
   * 取消一个订阅者
   */
  private void unsubscribe(Disposable subscription){
    // Disposes only a non-null subscription whose isDisposed() check is true.
    if(subscription!=null && subscription.isDisposed()){
      subscription.dispose();
    }

  }
}
