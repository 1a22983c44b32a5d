/*
 * RequestOptions subclass that narrows the return type of common option setters to ImageOptions so
 * chained calls keep the subtype. GlideRequestBuilder and GlideRequestBuilder2 convert plain
 * options into this type. Each method delegates to RequestOptions and casts the result. The cast
 * holds as long as the base method returns this object or a clone of it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 适用于图片相关设置的GlideOptions
 */

public final class ImageOptions extends RequestOptions {
    @Override
    public RequestOptions clone() {
        // cloneOptions calls super.clone(), so this override does not recurse, and the clone keeps
        // the ImageOptions runtime type.
        return cloneOptions();
    }

    @Override
    public ImageOptions sizeMultiplier(float sizeMultiplier){
        // Scales the loaded size by a factor; Glide accepts only values from 0 to 1.
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy){
        return (ImageOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public ImageOptions priority(Priority priority){
        return (ImageOptions) super.priority(priority);
    }

    public ImageOptions placeholder(int resourceId){
        return (ImageOptions) super.placeholder(resourceId);
    }

    public ImageOptions error(int resourceId){
        return (ImageOptions) super.error(resourceId);
    }

    /**
     * true makes this request bypass Glide's memory cache.
     */
    public ImageOptions skipMemoryCache(boolean value){
        return (ImageOptions) super.skipMemoryCache(value);
    }

    @Override
    public ImageOptions override(int width, int height){
        return (ImageOptions) super.override(width, height);
    }

    public ImageOptions encodeFormat(com.bumptech.glide.load.DecodeFormat format){
        // Sets the decode format through RequestOptions.format.
        return (ImageOptions) super.format(format);
    }

    public ImageOptions cloneOptions(){
        return (ImageOptions) super.clone();
    }

    @Override
    public <T> ImageOptions set(Option<T> option, T value){
        return (ImageOptions) super.set(option, value);
    }

    @Override
    public ImageOptions decode(Class<?> transcodeClass) {
        return (ImageOptions) super.decode(transcodeClass);
    }

    @Override
    public ImageOptions downsample(DownsampleStrategy strategy) {
        return (ImageOptions) super.downsample(strategy);
    }

    public ImageOptions fitCenter() {
        return (ImageOptions) super.fitCenter();
    }

    public ImageOptions centerInside() {
        return (ImageOptions) super.centerInside();
    }

    public ImageOptions centerCrop() {
        return (ImageOptions) super.centerCrop();
    }

    public ImageOptions circleCrop() {
        return (ImageOptions) super.circleCrop();
    }

    /**
     * After autoClone, base setters return modified copies instead of changing this object, so
     * callers must use the returned value.
     */
    public ImageOptions autoClone() {
        return (ImageOptions) super.autoClone();
    }

    public ImageOptions transform(Transformation<Bitmap> transformation){
        return (ImageOptions) super.transform(transformation);
    }

    public ImageOptions transformNoClone(Transformation<Bitmap> transformation){
        // Maps to optionalTransform, which leaves resource types the transformation cannot handle
        // unchanged instead of failing.
        return (ImageOptions) super.optionalTransform(transformation);
    }

    public <T> ImageOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return (ImageOptions) super.transform(resourceClass, transformation);
    }

    public ImageOptions dontTransform(){
        return (ImageOptions) super.dontTransform();
    }

    @Override
    public ImageOptions apply(RequestOptions options) {
        // Merges the given options into this object; settings present in options override the
        // current ones.
        return (ImageOptions) super.apply(options);
    }

    public ImageOptions dontAnimate() {
        return (ImageOptions) super.dontAnimate();
    }

    public ImageOptions disallowHardwareConfig() {
        return (ImageOptions) super.disallowHardwareConfig();
    }
}
