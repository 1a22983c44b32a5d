package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.widget;

public class InterCarDaysDialog {
}
