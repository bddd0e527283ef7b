/* Replacement for the maker's library class eddydata.modelo.ModeloCadastro (not available): written from its callers. */
package eddydata.modelo;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;
import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A form that edits one row of a table. Its fields are the text fields and combos,
 * inside the containers given to addContainer / setRoot, whose name
 * (component.setName) is a column of the table; addCampoInterno adds columns
 * kept in code. The row is chosen by the values of the primary key (setValor):
 * SQL literals as the lists give them (strings already quoted).
 * Values: text as a quoted string (empty: NULL); EddyNumericField as a number;
 * EddyFormattedTextField with the mask ##/##/#### as a date, with another mask
 * as the text without the mask's literals; a combo by the value of its item
 * (eddydata.sql.Valor.getValor, componente.CampoValor.getId).
 * The form reads and writes in its own transaction (getTransacao), which the
 * caller commits.
 */
public class ModeloCadastro extends JPanel {

    public enum TipoOperacao {
        insercao, alteracao
    }

    /** The primary key columns of the table. */
    public static class ChavePrimaria {

        private final List<String> campos = new ArrayList<>();

        /** The type and the default are not needed: the key values are SQL literals. */
        public void addCampo(String campo, int tipo, Object padrao) {
            campos.add(campo);
        }
    }

    private static class CampoInterno extends CampoValor {

        final String campo;
        final int tipo;

        CampoInterno(String campo, int tipo, Object valor) {
            this.campo = campo;
            this.tipo = tipo;
            setValor(valor);
        }
    }

    private static final String MASCARA_DATA = "##/##/####";

    private final Acesso acesso;
    private String tabela;
    private final ChavePrimaria chavePrimaria = new ChavePrimaria();
    private String[] valor;
    private final List<Container> containers = new ArrayList<>();
    private final List<CampoInterno> camposInternos = new ArrayList<>();
    private Connection transacao;

    public ModeloCadastro(Acesso acesso) {
        this.acesso = acesso;
    }

    public ModeloCadastro(Acesso acesso, String tabela, String[] chavePrimaria, String[] valor) {
        this(acesso);
        this.tabela = tabela;
        for (String campo : chavePrimaria) {
            this.chavePrimaria.addCampo(campo, Types.VARCHAR, null);
        }
        this.valor = valor;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public ChavePrimaria getChavePrimaria() {
        return chavePrimaria;
    }

    /** Values of the primary key (SQL literals); null for a new row. */
    public void setValor(String[] valor) {
        this.valor = valor;
    }

    public String[] getValor() {
        return valor;
    }

    public boolean isInsercao() {
        return valor == null;
    }

    public void addContainer(Container container) {
        containers.add(container);
    }

    public void setRoot(JPanel root) {
        addContainer(root);
    }

    public CampoValor addCampoInterno(String campo, int tipo, Object valor) {
        CampoInterno c = new CampoInterno(campo, tipo, valor);
        camposInternos.add(c);
        return c;
    }

    public void removerCampoInterno(CampoValor campo) {
        camposInternos.remove(campo);
    }

    /** The form's transaction (autocommit off), opened when first needed. */
    public Connection getTransacao() {
        if (transacao == null) {
            transacao = acesso.novaTransacao();
        }
        return transacao;
    }

    /** Drops the current transaction (rolled back) and opens another. */
    public void novaTransacao() {
        fecharTransacao();
        getTransacao();
    }

    /** Ends the form: what was not committed is rolled back. */
    public void fechar() {
        fecharTransacao();
        setVisible(false);
    }

    private void fecharTransacao() {
        if (transacao != null) {
            try {
                transacao.rollback();
                transacao.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            transacao = null;
        }
    }

    /** Fills the fields with the row of the key; the row is not locked (travarRegistro is not needed). */
    public void preencherCampos(boolean travarRegistro) {
        lerRegistro();
    }

    public void inserirValoresCampos() {
        lerRegistro();
    }

    public String gerarSqlInsercao() {
        Map<String, String[]> valores = valores();
        StringBuilder colunas = new StringBuilder();
        StringBuilder literais = new StringBuilder();
        for (String[] v : valores.values()) {
            colunas.append(colunas.length() == 0 ? "" : ", ").append(v[0]);
            literais.append(literais.length() == 0 ? "" : ", ").append(v[1]);
        }
        return "INSERT INTO " + tabela + " (" + colunas + ") VALUES (" + literais + ")";
    }

    public String gerarSqlAlteracao() {
        StringBuilder set = new StringBuilder();
        for (Map.Entry<String, String[]> e : valores().entrySet()) {
            if (!ehChave(e.getKey())) {
                set.append(set.length() == 0 ? "" : ", ").append(e.getValue()[0]).append(" = ").append(e.getValue()[1]);
            }
        }
        return "UPDATE " + tabela + " SET " + set + " WHERE " + condicaoChave();
    }

    private boolean ehChave(String coluna) {
        for (String c : chavePrimaria.campos) {
            if (c.equalsIgnoreCase(coluna)) {
                return true;
            }
        }
        return false;
    }

    private String condicaoChave() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chavePrimaria.campos.size(); i++) {
            sb.append(i == 0 ? "" : " AND ").append(chavePrimaria.campos.get(i)).append(" = ").append(valor[i]);
        }
        return sb.toString();
    }

