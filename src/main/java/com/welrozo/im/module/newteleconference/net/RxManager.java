/*
 * Unwraps HttpResult responses for ConfHttpRequest: on success the inner result reaches the
 * consumer on the main thread, while a msgCode other than "200" becomes an ApiException that is
 * only printed on the error path.
 */
package com.welrozo.im.module.newteleconference.net;

import com.welrozo.im.module.newteleconference.bean.HttpResult;
import com.welrozo.im.module.newteleconference.net.httpRequest.ApiException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxManager {

    public static <T> void doSubscribe(Observable<HttpResult<T>> observable, Consumer<T> consumer) {

        observable.map(new Function<HttpResult<T>, T>() {
            @Override
            public T apply(HttpResult<T> httpResult) throws Exception {
                //msgCode不为200时视为接口调用失败
                if (!httpResult.getMsgCode().equals("200")) {
                    // The ApiException goes to the error path, where it is only printed, so the
                    // consumer never sees failed responses.
                    throw new ApiException(httpResult.getMsg());
                }
                // In RxJava 2 a null returned from map is itself an error, so a "200" reply with
                // no result also never reaches the consumer.
                return httpResult.getResult();
            }
        })
                .subscribeOn(Schedulers.io())//在子线程发起请求
                .observeOn(AndroidSchedulers.mainThread()) //使观察者运行到主线程
                .subscribe(consumer, Throwable::printStackTrace);
    }
}
