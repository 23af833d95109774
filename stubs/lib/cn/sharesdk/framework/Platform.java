// Stand-in for ShareSDK's third-party sign-in (QQ, WeChat ...), not the real SDK and not rebuilt: there is
// no platform account and no network. authorize() answers at once with a user made from the platform
// name: an id, a nickname and an avatar URL (under the reserved .invalid domain, so it never loads).
package cn.sharesdk.framework;

public class Platform {

	/** Gets the signed-in user. */
	public interface SignInListener {
		void onComplete(Platform platform, String userId, String nickname, String avatarUrl);
	}

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void authorize(SignInListener listener) {
		String key = name.toLowerCase();
		listener.onComplete(this, key + "_" + Integer.toHexString(key.hashCode()), name + "用户",
				"http://" + key + ".signin.invalid/avatar.png");
	}
}
