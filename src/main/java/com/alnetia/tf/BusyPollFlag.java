package com.alnetia.tf;

/**
 * Set once by one thread and polled by another.
 */
public class BusyPollFlag
{
	private volatile boolean ready_ = false;

	public void mark() {
		ready_ = true;
	}

	public boolean is_ready() {
		return ready_;
	}
}
