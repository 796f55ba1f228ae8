/*
 * Process-wide dispatcher whose single instance wraps a WorkerScheduler built from
 * SchedulerDefaults (name, core and max pool size, idle keep-alive). Both dispatch paths hand the
 * block to that scheduler and differ only in the int flag passed, and closing always throws.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class DefaultDispatcher extends SchedulerDispatcher {
	public static final DefaultDispatcher INSTANCE;
	public WorkerScheduler scheduler;

	static {
		String it;
		int parallelism = SchedulerDefaults.corePoolSize;
		int maxPoolSize = SchedulerDefaults.maxPoolSize;
		long idleWorkerKeepAliveNs = SchedulerDefaults.idleWorkerKeepAliveNs;
		it = SchedulerDefaults.schedulerName;
		DefaultDispatcher defaultDispatcher = new DefaultDispatcher();
		defaultDispatcher.scheduler = new WorkerScheduler(it, parallelism, idleWorkerKeepAliveNs, maxPoolSize);

		// Makes sure the scheduler field is written before INSTANCE is published to other threads.
		VarHandle.storeStoreFence();
		INSTANCE = defaultDispatcher;
	}

	@Override
	public void dispatchYield(ExecutionContext context, Runnable block) {
		// Same path as dispatch, but with flag 2 instead of 6.
		WorkerScheduler.dispatchTask(this.scheduler, block, 2);
	}

	@Override
	public void close() {
		throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
	}

	@Override
	public String toString() {
		return "Dispatchers.Default";
	}

	@Override
	public void dispatch(ExecutionContext context, Runnable block) {
		WorkerScheduler.dispatchTask(this.scheduler, block, 6);
	}
}
