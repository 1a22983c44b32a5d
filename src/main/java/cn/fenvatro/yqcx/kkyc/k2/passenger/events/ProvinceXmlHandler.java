/*
 * Builds the province list from SAX events. A province or city start tag creates a new model and
 * keeps it as the current one, and each district tag goes straight into the current city. The
 * city's end tag then attaches the city to its province, and the province's end tag adds the
 * province to the list. The list fills up during parsing and is meant to be read through
 * getDataList after the parse finishes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.events;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.ProvinceModel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityModel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.DistrictModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for assets/province_data.xml:
 * {@code <root><province name=""><city name=""><district name="" zipcode=""/></city></province></root>}.
 */
public class ProvinceXmlHandler extends DefaultHandler {

    private List<ProvinceModel> provinceList = new ArrayList<>();
    /**
     * Current province and city; each is replaced at the next start tag of its kind, so the
     * elements must nest as province, then city, then district.
     */
    private ProvinceModel provinceModel;
    private CityModel cityModel;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("province".equals(qName)) {
            provinceModel = new ProvinceModel(attributes.getValue("name"), new ArrayList<CityModel>());
        } else if ("city".equals(qName)) {
            cityModel = new CityModel(attributes.getValue("name"), new ArrayList<DistrictModel>());
        } else if ("district".equals(qName)) {
            cityModel.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("city".equals(qName)) {
            provinceModel.getCityList().add(cityModel);
        } else if ("province".equals(qName)) {
            provinceList.add(provinceModel);
        }
    }
}
