/* Stand-in for Universal Image Loader's FailReason: carries the error that made a load fail. */
package com.nostra13.universalimageloader.core.assist;

public class FailReason {

	private final Throwable mCause;

	public FailReason(Throwable cause) {
		mCause = cause;
	}

	public Throwable getCause() {
		return mCause;
	}
}
