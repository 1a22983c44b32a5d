/*
 * RequestBuilder subclass whose setters return GlideRequestBuilder2 for chaining and which keeps
 * its request options as ImageOptions. diskCacheStrategy, placeholder, error and override each
 * change the existing ImageOptions when getMutableOptions already returns one. Otherwise they
 * first copy the current requestOptions into a new ImageOptions, then apply the change. After the
 * first such call the options are ImageOptions, so later calls take the first branch.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 适用于图片相关的RequestBuilder
 */
public class GlideRequestBuilder2<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so outside this package these builders come only from
     * GlideRequestBuilder.as().
     */
    GlideRequestBuilder2(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    @Override
    public RequestBuilder clone() {
        // copy() calls super.clone(), not clone(), which keeps this override from recursing.
        return copy();
    }

    public GlideRequestBuilder2<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {

        //如果上次用的ImageOptions
        if (getMutableOptions() instanceof ImageOptions) {
            // The result is assigned back because an auto-cloned options object returns a modified
            // copy from its setter instead of changing itself.
            requestOptions = ((ImageOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        } else {
            // apply copies the existing settings, so placeholders, sizes or cache settings set
            // earlier survive the switch to ImageOptions.
            requestOptions = new ImageOptions().apply(requestOptions)
                    .diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    public GlideRequestBuilder2<TranscodeType> placeholder(int resourceId) {
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions)
                    .placeholder(resourceId);
        }
        return this;
    }

    public GlideRequestBuilder2<TranscodeType> error(int resourceId) {
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions)
                    .error(resourceId);
        }
        return this;
    }

    public GlideRequestBuilder2<TranscodeType> override(int width, int height) {
        if (getMutableOptions() instanceof ImageOptions) {
            // width and height are the pixel size the image is loaded at, used instead of the
            // target view's size.
            requestOptions = ((ImageOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions)
                    .override(width, height);
        }
        return this;
    }

    @Override
    public GlideRequestBuilder2<TranscodeType> apply(RequestOptions requestOptions) {
        // The cast holds because RequestBuilder.apply returns this builder.
        return (GlideRequestBuilder2<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public GlideRequestBuilder2<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder2<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public GlideRequestBuilder2<TranscodeType> load(Object model){
        return (GlideRequestBuilder2<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder2<TranscodeType> load(String string){
        return (GlideRequestBuilder2<TranscodeType>) super.load(string);
    }

    @Override
    public GlideRequestBuilder2<TranscodeType> load(Integer resourceId){
        return (GlideRequestBuilder2<TranscodeType>) super.load(resourceId);
    }

    public GlideRequestBuilder2<TranscodeType> copy(){
        return (GlideRequestBuilder2<TranscodeType>) super.clone();
    }

}
