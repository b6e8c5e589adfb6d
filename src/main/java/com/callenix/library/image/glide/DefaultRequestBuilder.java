/*
 * Default Glide request customization that center-crops images and turns off the load animation.
 */
package com.callenix.library.image.glide;

import com.bumptech.glide.DrawableRequestBuilder;
import com.callenix.library.image.IRequestBuilder;

public class DefaultRequestBuilder implements IRequestBuilder<DrawableRequestBuilder> {
    @Override
    public DrawableRequestBuilder applyBuilder(DrawableRequestBuilder builder) {
        // Returns the chained builder so the caller keeps using the configured instance.
        return builder.centerCrop().dontAnimate();
    }

}
