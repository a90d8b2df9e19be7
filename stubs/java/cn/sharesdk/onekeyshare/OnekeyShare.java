// Stand-in for ShareSDK's OnekeyShare: hands title, link and text to Android's share chooser; the image and
// site fields have no place in a text share.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title;
    private String url;
    private String text;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        // setUrl's link wins in either call order, and the title link is shared only when setUrl
        // is never called; OnekeyShare keeps the two separately.
        if (url == null) url = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + url + "\n" + text);
        // Android's share chooser opens here, where OnekeyShare shows its own panel of platforms.
        context.startActivity(Intent.createChooser(send, "分享到"));
    }
}
