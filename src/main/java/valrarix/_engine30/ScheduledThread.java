package valrarix._engine30;

/**
 * Thread that attempts to execute an abstract onTick() method at regular intervals.
 */
public abstract class ScheduledThread extends Thread {
	/**
	 * Example: frequency 30 gives period 0.0333 s and periodNanos 33,333,333.
	 */
	private double period;
	private long periodNanos;
	private volatile boolean stopped = false;
	private volatile boolean paused = false;
	private final Object lock = new Object();
	
	public ScheduledThread(String name, double frequency) {
		super(name);
		setFrequency(frequency);
	}
	
	public void setPaused(boolean paused) {
		if (paused != this.paused) {
			this.paused = paused;
			if (!this.paused) {
				synchronized(lock) {
					lock.notifyAll();
				}
			}
		}
	}
	
	public void setFrequency(double frequency) {
		period = 1.0 / frequency;
		periodNanos = (long) (1e9 * period);
	}
	
	public double getPeriod() {
		return period;
	}
	
	@Override
	public final void run() {
		// Resets both flags, so setPaused(true) or shutdown() before start() is overwritten.
		stopped = false;
		paused = false;
		long last = System.nanoTime();		
		long now, diff;
		while(!stopped)
		{			
			// Checked under the lock, so a wake-up sent between the check and the wait is not lost.
			synchronized(lock) {
				while(paused)
				{
					try {
						lock.wait();
					}
					catch (InterruptedException ex) { }
				}
			}
			now = System.nanoTime();
			diff = now - last;
			// Nanoseconds since the previous tick began. The first tick gets almost zero.
			onTick(diff);
			
			// Try to keep things on track.
			diff = periodNanos - (System.nanoTime() - now);		// remaining time to sleep for
			// Integer division truncates to whole ms. Example: 33,333,333 - 5,000,000 = 28,333,333
			// ns, so a 28 ms sleep. A tick longer than the period runs the next one at once.
			diff /= 1000000L;	 								// convert to ms
			if (diff > 0 && !stopped) {
				try {
					sleep(diff);
					last = now;
				}
				catch (InterruptedException ex) { last = now; }
			}
			else {
				last = now;
			}
		}		
	}	
	
	/** Stops the thread and waits for it to end. */
	public synchronized void shutdown() {
		// Wakes a paused thread so it can see stopped. Calling this from onTick would join the
		// thread to itself and never return.
		stopped = true;
		setPaused(false);
		try {
			join();
		}
		catch (InterruptedException ex) { }
	}
	
	protected abstract void onTick(long elapsedNanos);
}
