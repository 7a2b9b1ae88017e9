// Stand-in for Google Play services' PendingResult; the real library can't be had here. The result is ready at once.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/** The result is already there, so this never blocks. */
	public R await(long time, TimeUnit unit) {
		return result;
	}
}
