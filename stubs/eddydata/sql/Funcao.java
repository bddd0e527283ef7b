/* Replacement for the maker's library class eddydata.sql.Funcao (not available): written from its callers. */
package eddydata.sql;

import componente.Util;
import componente.Versao;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class Funcao {

    /** Records in VERSAO the minimum version of the system that the database accepts. */
    public static void setVersaoMinima(Connection transacao, Versao versaoMinima, String sistema) {
        try (Statement st = transacao.createStatement()) {
            String where = " where SISTEMA = " + Util.quotarStr(sistema);
            if (st.executeUpdate("update VERSAO set MIN_VERSAO = " + versaoMinima.getIntValue() + where) == 0) {
                st.executeUpdate("insert into VERSAO (SISTEMA, MIN_VERSAO) values (" + Util.quotarStr(sistema) + ", " + versaoMinima.getIntValue() + ")");
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
}
