// Stand-in under the scrambled names the program uses for EventBus 2 (de.greenrobot.event.EventBus):
// the same calls as d_2 (a() the default bus, a(o) register, c(o) unregister, d(e) post) and a second
// scrambled set (g() the default bus, o(o) register, C(o) unregister, k(e) post), all handed to the real
// de.greenrobot.event.EventBus default bus. getDefault() gives the same bus for callers that name it so.
package de.a.a;

public class EventBus extends d_2 {

    private static final EventBus DEFAULT_BUS = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT_BUS;
    }

    public static EventBus g() {
        return DEFAULT_BUS;
    }

    public void o(Object subscriber) {
        a(subscriber);
    }

    public void C(Object subscriber) {
        c(subscriber);
    }

    public void k(Object event) {
        d(event);
    }
}
