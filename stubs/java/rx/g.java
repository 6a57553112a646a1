// Stand-in for the obfuscated RxJava 1 names the resource manager uses: a Subscriber.
package rx;

public abstract class g<T> extends Subscriber<T> {
    protected g() {
    }

    protected g(Subscriber<?> shared) {
        super(shared);
    }
}
