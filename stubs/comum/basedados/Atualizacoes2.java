/* Replacement for the maker's library class comum.basedados.Atualizacoes2 (not available): written from its caller (Main.exibirLogin). */
package comum.basedados;

import componente.Acesso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Structure update: applies the script obtanix.sql (next to this class on the class path) to the database,
 * creating what it lacks and leaving what it has. A missing table is created, a column missing from an existing
 * table is added, a missing generator is created; the other statements (the reference rows) insert only what is missing.
 */
public class Atualizacoes2 {

    private final Connection conexao;

    public Atualizacoes2(Acesso acesso) throws SQLException, IOException {
        conexao = acesso.novaConexao();
        for (String sql : comandos()) {
            String[] p = sql.split("\\s+", 4);
            String tipo = (p[0] + " " + p[1]).toUpperCase();
            if (tipo.equals("CREATE TABLE")) {
                atualizarTabela(p[2].toUpperCase(), sql);
            } else if (tipo.equals("CREATE GENERATOR") || tipo.equals("CREATE SEQUENCE")) {
                if (!existe("select 1 from RDB$GENERATORS where trim(RDB$GENERATOR_NAME) = ?", p[2].toUpperCase())) {
                    executar(sql);
                }
            } else {
                executar(sql);
            }
        }
        conexao.close();
    }

    /** The statements of the script: comment lines dropped, split at ';' (or the terminator of a SET TERM). */
    private static List<String> comandos() throws IOException {
        InputStream in = Atualizacoes2.class.getResourceAsStream("obtanix.sql");
        if (in == null) {
            throw new IOException("obtanix.sql não encontrado no class path");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream is = in) {
            is.transferTo(bytes);
        }
        StringBuilder texto = new StringBuilder();
        List<String> comandos = new ArrayList<>();
        String terminador = ";";
        for (String linha : bytes.toString(StandardCharsets.UTF_8).split("\r?\n")) {
            if (linha.trim().toUpperCase().startsWith("SET TERM ")) {
                // as in isql: the statements that follow end with the given terminator (a trigger's body holds ';')
                terminador = linha.trim().split("\\s+")[2];
            } else if (!linha.trim().startsWith("--")) {
                texto.append(linha).append('\n');
            }
            for (int i = texto.indexOf(terminador); i >= 0; i = texto.indexOf(terminador)) {
                if (!texto.substring(0, i).trim().isEmpty()) {
                    comandos.add(texto.substring(0, i).trim());
                }
                texto.delete(0, i + terminador.length());
            }
        }
        return comandos;
    }

    private void atualizarTabela(String tabela, String sql) throws SQLException {
        if (!existe("select 1 from RDB$RELATIONS where trim(RDB$RELATION_NAME) = ?", tabela)) {
            executar(sql);
            return;
        }
        // the column definitions: the text between the outer parentheses, split at the commas outside parentheses
        String corpo = sql.substring(sql.indexOf('(') + 1, sql.lastIndexOf(')'));
        int nivel = 0;
        int inicio = 0;
        List<String> definicoes = new ArrayList<>();
        for (int i = 0; i < corpo.length(); i++) {
            char ch = corpo.charAt(i);
            if (ch == '(') {
                nivel++;
            } else if (ch == ')') {
                nivel--;
            } else if (ch == ',' && nivel == 0) {
                definicoes.add(corpo.substring(inicio, i).trim());
                inicio = i + 1;
            }
        }
        definicoes.add(corpo.substring(inicio).trim());
        for (String def : definicoes) {
            String coluna = def.split("\\s+")[0].toUpperCase();
            if (coluna.equals("CONSTRAINT") || coluna.equals("PRIMARY")) {
                continue;
            }
            if (!existe("select 1 from RDB$RELATION_FIELDS where trim(RDB$RELATION_NAME) = ? and trim(RDB$FIELD_NAME) = ?", tabela, coluna)) {
                // a table that has rows can't take a NOT NULL column without a value
                executar("ALTER TABLE " + tabela + " ADD " + def.replaceAll("(?i)\\s+NOT\\s+NULL", ""));
            }
        }
    }

    private boolean existe(String sql, String... parametros) throws SQLException {
        try (PreparedStatement ps = conexao.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setString(i + 1, parametros[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    private void executar(String sql) throws SQLException {
        try (Statement st = conexao.createStatement()) {
            st.execute(sql);
        } catch (SQLException e) {
            throw new SQLException(e.getMessage() + "\n" + sql, e.getSQLState(), e.getErrorCode(), e);
        }
    }
}
