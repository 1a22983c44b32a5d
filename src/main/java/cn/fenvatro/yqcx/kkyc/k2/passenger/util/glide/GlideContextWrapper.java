package cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide;

public class GlideContextWrapper {
}
