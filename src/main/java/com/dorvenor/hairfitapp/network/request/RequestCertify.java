/*
 * Request body for certifySend and certifyConfirm, holding a phone and a certify_no that both
 * start null and have setters only.
 */
package com.dorvenor.hairfitapp.network.request;

public class RequestCertify {
    private String phone = null;
    private String certify_no = null;

    public void setCertify_no(String certify_no) {
        this.certify_no = certify_no;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
