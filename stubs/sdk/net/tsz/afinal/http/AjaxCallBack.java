/*
 * Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (not served by any registry): the callbacks
 * of a FinalHttp request, all called on the main thread. Each does nothing unless overridden.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count: bytes in all (-1 when unknown); current: bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status code for an HTTP error, 0 otherwise. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
