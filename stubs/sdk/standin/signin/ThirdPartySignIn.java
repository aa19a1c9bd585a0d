/*
 * Stand-in for a third-party (social) sign-in SDK, for the login screen's "sign in with another
 * account" buttons. No outside account service is reached: authorize() answers, on the main thread,
 * with an account computed from the platform name and this device (ANDROID_ID): the same device and
 * platform always give the same user id. The head image address is on the app's server (system
 * property "taskmobile.server", as the app's own settings read it).
 */
package standin.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ThirdPartySignIn {

	public interface Listener {
		/** userId: the account's id on platform; the app sends it as the platform's "value". */
		void onComplete(String platform, String userId, String nickName, String headImageUrl);
	}

	public static void authorize(Activity activity, final String platform, final Listener listener) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String userId = UUID.nameUUIDFromBytes((platform + ":" + device).getBytes(StandardCharsets.UTF_8))
				.toString().replace("-", "");
		final String nickName = platform + "用户" + userId.substring(0, 6);
		final String headImageUrl = System.getProperty("taskmobile.server", "http://127.0.0.1:8087/task_mobile/")
				+ "avatar/" + userId + ".png";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, userId, nickName, headImageUrl);
			}
		});
	}
}
