/*
 * Creates an empty Firebird database with FBManager, runs the Atualizacoes2 structure update on it
 * through an Acesso connection, and checks that the update builds the schema and that a second run
 * adds nothing. senha resolves the login password, and contar reduces the catalogue and seed-row
 * counts to one string that can be compared. The finally blocks drop the database and stop the
 * manager even when creation of the connection, the update or an assertion fails.
 */
package comum.basedados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.firebirdsql.management.FBManager;
import org.junit.Test;

/** On a fresh database the structure update creates the schema; a second run changes nothing. */
public class Atualizacoes2Test {

    /**
     * Force-create replaces any file already at this path, so a database left behind by an aborted
     * run does not block the next one.
     */
    private static final String ARQUIVO = "/var/lib/firebird/3.0/data/obtanix_atualizacoes2_test.fdb";

    /**
     * The environment variable wins. Only when it is unset is the password file scanned, and the
     * last ISC_PASSWORD= line found is used. If neither source has a value, null is returned.
     */
    private static String senha() throws Exception {
        String senha = System.getenv("OBTANIX_TEST_PASSWORD");
        if (senha == null) {
            for (String linha : Files.readAllLines(Paths.get("/etc/firebird/3.0/SYSDBA.password"))) {
                if (linha.startsWith("ISC_PASSWORD=")) {
                    // 13 is the length of "ISC_PASSWORD=". Quotes are removed and the rest is
                    // trimmed, so a line ISC_PASSWORD="x" gives x.
                    senha = linha.substring(13).replace("\"", "").trim();
                }
            }
        }
        return senha;
    }

    /**
     * RDB$SYSTEM_FLAG = 0 keeps only user objects. Tables, columns and generators are counted
     * together with the rows of two seeded tables, in one query over the one-row RDB$DATABASE. The
     * returned text is compared whole and also serves as the assertion message.
     */
    private static String contar(Connection c) throws SQLException {
        String sql = "select (select count(*) from RDB$RELATIONS where RDB$SYSTEM_FLAG = 0), "
                + "(select count(*) from RDB$RELATION_FIELDS where RDB$SYSTEM_FLAG = 0), "
                + "(select count(*) from RDB$GENERATORS where RDB$SYSTEM_FLAG = 0), "
                + "(select count(*) from OBTANIX_MODALIDADE), (select count(*) from OBTANIX_CONFIGURACAO) "
                + "from RDB$DATABASE";
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // RDB$DATABASE has exactly one row, so next() is not checked.
            rs.next();
            return rs.getInt(1) + " tabelas, " + rs.getInt(2) + " colunas, " + rs.getInt(3) + " generators, "
                    + rs.getInt(4) + " modalidades, " + rs.getInt(5) + " configuracao";
        }
    }

    @Test
    public void criaOQueFaltaESegundaVezNaoMudaNada() throws Exception {
        String usuario = System.getenv().getOrDefault("OBTANIX_TEST_USER", "SYSDBA");
        String senha = senha();
        FBManager manager = new FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.setDefaultCharacterSet("UTF8");
        manager.start();
        // Without force-create, createDatabase would fail on an existing file.
        manager.setForceCreate(true);
        manager.createDatabase(ARQUIVO, usuario, senha);
        try {
            Acesso acesso = new Acesso("localhost/3050:" + ARQUIVO, usuario, senha);
            Connection c = acesso.getConexao();
            try {
                new Atualizacoes2(acesso);
                String depois = contar(c);
                // Only the table count and the trailing counts are fixed. The column count in the
                // middle is left free.
                assertTrue(depois, depois.startsWith("77 tabelas, ") && depois.endsWith(" 6 generators, 7 modalidades, 1 configuracao"));
                // Each select only has to compile and run. A missing table, column or generator
                // throws SQLException and fails the test. The results are closed unread.
                try (Statement st = c.createStatement()) {
                    // tables the start reads, and the pregão's tables
                    st.executeQuery("select ID_USUARIO, NOME, LOGIN, SENHA, ID_PERFIL from USUARIO").close();
                    st.executeQuery("select COTA_MENSAL, UTILIZAR_COND_PGTO from COMPRA_PARAMETRO").close();
                    st.executeQuery("select PRAZO_PGTO, CAMPOS_COMP_FORNECEDOR from CONTABIL_PARAMETRO").close();
                    st.executeQuery("select MIN_VERSAO from VERSAO").close();
                    st.executeQuery("select PROCESSO, OBJETO from OBTANIX_PROCESSO").close();
                    st.executeQuery("select VALOR_UNITARIO, STATUS from OBTANIX_PREGAO_LANCE").close();
                    // gen_id with increment 0 reads the generator without advancing it.
                    st.executeQuery("select gen_id(GEN_ID_PROCESSO_ITEM, 0) from RDB$DATABASE").close();
                }
                // The update runs a second time over the finished schema. The identical counts
                // string shows that no table, column, generator, modality or configuration row was
                // added twice.
                new Atualizacoes2(acesso);
                assertEquals(depois, contar(c));
            } finally {
                c.close();
            }
        } finally {
            // Dropping needs the same user and password that created the database.
            manager.dropDatabase(ARQUIVO, usuario, senha);
            manager.stop();
        }
    }
}
