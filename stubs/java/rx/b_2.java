// Stand-in for the obfuscated RxJava 1 names the resource manager uses: an Observable over rx.Observable.
package rx;

public class b_2 {

    /** Runs once per subscription, with the subscriber (an rx.g) to report to. */
    public interface a {
        void call(Object subscriber);
    }

    private final Observable<Object> observable;

    private b_2(Observable<Object> observable) {
        this.observable = observable;
    }

    public static b_2 a(final a onSubscribe) {
        return new b_2(Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                onSubscribe.call(new g<Object>(subscriber) {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Object value) {
                        subscriber.onNext(value);
                    }
                });
            }
        }));
    }

    /** subscribeOn */
    public b_2 b(Scheduler scheduler) {
        return new b_2(observable.subscribeOn(scheduler));
    }

    /** observeOn */
    public b_2 a(Scheduler scheduler) {
        return new b_2(observable.observeOn(scheduler));
    }

    /** subscribe */
    @SuppressWarnings("unchecked")
    public Subscription b(g<?> subscriber) {
        return observable.subscribe((Subscriber<Object>) subscriber);
    }
}
