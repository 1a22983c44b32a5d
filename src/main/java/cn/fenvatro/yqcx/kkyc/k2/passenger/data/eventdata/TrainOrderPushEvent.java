package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * A pushed train to book a station pick-up or drop-off for.
 */
public class TrainOrderPushEvent {
    /**
     * Every field is a raw string taken from the push; none is parsed or checked here.
     */
    public String trainNum;
    public String flightNum;
    public String flightArrDate;
    public String arriveTime;
    public String departTime;
    public String flightState;
    public String state;
    public String startAdr;
    public String endAdr;
    public String pushCity;
    public String arrCode;
    public String depCode;
}
