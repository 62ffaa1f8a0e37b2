/*
 * Stand-in for the DB2 database: a JdbcTemplate whose column maps (queryForList) hold BIGINT values as
 * Integer, as DB2 returns COUNT(*) and SUM over integer columns; HSQLDB returns them as BIGINT.
 */
package standin.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class DB2JdbcTemplate extends JdbcTemplate {

	@Override
	protected RowMapper<Map<String, Object>> getColumnMapRowMapper() {
		return new ColumnMapRowMapper() {
			@Override
			protected Object getColumnValue(ResultSet rs, int index) throws SQLException {
				Object value = super.getColumnValue(rs, index);
				if (value instanceof Long && rs.getMetaData().getColumnType(index) == Types.BIGINT) {
					return Integer.valueOf(((Long) value).intValue());
				}
				return value;
			}
		};
	}
}
