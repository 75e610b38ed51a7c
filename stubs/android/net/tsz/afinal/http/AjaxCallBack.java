/* Stand-in for the afinal library's AjaxCallBack: the no-op callbacks FinalHttp reports to,
 * plus the progress setting a download reads. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	private boolean mProgress = true;
	private int mRate = 1000;

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	/** progress: whether onLoading is reported; rate: least milliseconds between two reports. */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		mProgress = progress;
		mRate = rate;
		return this;
	}

	public boolean isProgress() {
		return mProgress;
	}

	public int getRate() {
		return mRate;
	}
}
