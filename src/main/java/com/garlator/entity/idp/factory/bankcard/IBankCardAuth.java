/*
 * Defines one bank card verification call, taking ID, name, card number, mobile and nationality.
 */
package com.garlator.entity.idp.factory.bankcard;

public interface IBankCardAuth {
    BankAuthResponse bankCardAuth(String strIsCard, String strCustName, String strCardNum, String mobileno,String nationality);

}
