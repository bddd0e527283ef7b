/* Replacement for the maker's library class componente.Acesso (not available): written from its callers. */
package componente;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/** Access to the Firebird database: one shared connection (a transaction that its callers commit) plus new transactions on demand. */
public class Acesso {

    private final String caminho;
    private final String usuario;
    private final String senha;
    private Connection conexao;
    private String ultimaMensagem = "";

    /** caminho: Firebird connection string "host/port:/path/file.fdb". */
    public Acesso(String caminho, String usuario, String senha) throws SQLException {
        this.caminho = caminho;
        this.usuario = usuario;
        this.senha = senha;
        this.conexao = conectar(false);
    }

    private Connection conectar(boolean autoCommit) throws SQLException {
        Properties p = new Properties();
        p.setProperty("user", usuario);
        p.setProperty("password", senha);
        // result sets stay open when another statement commits (queries nested inside loops over queries)
        p.setProperty("defaultResultSetHoldable", "true");
        Connection c = DriverManager.getConnection("jdbc:firebirdsql:" + caminho + "?charSet=UTF-8", p);
        c.setAutoCommit(autoCommit);
        return c;
    }

    public String getCaminho() {
        return caminho;
    }

    /** The shared connection; opened again when a caller has closed it (callers close it after committing). */
    public Connection getConexao() {
        try {
            if (conexao.isClosed()) {
                conexao = conectar(false);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return conexao;
    }

    /** A new connection with autocommit off: the caller commits/rolls back and closes it. */
    public Connection novaTransacao() {
        try {
            return conectar(false);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** A new connection with autocommit on: the caller closes it. */
    public Connection novaConexao() {
        try {
            return conectar(true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** A scrollable, read-only statement on the shared connection. */
    public Statement createStatement() {
        try {
            return getConexao().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** Result of a SELECT on the shared connection; close it with getStatement().close(). */
    public ResultSet getQuery(String sql) {
        try {
            return createStatement().executeQuery(sql);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + "\n" + sql, e);
        }
    }

    public EddyDataSource.Query newQuery(String sql) {
        return new EddyDataSource.Query(getQuery(sql));
    }

    /** Rows of the query as Object[] (column values as JDBC returns them). */
    public Vector getMatrizPura(String sql) {
        return getMatrizPura(sql, new Vector());
    }

    public Vector getMatrizPura(String sql, Vector matriz) {
        try (Statement s = getConexao().createStatement(); ResultSet rs = s.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            while (rs.next()) {
                Object[] lin = new Object[n];
                for (int i = 0; i < n; i++) {
                    lin[i] = rs.getObject(i + 1);
                }
                matriz.add(lin);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + "\n" + sql, e);
        }
        return matriz;
    }

    public Vector getVector(String sql) {
        return getMatrizPura(sql);
    }

    /** First column of the first row as text, or null when there is no row. */
    public String getPrimeiroValorStr(Connection c, String sql) {
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + "\n" + sql, e);
        }
    }

    /** Runs an INSERT/UPDATE/DELETE in the given connection; returns the rows affected. */
    public int executarUpdate(Connection c, String sql) {
        try (Statement s = c.createStatement()) {
            return s.executeUpdate(sql);
        } catch (SQLException e) {
            ultimaMensagem = e.getMessage();
            throw new RuntimeException(e.getMessage() + "\n" + sql, e);
        }
    }

    /** Runs a statement in the shared connection; false on failure (message in getUltimaMensagem()). */
    public boolean executarSQL(String sql) {
        try (Statement s = getConexao().createStatement()) {
            s.execute(sql);
            conexao.commit();
            ultimaMensagem = "";
            return true;
        } catch (SQLException e) {
            ultimaMensagem = e.getMessage();
            try {
                conexao.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
            return false;
        }
    }

    public String getUltimaMensagem() {
        return ultimaMensagem;
    }

    /** Next key of a table: max(coluna) + 1, among the rows matching where (empty: all rows). */
    public int gerarChave(String tabela, String coluna, String where) {
        String sql = "SELECT COALESCE(MAX(" + coluna + "), 0) + 1 FROM " + tabela
                + (where == null || where.trim().isEmpty() ? "" : " WHERE " + where);
        try (Statement s = getConexao().createStatement(); ResultSet rs = s.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + "\n" + sql, e);
        }
    }

    /** Next value of a Firebird generator (sequence). */
    public static int generatorFirebird(Connection c, String generator) {
        String sql = "SELECT GEN_ID(" + generator + ", 1) FROM RDB$DATABASE";
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + "\n" + sql, e);
        }
    }

    public static int generator(Connection c, String generator) {
        return generatorFirebird(c, generator);
    }
}
