package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * A pushed flight to book an airport pick-up or drop-off for.
 */
public class AirportOrderPushEvent {
    /**
     * All fields are kept as pushed text. Dates and codes are not parsed here.
     */
    public String flightNum;
    public String flightArrDate;
    public String flightDepartDate;
    public String flightState;
    public String startAdr;
    public String endAdr;
    public String pushCity;
    public String arrCode;
    public String depCode;
}
