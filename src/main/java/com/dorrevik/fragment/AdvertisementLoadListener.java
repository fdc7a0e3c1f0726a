package com.dorrevik.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dorrevik.data.to.AdvTO;
import com.dorrevik.util.image.AsyncImageLoader;

/**
 * Shows the drawer's banner advertisement once its image has loaded and makes it open the
 * advertisement's link; a failed load hides the banner.
 */
final class AdvertisementLoadListener implements AsyncImageLoader.ImageCallback {
    final DrogueMenuFragment fragment;
    final AsyncImageLoader imageLoader;
    private final AdvTO adv;
    private final ImageView imageView;

    AdvertisementLoadListener(DrogueMenuFragment fragment, AsyncImageLoader imageLoader, AdvTO adv,
            ImageView imageView) {
        this.fragment = fragment;
        this.imageLoader = imageLoader;
        this.adv = adv;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        // A null bitmap is a failed load. The banner is hidden and no click listener is attached,
        // so a hidden banner never opens the link.
        if (bitmap == null) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        // The link is attached only after the image is shown.
        imageView.setOnClickListener(new AdvertisementClickListener(this, adv));
    }
}
