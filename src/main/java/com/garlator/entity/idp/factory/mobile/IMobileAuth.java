/*
 * Contract for one provider's check of an ID card, name and mobile number; implementations may
 * throw.
 */
package com.garlator.entity.idp.factory.mobile;

public interface IMobileAuth {

    MobileAuthResponse mobileAuth(String idCard, String name, String mobileNum, int mobileCompany) throws Exception;

}
