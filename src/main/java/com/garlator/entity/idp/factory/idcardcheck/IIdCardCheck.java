/*
 * Contract for checking a person's name and identity number.
 */
package com.garlator.entity.idp.factory.idcardcheck;

public interface IIdCardCheck {
	IdCardCheckResponse check(String personName, String personID);
}
