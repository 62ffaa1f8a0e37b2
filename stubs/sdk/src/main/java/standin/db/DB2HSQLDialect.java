/*
 * Stand-in for the DB2 database: Hibernate's HSQLDialect for the in-process HSQLDB (DB2 syntax), except
 * that native SQL results of type BIGINT or DECIMAL are read as Integer. DB2 returns COUNT(*) and SUM over
 * integer columns as INTEGER, which the DAOs cast to Integer; HSQLDB returns COUNT as BIGINT and SUM over
 * it as DECIMAL. The schema has no BIGINT or DECIMAL column.
 */
package standin.db;

import java.sql.Types;

import org.hibernate.dialect.HSQLDialect;
import org.hibernate.type.StandardBasicTypes;

public class DB2HSQLDialect extends HSQLDialect {

	public DB2HSQLDialect() {
		super();
		registerHibernateType(Types.BIGINT, StandardBasicTypes.INTEGER.getName());
		registerHibernateType(Types.DECIMAL, StandardBasicTypes.INTEGER.getName());
		registerHibernateType(Types.NUMERIC, StandardBasicTypes.INTEGER.getName());
	}
}
