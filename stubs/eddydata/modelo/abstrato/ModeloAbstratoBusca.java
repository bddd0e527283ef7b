/* Replacement for the maker's library class eddydata.modelo.abstrato.ModeloAbstratoBusca (not available): written from its callers. */
package eddydata.modelo.abstrato;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;
import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * A list of the rows of a table: getGridSql() plus condicoesSqlGrid(), the filter
 * typed (column chosen among getFiltrarNomes / getFiltrarCampos) and the order
 * chosen (getOrdenarNomes / getOrdenarCampos). The grid shows the first
 * getGridColunas().length columns of the query; the key of the selected row
 * (getChaveSelecao) is read from the query's columns named by getChavePrimaria(),
 * as SQL literals (strings quoted). The menu links call inserir, alterar,
 * remover and fechar; a subclass shows its form in this panel with
 * exibirGrid(false) and add(form).
 */
public abstract class ModeloAbstratoBusca extends JPanel {

    private final Acesso acesso;
    private Connection transacao;
    protected JPanel pnlMenuPrincipal = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 4));
    protected EddyLinkLabel lblIncluir = link("Incluir");
    protected EddyLinkLabel lblExcluir = link("Excluir");
    private final EddyLinkLabel lblAlterar = link("Alterar");
    private final EddyLinkLabel lblFechar = link("Fechar");
    private final JPanel pnlGrid = new JPanel(new BorderLayout());
    private final JComboBox cmbFiltrar = new JComboBox();
    private final JTextField txtFiltrar = new JTextField(20);
    private final JComboBox cmbOrdenar = new JComboBox();
    private final JTable tblGrid = new JTable();
    private final List<EddyTableModel.ExternalFilter> filtros = new ArrayList<>();
    private final EddyTableModel eddyModel = new EddyTableModel() {
        @Override
        public Object getValueAt(int linha, int coluna) {
            Object v = super.getValueAt(linha, coluna);
            for (EddyTableModel.ExternalFilter f : filtros) {
                v = f.filter(this, v, linha, coluna);
            }
            if (v instanceof java.util.Date) {
                return Util.parseSqlToBrDate(v);
            }
            if (v instanceof Double || v instanceof Float || (v instanceof BigDecimal && ((BigDecimal) v).scale() > 0)) {
                return Util.parseSqlToBrFloat(v);
            }
            return v;
        }
    };
    private final List<String[]> chaves = new ArrayList<>();
    private boolean montado;

    public ModeloAbstratoBusca(Acesso acesso, String titulo) {
        this.acesso = acesso;
        setLayout(new BorderLayout());
        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(lblTitulo.getFont().deriveFont(Font.BOLD, 13f));
        pnlMenuPrincipal.add(lblTitulo);
        pnlMenuPrincipal.add(lblIncluir);
        pnlMenuPrincipal.add(lblAlterar);
        pnlMenuPrincipal.add(lblExcluir);
        pnlMenuPrincipal.add(lblFechar);
        add(pnlMenuPrincipal, BorderLayout.NORTH);

        JPanel pnlFiltro = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlFiltro.add(new JLabel("Filtrar por:"));
        pnlFiltro.add(cmbFiltrar);
        pnlFiltro.add(txtFiltrar);
        pnlFiltro.add(new JLabel("Ordenar por:"));
        pnlFiltro.add(cmbOrdenar);
        EddyLinkLabel lblBuscar = link("Buscar");
        pnlFiltro.add(lblBuscar);
        pnlGrid.add(pnlFiltro, BorderLayout.NORTH);
        tblGrid.setModel(eddyModel);
        tblGrid.setDefaultRenderer(Object.class, new EddyTableCellRenderer());
        tblGrid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblGrid.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        pnlGrid.add(new JScrollPane(tblGrid), BorderLayout.CENTER);
        add(pnlGrid, BorderLayout.CENTER);

        txtFiltrar.addActionListener(e -> preencherGrid());
        cmbOrdenar.addActionListener(e -> {
            if (montado) {
                preencherGrid();
            }
        });
        tblGrid.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && tblGrid.getSelectedRow() >= 0) {
                    alterar();
                }
            }
        });
        lblIncluir.addMouseListener(clique(() -> inserir()));
        lblAlterar.addMouseListener(clique(() -> alterar()));
        lblExcluir.addMouseListener(clique(() -> excluir()));
        lblFechar.addMouseListener(clique(() -> fechar()));
        lblBuscar.addMouseListener(clique(() -> preencherGrid()));
    }

    private static EddyLinkLabel link(String texto) {
        EddyLinkLabel l = new EddyLinkLabel();
        l.setText(texto);
        l.setForeground(new Color(0, 102, 0));
        return l;
    }

    private static MouseAdapter clique(final Runnable acao) {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                acao.run();
            }
        };
    }

    protected abstract String getTabela();

    protected abstract String[] getGridColunas();

    protected abstract String getGridSql();

    protected abstract int[] getGridColunasTamanho();

    protected abstract String[] getFiltrarNomes();

    protected abstract String[] getFiltrarCampos();

    /** java.sql.Types of the filter columns: the lists give null, every filter is a text search (CONTAINING). */
    protected abstract int[] getFiltrarTipo();

    protected abstract String[] getOrdenarNomes();

    protected abstract String[] getOrdenarCampos();

    protected abstract String[] getChavePrimaria();

    protected abstract void inserir();

    protected abstract void alterar();

    /** Called with the key of the selected row: true lets the list delete the row from getTabela(). */
    protected abstract boolean remover(String[] chave);

    protected abstract void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) throws SQLException;

    protected abstract void aoFechar();

    /** Extra conditions of the list (SQL, without WHERE); null for none. */
    protected String condicoesSqlGrid() {
        return null;
    }

    /** Called after the list deleted a row. */
    protected void aposRemover(String[] chave) {
    }

    public void addExternalFilter(EddyTableModel.ExternalFilter filtro) {
        filtros.add(filtro);
    }

    /** The list's transaction (autocommit off), opened when first needed. */
    public Connection getTransacao() {
        if (transacao == null) {
            transacao = acesso.novaTransacao();
        }
        return transacao;
    }

    public EddyTableModel getEddyTableModel() {
        return eddyModel;
    }

    /** Index of the selected row in the model, -1 when none. */
    public int getPosicaoSelecao() {
        int i = tblGrid.getSelectedRow();
        return i < 0 ? -1 : tblGrid.convertRowIndexToModel(i);
    }

    public void exibirGrid(boolean exibir) {
        if (exibir) {
            add(pnlGrid, BorderLayout.CENTER);
        }
        pnlGrid.setVisible(exibir);
        // while a form is shown in place of the grid, the menu opens no other
        lblIncluir.setEnabled(exibir);
        lblAlterar.setEnabled(exibir);
        lblExcluir.setEnabled(exibir);
        revalidate();
        repaint();
    }

    public void atualizarGrid() {
        preencherGrid();
    }

    private void montar() {
        String[] nomes = getFiltrarNomes();
        String[] campos = getFiltrarCampos();
        for (int i = 0; nomes != null && campos != null && i < Math.min(nomes.length, campos.length); i++) {
            cmbFiltrar.addItem(nomes[i]);
        }
        nomes = getOrdenarNomes();
        campos = getOrdenarCampos();
        for (int i = 0; nomes != null && campos != null && i < Math.min(nomes.length, campos.length); i++) {
            cmbOrdenar.addItem(nomes[i]);
        }
        for (String coluna : getGridColunas()) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(coluna);
            eddyModel.addColumn(c);
        }
        int[] tamanhos = getGridColunasTamanho();
        for (int i = 0; tamanhos != null && i < Math.min(tamanhos.length, tblGrid.getColumnCount()); i++) {
            tblGrid.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
        }
        montado = true;
    }

    /** Runs the list's query again. */
    public void preencherGrid() {
        if (!montado) {
            montar();
        }
        List<String> condicoes = new ArrayList<>();
        if (condicoesSqlGrid() != null && !condicoesSqlGrid().trim().isEmpty()) {
            condicoes.add("(" + condicoesSqlGrid() + ")");
        }
        String filtro = txtFiltrar.getText().trim();
        if (!filtro.isEmpty() && cmbFiltrar.getSelectedIndex() >= 0) {
            condicoes.add(getFiltrarCampos()[cmbFiltrar.getSelectedIndex()] + " CONTAINING " + Util.quotarStr(filtro));
        }
        String sql = getGridSql();
        if (!condicoes.isEmpty()) {
            sql += (sql.toUpperCase().contains("WHERE") ? " AND " : "\nWHERE ") + String.join(" AND ", condicoes);
        }
        if (cmbOrdenar.getSelectedIndex() >= 0) {
            sql += "\nORDER BY " + getOrdenarCampos()[cmbOrdenar.getSelectedIndex()];
        }
        preencherGrid(acesso, eddyModel, sql, getChavePrimaria(), chaves);
    }

    /**
     * Fills the model with the rows of the query (every column of the query a cell,
     * text without trailing blanks) and the list with the key of each row: the
     * values of the columns named in chave, as SQL literals (strings quoted).
     */
    public static void preencherGrid(Acesso acesso, EddyTableModel modelo, String sql, String[] chave, List chaves) {
        modelo.clearRows(false);
        chaves.clear();
        try (Statement s = acesso.getConexao().createStatement(); ResultSet rs = s.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            int[] posicoes = new int[chave.length];
            for (int i = 0; i < chave.length; i++) {
                String nome = chave[i].substring(chave[i].lastIndexOf('.') + 1);
                posicoes[i] = -1;
                for (int j = md.getColumnCount(); j >= 1; j--) {
                    if (md.getColumnLabel(j).equalsIgnoreCase(nome)) {
                        posicoes[i] = j - 1;
                    }
                }
                if (posicoes[i] < 0) {
                    throw new IllegalStateException("A coluna " + chave[i] + " da chave não está na consulta da lista.");
                }
            }
            while (rs.next()) {
                EddyTableModel.Row r = new EddyTableModel.Row(Math.max(md.getColumnCount(), modelo.getColumnCount()));
                for (int j = 0; j < md.getColumnCount(); j++) {
                    Object v = rs.getObject(j + 1);
                    r.setCellData(j, v instanceof String ? ((String) v).replaceAll("\\s+$", "") : v);
                }
                String[] valores = new String[chave.length];
                for (int i = 0; i < chave.length; i++) {
                    Object v = r.getCell(posicoes[i]).getData();
                    valores[i] = v == null ? "NULL" : v instanceof Number ? v.toString() : Util.quotarStr(v);
                }
                chaves.add(valores);
                modelo.addRow(modelo.getRowCount(), r);
            }
        } catch (SQLException e) {
            Util.erro("Falha ao listar os registros.", e);
        }
        modelo.fireTableDataChanged();
    }

    /** Values of the key columns of the selected row as SQL literals; null when no row is selected. */
    protected String[] getChaveSelecao() {
        int linha = getPosicaoSelecao();
        return linha < 0 ? null : chaves.get(linha);
    }

    private void excluir() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
            return;
        }
        if (!remover(chave) || !Util.confirmado("Deseja remover o registro selecionado?")) {
            return;
        }
        String[] campos = getChavePrimaria();
        StringBuilder sql = new StringBuilder("DELETE FROM " + getTabela() + " WHERE ");
        for (int i = 0; i < campos.length; i++) {
            sql.append(i == 0 ? "" : " AND ").append(campos[i]).append(" = ").append(chave[i]);
        }
        try {
            acesso.executarUpdate(getTransacao(), sql.toString());
            getTransacao().commit();
            aposRemover(chave);
        } catch (SQLException e) {
            try {
                getTransacao().rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao remover o registro.", e);
        }
        preencherGrid();
    }

    /** Closes the list: its transaction is rolled back and aoFechar() called. */
    public void fechar() {
        if (transacao != null) {
            try {
                transacao.rollback();
                transacao.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            transacao = null;
        }
        aoFechar();
    }
}
