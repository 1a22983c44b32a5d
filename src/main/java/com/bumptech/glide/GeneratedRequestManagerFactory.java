package com.bumptech.glide;

import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideRequestBuilder;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The processor's request manager factory: every Glide.with(...) gets the app's GlideRequestBuilder
 * (its GlideRequests), which GlideHelper casts to.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        // A new instance is made for each lifecycle Glide manages. It must stay a
        // GlideRequestBuilder, or the cast to GlideRequests fails.
        return new GlideRequestBuilder(glide, lifecycle, treeNode);
    }
}
