/*
 * Stand-in for the SMS verification SDK's cn.smssdk.EventHandler: receives the result of each
 * SMSSDK request (see SMSSDK for the event and result numbers).
 */
package cn.smssdk;

public class EventHandler {

	/** data: null on success, the Throwable on failure. */
	public void afterEvent(int event, int result, Object data) {
	}
}
