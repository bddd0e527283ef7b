/* Replacement for the maker's library class componente.EddyDataSource (not available): written from its callers. */
package componente;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class EddyDataSource {

    /** A read-only, scrollable query result whose getters throw no checked exceptions. */
    public static class Query {

        private final ResultSet rs;
        private final Statement statement;

        Query(ResultSet rs) {
            this.rs = rs;
            try {
                this.statement = rs.getStatement();
            } catch (SQLException e) {
                throw erro(e);
            }
        }

        private static RuntimeException erro(SQLException e) {
            return new RuntimeException(e.getMessage(), e);
        }

        public boolean next() {
            try { return rs.next(); } catch (SQLException e) { throw erro(e); }
        }

        public int getRowCount() {
            try {
                int atual = rs.getRow();
                rs.last();
                int total = rs.getRow();
                if (atual == 0) rs.beforeFirst(); else rs.absolute(atual);
                return total;
            } catch (SQLException e) { throw erro(e); }
        }

        /** Closes the result and its statement. */
        public void close() {
            try { statement.close(); } catch (SQLException e) { throw erro(e); }
        }

        /** The text of the column; "" for SQL NULL (its callers compare it with "" and call trim() on it). */
        public String getString(int i) {
            try { String s = rs.getString(i); return s == null ? "" : s; } catch (SQLException e) { throw erro(e); }
        }

        public String getString(String c) {
            try { String s = rs.getString(c); return s == null ? "" : s; } catch (SQLException e) { throw erro(e); }
        }

        public int getInt(int i) {
            try { return rs.getInt(i); } catch (SQLException e) { throw erro(e); }
        }

        public int getInt(String c) {
            try { return rs.getInt(c); } catch (SQLException e) { throw erro(e); }
        }

        public double getDouble(int i) {
            try { return rs.getDouble(i); } catch (SQLException e) { throw erro(e); }
        }

        public double getDouble(String c) {
            try { return rs.getDouble(c); } catch (SQLException e) { throw erro(e); }
        }

        public Object getObject(int i) {
            try { return rs.getObject(i); } catch (SQLException e) { throw erro(e); }
        }

        public Object getObject(String c) {
            try { return rs.getObject(c); } catch (SQLException e) { throw erro(e); }
        }

        /** The date of the column as a plain java.util.Date (its callers change its hours), or null. */
        public java.util.Date getDate(int i) {
            try { return data(rs.getDate(i)); } catch (SQLException e) { throw erro(e); }
        }

        public java.util.Date getDate(String c) {
            try { return data(rs.getDate(c)); } catch (SQLException e) { throw erro(e); }
        }

        private static java.util.Date data(java.sql.Date d) {
            return d == null ? null : new java.util.Date(d.getTime());
        }

        public byte[] getBytes(int i) {
            try { return rs.getBytes(i); } catch (SQLException e) { throw erro(e); }
        }

        public byte[] getBytes(String c) {
            try { return rs.getBytes(c); } catch (SQLException e) { throw erro(e); }
        }
    }
}
