// Stand-in under the scrambled name (c.a.a.d) that an older build gave EventBus 2: the same calls as
// de.a.a.d_2 (a() the default bus, a(o) register, c(o) unregister, d(e) post), handed to the real
// de.greenrobot.event.EventBus default bus.
package c.a.a;

public class d extends de.a.a.d_2 {
}
