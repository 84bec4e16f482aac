package com.mivorio.dev728754.app812417;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public final void a(final GlideBuilder builder) {
        // Prefers full ARGB_8888 decoding, four bytes per pixel, for images Glide loads.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
