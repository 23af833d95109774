// Stand-in for ShareSDK's OnekeyShare (not the real SDK): collects what to share and show() hands it to
// Android's own share sheet (ACTION_SEND, text plus link, inside a chooser titled with the title).
// No SSO or third-party sign-in: disableSSOWhenAuthorize only records the choice.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private boolean mSsoDisabled;
	private String mTitle;
	private String mTitleUrl;
	private String mText;
	private String mImageUrl;
	private String mUrl;
	private String mComment;
	private String mSite;
	private String mSiteUrl;

	public void disableSSOWhenAuthorize() {
		mSsoDisabled = true;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setComment(String comment) {
		mComment = comment;
	}

	public void setSite(String site) {
		mSite = site;
	}

	public void setSiteUrl(String siteUrl) {
		mSiteUrl = siteUrl;
	}

	public void show(Context context) {
		if (context == null) {
			context = ShareSDK.getContext();
		}
		String link = mUrl != null && mUrl.length() > 0 ? mUrl : mTitleUrl;
		StringBuilder body = new StringBuilder();
		if (mText != null) {
			body.append(mText);
		}
		if (link != null && link.length() > 0 && body.indexOf(link) < 0) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append(link);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		if (mTitle != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		}
		Intent chooser = Intent.createChooser(send, mTitle);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
