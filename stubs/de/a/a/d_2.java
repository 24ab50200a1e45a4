// Stand-in under the scrambled name the program uses for EventBus 2 (de.greenrobot.event.EventBus):
// a() is getDefault(), a(o) register, c(o) unregister, d(e) post. It hands each call to the real
// de.greenrobot.event.EventBus default bus, so subscribers' onEvent*/onEventMainThread methods run.
package de.a.a;

public class d_2 {

    private static final d_2 DEFAULT = new d_2();

    public static d_2 a() {
        return DEFAULT;
    }

    public void a(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().register(subscriber);
    }

    public void c(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
    }

    public void d(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
