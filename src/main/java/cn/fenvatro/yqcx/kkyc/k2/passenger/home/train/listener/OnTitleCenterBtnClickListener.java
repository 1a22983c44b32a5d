package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.listener;

public interface OnTitleCenterBtnClickListener {
}
