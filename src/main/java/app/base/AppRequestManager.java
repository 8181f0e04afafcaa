/*
 * Glide request manager that produces AppRequestBuilder instances and stores its options as
 * AppRequestOptions. The as override is the single point where builders are created. The typed
 * shortcuts asGif, k, l and load cast whatever the inherited code returns to AppRequestBuilder.
 * Options arriving through q are converted before they are stored, so the manager's stored options
 * are always of the app's own type.
 */
package app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import n4.m_2;

import q4.i_2;

/**
 * Request manager that hands out {@link AppRequestBuilder} instances and keeps
 * {@link AppRequestOptions} as its options.
 */
public final class AppRequestManager extends RequestManager {

    @Override
    public final void q(i_2 options) {
        // AppRequestOptions are stored as given; any other i_2 goes through AppRequestOptions.a
        // before storing.
        if (options instanceof AppRequestOptions) {
            super.q(options);
        } else {
            // Foreign options are copied into an AppRequestOptions first.
            super.q(new AppRequestOptions().a(options));
        }
    }

    public final AppRequestBuilder<l4.c_2> asGif() {
        // Builds a builder for l4.c_2 resources through as, then applies the shared
        // RequestManager.n options.
        return ((AppRequestBuilder) as(l4.c_2.class)).a(RequestManager.n);
    }

    public AppRequestManager(Glide glide, n4.h_2 lifecycle, m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder as(Class resourceClass) {
        // Hands the inherited b and c fields over as the Glide and Context constructor arguments.
        return new AppRequestBuilder<>(b, this, resourceClass, c);
    }

    @Override
    public final RequestBuilder l() {
        // The cast holds as long as the inherited method builds its request through as.
        return (AppRequestBuilder) super.l();
    }

    @Override
    public final AppRequestBuilder<Bitmap> k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public final AppRequestBuilder<Drawable> load(String string) {
        return (AppRequestBuilder) super.load(string);
    }
}
