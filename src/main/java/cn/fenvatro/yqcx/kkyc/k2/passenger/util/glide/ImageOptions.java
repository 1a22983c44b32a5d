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
    /**
     * Each short-named override forwards to a named method, and each named method reaches the
     * inherited short-named one through super. Dropping super on either side makes the pair call
     * each other endlessly.
     */
    @Override
    public RequestOptions W(boolean z) {
        return skipMemoryCache(z);
    }

    @Override
    public RequestOptions aA(int i) {
        return error(i);
    }

    @Override
    public RequestOptions aB(int i) {
        return placeholder(i);
    }

    @Override
    public RequestOptions b(com.bumptech.glide.load.c format) {
        return encodeFormat(format);
    }

    @Override
    public RequestOptions b(Class resourceClass, Transformation transformation) {
        return transform(resourceClass, transformation);
    }

    @Override
    public RequestOptions c(Transformation transformation) {
        return transformNoClone(transformation);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone returns cloneOptions(), whose cast needs the inherited lf() to return an
        // ImageOptions.
        return cloneOptions();
    }

    @Override
    public RequestOptions d(Transformation transformation) {
        return transform(transformation);
    }

    @Override
    public RequestOptions kX() {
        return disallowHardwareConfig();
    }

    @Override
    public RequestOptions kY() {
        return dontAnimate();
    }

    @Override
    public RequestOptions kZ() {
        return dontTransform();
    }

    @Override
    public RequestOptions la() {
        return autoClone();
    }

    @Override
    public RequestOptions lb() {
        return circleCrop();
    }

    @Override
    public RequestOptions lc() {
        return centerCrop();
    }

    @Override
    public RequestOptions ld() {
        return centerInside();
    }

    @Override
    public RequestOptions le() {
        return fitCenter();
    }

    @Override
    public RequestOptions lf() {
        return cloneOptions();
    }

    @Override
    public ImageOptions sizeMultiplier(float sizeMultiplier){
        // These casts hold only while the inherited method returns this object or a copy of the
        // same class. A plain RequestOptions result throws ClassCastException.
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
        return (ImageOptions) super.aB(resourceId);
    }

    public ImageOptions error(int resourceId){
        return (ImageOptions) super.aA(resourceId);
    }

    public ImageOptions skipMemoryCache(boolean value){
        return (ImageOptions) super.W(value);
    }

    @Override
    public ImageOptions override(int width, int height){
        return (ImageOptions) super.override(width, height);
    }

    public ImageOptions encodeFormat(com.bumptech.glide.load.c format){
        return (ImageOptions) super.b(format);
    }

    public ImageOptions cloneOptions(){
        return (ImageOptions) super.lf();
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
        return (ImageOptions) super.le();
    }

    public ImageOptions centerInside() {
        return (ImageOptions) super.ld();
    }

    public ImageOptions centerCrop() {
        return (ImageOptions) super.lc();
    }

    public ImageOptions circleCrop() {
        return (ImageOptions) super.lb();
    }

    public ImageOptions autoClone() {
        return (ImageOptions) super.la();
    }

    /**
     * Takes a Bitmap transformation. The two-argument form below sets a transformation for a given
     * resource class.
     */
    public ImageOptions transform(Transformation<Bitmap> transformation){
        return (ImageOptions) super.d(transformation);
    }

    public ImageOptions transformNoClone(Transformation<Bitmap> transformation){
        return (ImageOptions) super.c(transformation);
    }

    public <T> ImageOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return (ImageOptions) super.b(resourceClass, transformation);
    }

    public ImageOptions dontTransform(){
        return (ImageOptions) super.kZ();
    }

    @Override
    public ImageOptions apply(RequestOptions options) {
        return (ImageOptions) super.apply(options);
    }

    public ImageOptions dontAnimate() {
        return (ImageOptions) super.kY();
    }

    public ImageOptions disallowHardwareConfig() {
        return (ImageOptions) super.kX();
    }
}