    /** Column (upper case) -> {column, SQL literal}; of fields with the same name the first with a value counts. */
    private Map<String, String[]> valores() {
        Map<String, String[]> valores = new LinkedHashMap<>();
        for (JComponent c : campos()) {
            juntar(valores, c.getName(), literal(c));
        }
        for (CampoInterno c : camposInternos) {
            Object v = c.getValor();
            boolean texto = c.tipo == Types.CHAR || c.tipo == Types.VARCHAR || c.tipo == Types.LONGVARCHAR;
            juntar(valores, c.campo, texto && v != null ? Util.quotarStr(v) : literal(v));
        }
        return valores;
    }

    private static void juntar(Map<String, String[]> valores, String coluna, String literal) {
        String[] atual = valores.get(coluna.toUpperCase());
        if (atual == null || "NULL".equals(atual[1])) {
            valores.put(coluna.toUpperCase(), new String[]{coluna, literal});
        }
    }

    private List<JComponent> campos() {
        List<JComponent> campos = new ArrayList<>();
        for (Container c : containers) {
            buscarCampos(c, campos);
        }
        return campos;
    }

    private static void buscarCampos(Container container, List<JComponent> campos) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextComponent || c instanceof JComboBox) {
                if (c.getName() != null && !c.getName().trim().isEmpty() && !campos.contains(c)) {
                    campos.add((JComponent) c);
                }
            } else if (c instanceof Container) {
                buscarCampos((Container) c, campos);
            }
        }
    }

    private static Object valorItem(Object item) {
        if (item instanceof Valor) {
            return ((Valor) item).getValor();
        }
        if (item instanceof componente.CampoValor) {
            return ((componente.CampoValor) item).getId();
        }
        return item;
    }

    private static String literal(JComponent c) {
        if (c instanceof JComboBox) {
            return literal(valorItem(((JComboBox) c).getSelectedItem()));
        }
        String texto = ((JTextComponent) c).getText();
        if (c instanceof EddyNumericField) {
            try {
                return texto.trim().isEmpty() ? "NULL" : literal(((EddyNumericField) c).getDoubleValue());
            } catch (java.text.ParseException e) {
                return "NULL";
            }
        }
        if (c instanceof EddyFormattedTextField) {
            String mascara = ((EddyFormattedTextField) c).getMask();
            if (MASCARA_DATA.equals(mascara)) {
                return Util.parseSqlDate(texto);
            }
            if (!mascara.isEmpty()) {
                texto = Util.desmascarar(mascara, texto).trim();
            }
        }
        return Util.parseSqlStr(texto);
    }

    private static String literal(Object v) {
        if (v == null) {
            return "NULL";
        }
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) ? String.valueOf((long) d) : BigDecimal.valueOf(d).toPlainString();
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Number) {
            return v.toString();
        }
        if (v instanceof java.util.Date) {
            return Util.parseSqlDate(v);
        }
        return Util.quotarStr(v);
    }

    private void lerRegistro() {
        if (valor == null) {
            return;
        }
        List<JComponent> campos = campos();
        StringBuilder colunas = new StringBuilder();
        for (JComponent c : campos) {
            colunas.append(colunas.length() == 0 ? "" : ", ").append(c.getName());
        }
        for (CampoInterno c : camposInternos) {
            colunas.append(colunas.length() == 0 ? "" : ", ").append(c.campo);
        }
        if (colunas.length() == 0) {
            return;
        }
        String sql = "SELECT " + colunas + " FROM " + tabela + " WHERE " + condicaoChave();
        try (Statement s = getTransacao().createStatement(); ResultSet rs = s.executeQuery(sql)) {
            if (!rs.next()) {
                return;
            }
            int i = 1;
            for (JComponent c : campos) {
                exibir(c, rs, i++);
            }
            for (CampoInterno c : camposInternos) {
                Object v = rs.getObject(i);
                if (v != null && (c.tipo == Types.INTEGER || c.tipo == Types.SMALLINT)) {
                    v = rs.getInt(i);
                } else if (v != null && (c.tipo == Types.CHAR || c.tipo == Types.VARCHAR)) {
                    v = rs.getString(i);
                }
                c.setValor(v);
                i++;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + "\n" + sql, e);
        }
    }

    /** Selects the combo item whose value (the key of a Valor / CampoValor item) is the one given; none when absent. */
    protected void selecionarItemCombo(JComboBox combo, Object valor) {
        for (int j = 0; j < combo.getItemCount(); j++) {
            if (iguais(valorItem(combo.getItemAt(j)), valor)) {
                combo.setSelectedIndex(j);
                return;
            }
        }
        combo.setSelectedIndex(-1);
    }

    private void exibir(JComponent c, ResultSet rs, int i) throws SQLException {
        Object v = rs.getObject(i);
        if (c instanceof JComboBox) {
            selecionarItemCombo((JComboBox) c, v);
        } else if (v == null) {
            ((JTextComponent) c).setText("");
        } else if (c instanceof EddyNumericField) {
            ((EddyNumericField) c).setValue(Util.extrairDouble(v));
        } else if (c instanceof EddyFormattedTextField && MASCARA_DATA.equals(((EddyFormattedTextField) c).getMask())) {
            ((JTextComponent) c).setText(Util.parseSqlToBrDate(v));
        } else {
            ((JTextComponent) c).setText(rs.getString(i));
        }
    }

    private static boolean iguais(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        String sa = a.toString().trim();
        String sb = b.toString().trim();
        if (sa.equals(sb)) {
            return true;
        }
        try {
            return Double.parseDouble(sa) == Double.parseDouble(sb);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
