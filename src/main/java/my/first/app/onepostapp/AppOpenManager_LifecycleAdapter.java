package my.first.app.onepostapp;

import e.m.d_2;
import e.m.e_2;
import e.m.i_2;
import e.m.m;

/**
 * Passes lifecycle events to AppOpenManager. Only ON_START is handled, and onAny calls are
 * ignored.
 */
public class AppOpenManager_LifecycleAdapter implements d_2 {
    public final AppOpenManager owner;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.owner = appOpenManager;
    }

    @Override
    public void a(i_2 lifecycleOwner, e_2.a event, boolean onAny, m logger) {
        // Without a logger there is no record, so onStart runs on every ON_START.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == e_2.a.ON_START) {
            if (hasLogger) {
                // skip if onStart was already called for this event
                Integer calledMask = logger.a.get("onStart");
                int mask;
                if (calledMask != null) {
                    mask = calledMask;
                } else {
                    mask = 0;
                }
                // Bit 1 marks onStart as run. It is stored before the check, so only the first
                // call with a given logger reaches the owner.
                boolean wasCalled = (mask & 1) != 0;
                logger.a.put("onStart", mask | 1);
                if (wasCalled) {
                    return;
                }
            }
            this.owner.onStart();
        }
    }
}
