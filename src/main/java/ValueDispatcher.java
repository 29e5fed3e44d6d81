/**
 * Thread that keeps passing the current non-zero value to the target's moveCrosshairs, sleeping
 * delayMillis between calls and yielding while value is zero, until stopped is set.
 */
public final class ValueDispatcher extends Thread {	
	volatile boolean stopped = false;
	int delayMillis = 1;
	volatile int value = 0;	
	TargetCanvas target;	
	
	// CTOR
	
	public ValueDispatcher(TargetCanvas target) {
		this.target = target;
	}
	
	public final void setValue(final int v) { value = v; }
	
	public final void clearIfEquals(final int v) { if (v == value) value = 0; }
	
	public final void run() {
		while (!stopped) {
			while (value == 0 && !stopped) Thread.yield(); 
			target.moveCrosshairs(value);
			try { sleep(delayMillis); } catch (final InterruptedException t) {}
		}
	}
}
