/*
 * Extends the contact-list view with the two results of deleting a contact, so one view handles
 * both loading and deletion.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter;

public class EmergencyContactContract {
    public interface EmergencyContactView extends ContactViewContract.ContactView {
        void deleteSuccess();

        void deleteFail();
    }
}
