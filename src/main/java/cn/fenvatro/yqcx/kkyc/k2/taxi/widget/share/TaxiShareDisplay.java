package cn.fenvatro.yqcx.kkyc.k2.taxi.widget.share;

public class TaxiShareDisplay {
}
