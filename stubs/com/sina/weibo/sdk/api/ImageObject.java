/* Stand-in for the Weibo SDK's ImageObject: image of a post. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    private Bitmap mImage;

    public void setImageObject(Bitmap bitmap) {
        mImage = bitmap;
    }
}
