// Stand-in for the game's server list pinger: it speaks no network protocol, so each ping is answered on the next tick as "can't connect" (no players or latency made up).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_644 {
    private final List<Runnable> pending = new ArrayList<>();

    /**
     * saver and transport go unused; the game's pinger connects through transport.
     */
    public void method_3003(class_642 entry, Runnable saver, Runnable pingCallback, class_12239 transport) {
        synchronized (pending) {
            pending.add(() -> {
                entry.field_3757 = class_2561.method_43470("Can't connect to server");
                entry.field_3758 = -1L;
                entry.field_41861 = null;
                pingCallback.run();
            });
        }
    }

    /** Tick: answers the pings started since the last tick. */
    public void method_3000() {
        List<Runnable> now;
        synchronized (pending) {
            now = new ArrayList<>(pending);
            pending.clear();
        }
        now.forEach(Runnable::run);
    }

    /** Drops the pings still waiting for an answer. */
    public void method_3004() {
        synchronized (pending) { pending.clear(); }
    }
}
