/*
 * Contract for foreign-identity checks: three check overloads take different identity inputs, and
 * queryCheckResult fetches a result by query id.
 */
package com.garlator.entity.idp.factory.foreigncheck;

public interface IForeignCheck {
	ForeignCheckResponse check(String personName, String personID, String paperType);

	ForeignCheckResponse queryCheckResult(String queryId, int count, int upper);

	ForeignCheckResponse check(String personName, String personID, String paperType, String nation);

	ForeignCheckResponse check(String lkhm);

}
