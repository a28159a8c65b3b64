/*
 * Application-wide center that keeps a list of registers applied to each activity extender and
 * hands out one shared background Handler. Registers run in the order they were added, and the
 * background thread is started on the first getHandler call and reused afterwards.
 */
package cyrarex.android.app;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityPredefinedProcessRegister;

/**
 * Operations shared by the whole application: the processes applied to every new activity and a
 * background looper.
 */
public class GlobalOperationCenter extends ApplicationCenterBase
{
    /**
     * Iterated by applyActivityPredefinedProcesses; adding the same register twice makes it run
     * twice for each activity.
     */
    private final List<IActivityPredefinedProcessRegister> registers = new ArrayList<IActivityPredefinedProcessRegister>();
    private final LooperProvider looperProvider = new LooperProvider();

    public GlobalOperationCenter(ApplicationCenterManager centerManager)
    {
        super(centerManager);
    }

    public void addActivityPredefinedProcessRegister(IActivityPredefinedProcessRegister register)
    {
        registers.add(register);
    }

    /** Called by every activity extender when it is constructed. */
    public void applyActivityPredefinedProcesses(IActivityExtender activity)
    {
        for (IActivityPredefinedProcessRegister register : registers)
        {
            register.registerPredefinedProcess(activity);
        }
    }

    public LooperProvider getLooperprovider()
    {
        return looperProvider;
    }

    /** Gives a handler on a background thread, started on first use. */
    public static class LooperProvider
    {
        private Handler handler;

        /**
         * Synchronized so concurrent first calls start only one thread; every caller gets the same
         * Handler.
         */
        public synchronized Handler getHandler()
        {
            if (handler == null)
            {
                HandlerThread thread = new HandlerThread("cyrarex-global");
                // Daemon, so this thread never keeps the JVM alive on its own.
                thread.setDaemon(true);
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            return handler;
        }
    }
}
