/*
 * Stand-in for the Twitter sign-in service. Nobody is signed in, so logout has nothing to end.
 */
package dot.android.twitter;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.MalformedURLException;

public class TwitterClient {

	public TwitterClient(String consumerKey, String consumerSecret,
			String tokenPrefName, String secretPrefName, int icon,
			SharedPreferences pref) {
	}

	public void logout(Activity activity) throws MalformedURLException,
			IOException {
	}
}
