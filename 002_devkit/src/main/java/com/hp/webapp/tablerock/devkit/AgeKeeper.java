package com.hp.webapp.tablerock.devkit;

/**
 * An object that knows its age, so that a scrubber can drop it once it has been idle too long.
 */
public interface AgeKeeper {

	public boolean isExpired(long idleMillis);

	public long getAge();
}
