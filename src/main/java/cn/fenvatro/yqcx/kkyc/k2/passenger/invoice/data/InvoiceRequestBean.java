/*
 * Collects the fields of an invoice application as plain properties with no checks or defaults.
 * Every field starts null, or 0 for invoiceType, and each setter stores its argument unchanged.
 * Amounts and counts are kept as text, so formatting and parsing are left to the code that fills
 * and sends the object. Which of the e-mail, postal and tax groups get filled is up to the caller;
 * nothing here enforces a combination.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data;

/**
 * What an invoice application sends: title, content, amount, delivery address or e-mail, and the buyer's tax details.
 */
public class InvoiceRequestBean {
    private String title;
    private String content;
    /**
     * A String rather than a number, so no rounding or parsing happens here; for example, "12.50"
     * stays exactly as set.
     */
    private String amount;
    private String count;
    /**
     * The only int field. Its values are defined by the code that sets it, and no range is checked
     * here.
     */
    private int invoiceType;
    private String email;
    private String name;
    private String phone;
    /**
     * province, city, district, areaAddress and address are stored separately and never joined
     * here.
     */
    private String province;
    private String city;
    private String district;
    private String areaAddress;
    private String address;
    private String postcode;
    /**
     * The tax fields from here down are independent of invoiceType; setting one neither checks nor
     * clears another.
     */
    private String taxPayerNumber;
    private String registerAddress;
    private String registerPhone;
    private String openBank;
    private String bankAccount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAreaAddress() {
        return areaAddress;
    }

    public void setAreaAddress(String areaAddress) {
        this.areaAddress = areaAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getTaxPayerNumber() {
        return taxPayerNumber;
    }

    public void setTaxPayerNumber(String taxPayerNumber) {
        this.taxPayerNumber = taxPayerNumber;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public void setRegisterPhone(String registerPhone) {
        this.registerPhone = registerPhone;
    }

    public String getOpenBank() {
        return openBank;
    }

    public void setOpenBank(String openBank) {
        this.openBank = openBank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }
}
