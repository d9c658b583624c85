// Stand-in for the obfuscated EventBus facade: hands on to org.greenrobot.eventbus.EventBus.
package s.c.a;

import org.greenrobot.eventbus.EventBus;

public class c {
    private static final c DEFAULT = new c();

    /** The default bus. */
    public static c b() {
        return DEFAULT;
    }

    /** Registers the subscriber once. */
    public void b(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /** Unregisters the subscriber. */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
