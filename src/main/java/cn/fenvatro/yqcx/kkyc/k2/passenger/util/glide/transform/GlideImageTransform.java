package cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform;

public class GlideImageTransform {
}
