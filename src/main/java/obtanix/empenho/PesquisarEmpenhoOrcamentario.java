/*
 * Swing panel for querying budget commitments (CONTABIL_EMPENHO rows of type 'EMO') of the
 * exercise and organ held in Global at construction, filtered by one criterion typed by the user.
 * It also drills into a selected commitment, its sub-commitments (type 'SEO') and a selected
 * sub-commitment. The search fills the first tab's grid with totals, and chavesEmpenho keeps one
 * ID_REGEMPENHO key per grid row. Switching tabs fires componentShown on the tab's panel, and that
 * event drives each later step: building the detail panel, listing sub-commitments with their
 * totals, and building the sub-commitment detail, each reading the key that matches the selected
 * row. Closing removes the panel from its parent and then runs the optional callback.
 */
package obtanix.empenho;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import obtanix.Global;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Gets F12 handling from HotkeyPanel through eventoF12. The panel needs a parent container before
 * it is closed, because fechar removes it from that parent.
 */
public class PesquisarEmpenhoOrcamentario extends HotkeyPanel {

    /**
     * Correlated subquery that sums CONTABIL_PAGAMENTO.VALOR over every commitment row with the
     * same ID_EMPENHO, organ and exercise and type 'EMO' or 'SEO'. The commitment's payments and
     * those of its sub-commitments therefore add into one VL_PAGO. Unlike the other subqueries it
     * has no COALESCE, so it yields SQL NULL when nothing was paid. It becomes the tenth column
     * (index 9) of grid_sql_empenho.
     */
    private final String sqlVlPago = "(SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E_ \n"
            + " INNER JOIN CONTABIL_PAGAMENTO P on P.ID_REGEMPENHO = E_.ID_REGEMPENHO \n"
            + " WHERE E_.ID_EMPENHO = E.ID_EMPENHO AND E_.ID_ORGAO = E.ID_ORGAO "
            + " AND E_.ID_EXERCICIO = E.ID_EXERCICIO AND E_.TIPO_DESPESA IN('EMO', 'SEO')) AS VL_PAGO";
    /**
     * Select columns in order: 0 ID_EMPENHO, 1 DATA, 2 supplier name, 3 ficha, 4 unit, 5
     * ID_APLICACAO, 6 VALOR, 7 sum of 'EOA' rows with the same NUMERO, 8 liquidations over all
     * four types, 9 VL_PAGO, 10 ID_REGEMPENHO. The first ten line up with the ten grid columns,
     * and the last is the column named in chave. Global.exercicio and Global.Orgao.id are
     * concatenated when the instance field is initialised, so a later change to Global does not
     * reach a panel that already exists. The WHERE clause ends in a condition, which lets callers
     * append further " AND ..." text directly.
     */
    private final String grid_sql_empenho = "SELECT E.ID_EMPENHO, E.DATA, F.NOME, FH.ID_FICHA, FH.ID_UNIDADE, FH.ID_APLICACAO, E.VALOR,"
            + "\n(SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A \n     "
            + "WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO "
            + "AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO "
            + "         AND A.TIPO_DESPESA = 'EOA'), "
            + "\n(SELECT COALESCE(SUM(L.VALOR), 0.00) FROM CONTABIL_LIQUIDACAO L "
            + "\n     INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO "
            + "\n     WHERE EE.ID_EMPENHO = E.ID_EMPENHO "
            + "\n         AND EE.ID_ORGAO = E.ID_ORGAO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND "
            + "EE.TIPO_DESPESA IN ('SEO', 'SOA', 'EMO', 'EOA') "
            + "/*and EE.TIPO_DESPESA = E.TIPO_DESPESA*/), " + sqlVlPago + ", E.ID_REGEMPENHO "
            + "\n FROM CONTABIL_EMPENHO E "
            + "\n LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
            + "\n INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO "
            + "\n INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO "
            + "\n LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO "
            + "\n WHERE E.TIPO_DESPESA IN ('EMO') "
            + "AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Sub-commitment query. Columns: 0 NUMERO, 1 DATA, 2 supplier name, 3 VALOR plus the 'SOA'
     * rows with the same NUMERO, 4 liquidations of this register, 5 sum of VL_LIQUIDO of its
     * payments, 6 ID_REGEMPENHO (the key column). preencherGridSubEmpenho appends the ID_EMPENHO
     * condition and the ORDER BY, so this text on its own lists every 'SEO' row of the exercise
     * and organ.
     */
    private final String grid_sql_subempenho = "SELECT E.NUMERO, E.DATA, F.NOME, E.VALOR + "
            + "(SELECT COALESCE(SUM(A.VALOR), 0.00) FROM CONTABIL_EMPENHO A "
            + "WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO "
            + "AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO "
            + "AND A.TIPO_DESPESA = 'SOA'), "
            + "(SELECT COALESCE(SUM(L.VALOR), 0.00) "
            + "FROM CONTABIL_LIQUIDACAO L "
            + "WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO)  "
            + ", (SELECT COALESCE(SUM(P.VL_LIQUIDO), 0.00) "
            + "FROM CONTABIL_PAGAMENTO P "
            + "WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), E.ID_REGEMPENHO "
            + "\n FROM CONTABIL_EMPENHO E "
            + "\n LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
            + "\n INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND "
            + "FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO "
            + "\n INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO "
            + "\n LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO "
            + "\n WHERE E.TIPO_DESPESA IN ('SEO') "
            + "AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = "
            + Util.quotarStr(Global.Orgao.id);
    /**
     * Key column name shared by both grids when ModeloAbstratoBusca.preencherGrid collects per-row
     * keys.
     */
    private final String[] chave = {"ID_REGEMPENHO"};
    private EddyTableModel mdlEmpenho;
    private EddyTableModel mdlSubEmpenho;
    private JTable tblEmpenho;
    private JTable tblSubEmpenho;
    /**
     * One String[] per commitment grid row, in row order, so the selected row index picks that
     * row's ID_REGEMPENHO at position 0. Each search replaces the list, which keeps it aligned
     * with the rows shown.
     */
    private ArrayList chavesEmpenho = new ArrayList<String[]>();
    /**
     * Same row-aligned key list for the sub-commitment grid, rebuilt each time the Sub-empenhos
     * tab is filled.
     */
    private ArrayList chavesSubEmpenho = new ArrayList<String[]>();
    private final Acesso acesso;
    /**
     * Runs after the panel closes. It may be null, in which case closing only removes the panel.
     */
    private final Callback callback;

    /**
     * Order matters: initComponents creates scrlEmpenho and scrlSubEmpenho, and the two table
     * builders install their tables into those scroll panes. Calling the builders first would hit
     * null fields. No query runs here, so the grid stays empty until the user presses Enter in the
     * search box or clicks Filtrar.
     */
    public PesquisarEmpenhoOrcamentario(Callback callback, Acesso acesso) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
        iniciarTabelaEmpenho();
        iniciarTabelaSubEmpenho();
        txtBusca.setText("");
    }

    /**
     * Rebuilds the commitment grid and the three totals from the chosen criterion and the typed
     * text. The combo index selects which condition is appended to grid_sql_empenho. Values are
     * summed from the raw cells before those cells are replaced by formatted text.
     */
    private void preencherGridEmpenho() {
        String where = "";

        // Cleared first so that any early return still leaves an empty grid. When that return
        // happens the totals fields keep their previous values.
        mdlEmpenho.clearRows();

        // Indices follow the order of the combo items set in initComponents: 0 Nº de Empenho, 1
        // Data, 2 Razão Social, and so on through 13 Nº Processo. Only criterion 0 checks its
        // input first. Text criteria upper-case the input and append %, so typing "joa" matches
        // names that start with "JOA".
        if (txtFiltrar.getSelectedIndex() == 0) {
            if (!Util.isInteger(txtBusca.getText())) {
                return;
            }
            where = " AND E.ID_EMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1) {
            where = " AND E.DATA = " + Util.parseSqlDate(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 2) {
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 3) {
            where = " AND UPPER(F.FANTASIA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 4) {
            where = " AND E.VALOR = " + Util.parseSqlFloat(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 5) {
            where = " AND E.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 6) {
            where = " AND E.ID_COMPRA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 7) {
            where = " AND UPPER(E.HISTORICO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 8) {
            where = " AND UPPER(D.ID_DESPESA) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 9) {
            where = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (txtFiltrar.getSelectedIndex() == 10) {
            where = " AND E.ID_REGEMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 11) {
            where = " AND E.NUM_ACAO = " + Util.quotarStr(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 12) {
            where = " AND (select c.ID_RCMS from COMPRA c where c.ID_COMPRA = E.ID_COMPRA "
                    + "and c.ID_ORGAO = E.ID_ORGAO and c.ID_EXERCICIO = E.ID_EXERCICIO) = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 13) {
            where = " AND E.ID_PROCESSO = " + Util.quotarStr(txtBusca.getText());
        }

        // An index outside 0..13 would leave the condition empty and list every 'EMO' row, but the
        // combo offers exactly fourteen items.
        String sql = grid_sql_empenho + where + " ORDER BY E.ID_EMPENHO";

        // A fresh list before the fill, so the keys match only the rows of this query.
        chavesEmpenho = new ArrayList<String[]>();
        ModeloAbstratoBusca.preencherGrid(acesso, mdlEmpenho, sql, chave, chavesEmpenho);
        double vl = 0, vl_pago = 0;
        // Each row's first cell is formatted with the pattern "0000", the date is converted for
        // display, and the unit and resource columns are masked. Cell 5 is masked before cell 4,
        // and each mask reads its own cell with toString(), which requires a non-null value.
        for (int i = 0; i < mdlEmpenho.getRowCount(); i++) {
            mdlEmpenho.setValueAt(Util.formatar("0000", mdlEmpenho.getRow(i).getCell(0).getData()), i, 0);
            mdlEmpenho.setValueAt(Util.parseSqlToBrDate(mdlEmpenho.getRow(i).getCell(1).getData()), i, 1);
            mdlEmpenho.setValueAt(Util.mascarar("##.###.####", mdlEmpenho.getRow(i).getCell(5).getData().toString()), i, 5);
            mdlEmpenho.setValueAt(Util.mascarar("##.##.##", mdlEmpenho.getRow(i).getCell(4).getData().toString()), i, 4);
            // The running total vl, not the row's own value, gets empenhado plus anulado (cells 6
            // and 7) and is then compared with zero. Only when the accumulated total is positive
            // is the row's payment added and its four value cells formatted. Example: rows (100,
            // -100) then (50, 0) give vl = 0 after row one, so row one's payment is not added and
            // its cells stay raw; after row two vl = 50 and row two is processed.
            if ((vl += (Util.extrairDouble(mdlEmpenho.getRow(i).getCell(6).getData()))
                    + (Util.extrairDouble(mdlEmpenho.getRow(i).getCell(7).getData()))) > 0) {
                // Cell 9 is read while it still holds the raw SQL value, before the formatting
                // below overwrites it.
                vl_pago += Util.extrairDouble(mdlEmpenho.getRow(i).getCell(9).getData());
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(
                        mdlEmpenho.getRow(i).getCell(6).getData()), i, 6);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(
                        mdlEmpenho.getRow(i).getCell(7).getData()), i, 7);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(
                        mdlEmpenho.getRow(i).getCell(8).getData()), i, 8);
                mdlEmpenho.setValueAt(Util.parseSqlToBrFloat(
                        mdlEmpenho.getRow(i).getCell(9).getData()), i, 9);
            }
        }
        // Totals are shown in the same Brazilian number format the cells use.
        txtValorEmp.setText(Util.parseSqlToBrFloat(vl));
        txtValorPago.setText(Util.parseSqlToBrFloat(vl_pago));
        // Shows the absolute difference between the committed and paid totals. For example, vl =
        // 1000 and vl_pago = 1200 displays 200, so the sign of the difference is not visible.
        double divida = (vl - vl_pago);
        if (divida < 0) {
            divida *= -1d;
        }
        txtDivida.setText(Util.parseSqlToBrFloat(divida));
    }

    /**
     * Runs when the Sub-empenhos tab is shown. It lists the sub-commitments of the commitment
     * selected in the first tab and computes their total and the remaining balance.
     */
    private void preencherGridSubEmpenho() {
        mdlSubEmpenho.clearRows();

        // With no commitment row selected the grid stays cleared, and the totals fields keep what
        // they last showed.
        if (tblEmpenho.getSelectedRow() == -1) {
            return;
        }

        // The selected row index is valid in chavesEmpenho only because that list was rebuilt
        // together with the grid on the last search.
        String id_regempenho = ((String[]) chavesEmpenho.get(tblEmpenho.getSelectedRow()))[0];
        // Looks up the register's ID_EMPENHO, because sub-commitments are matched by commitment
        // number rather than by register id.
        String sql = "SELECT ID_EMPENHO, VALOR FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + id_regempenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();

        String id_empenho = qry.getString(1);
        // Integer.parseInt throws NumberFormatException if the key text is not an integer. The
        // returned value is the base from which the sub-commitment total is subtracted below.
        double vl_emp = Funcao.getSaldoEmpenhado(acesso, Integer.parseInt(id_regempenho));

        // The appended AND is valid because grid_sql_subempenho's WHERE already ends in a
        // condition.
        sql = grid_sql_subempenho + " AND E.ID_EMPENHO = " + id_empenho
                + " ORDER BY E.NUMERO ASC";

        chavesSubEmpenho = new ArrayList<String[]>();
        ModeloAbstratoBusca.preencherGrid(acesso, mdlSubEmpenho, sql, chave, chavesSubEmpenho);
        double vl = 0;
        for (int i = 0; i < mdlSubEmpenho.getRowCount(); i++) {
            // Cell 3 (net value including 'SOA' rows) is summed before the same iteration replaces
            // it with formatted text.
            vl += Util.extrairDouble(mdlSubEmpenho.getRow(i).getCell(3).getData());
            mdlSubEmpenho.setValueAt(Util.formatar("0000", mdlSubEmpenho.getRow(i).getCell(0).getData()), i, 0);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrDate(mdlSubEmpenho.getRow(i).getCell(1).getData()), i, 1);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlSubEmpenho.getRow(i).getCell(3).getData()), i, 3);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlSubEmpenho.getRow(i).getCell(4).getData()), i, 4);
            mdlSubEmpenho.setValueAt(Util.parseSqlToBrFloat(mdlSubEmpenho.getRow(i).getCell(5).getData()), i, 5);
        }
        txtValorSub.setText(Util.parseSqlToBrFloat(vl));
        // Balance is base minus sub-committed total without taking an absolute value. For example,
        // 1000 - 600 shows 400, and an over-allocation shows a negative number.
        txtSaldoSub.setText(Util.parseSqlToBrFloat(vl_emp - vl));
    }

    /**
     * Builds the ten-column commitment table. Column order must follow the first ten select
     * columns of grid_sql_empenho, because preencherGridEmpenho addresses cells by index.
     */
    private void iniciarTabelaEmpenho() {
        tblEmpenho = new JTable();
        tblEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlEmpenho.setViewportView(tblEmpenho);
        mdlEmpenho = new EddyTableModel();
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Unidade Executora");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenhado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Anulado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Liquidado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlEmpenho.addColumn(c);

        tblEmpenho.setModel(mdlEmpenho);
        // One width per column. The loop indexes this array by column count, so a column added to
        // the model also needs a width here, or an ArrayIndexOutOfBoundsException follows.
        int[] tamanhoColunas = {58, 70, 370, 50, 110, 100, 100, 80, 80, 80};
        for (int i = 0; i < tblEmpenho.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own EddyTableCellRenderer instance.
            tblEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Builds the six-column sub-commitment table. Its order matches the first six select columns
     * of grid_sql_subempenho, which preencherGridSubEmpenho reads by index.
     */
    private void iniciarTabelaSubEmpenho() {
        tblSubEmpenho = new JTable();
        tblSubEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlSubEmpenho.setViewportView(tblSubEmpenho);
        mdlSubEmpenho = new EddyTableModel();
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Sub-empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlSubEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSubEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Liquidado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSubEmpenho.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSubEmpenho.addColumn(c);

        tblSubEmpenho.setModel(mdlSubEmpenho);
        // Six widths for six columns. Keep this array in step with the model, as in the commitment
        // table.
        int[] tamanhoColunas = {65, 80, 400, 120, 120, 120};
        for (int i = 0; i < tblSubEmpenho.getColumnModel().getColumnCount(); i++) {
            tblSubEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblSubEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Removal comes before the callback, so the callback runs with this panel already detached.
     * getParent() returns null when the panel is not in a container, which would throw here.
     */
    private void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Runs when the "Dados do empenho" tab is shown. A JViewport holds a single view, so adding
     * the new detail panel replaces any previous one. With no row selected nothing is added, and
     * the viewport keeps whatever the listing tab left, which is empty after
     * jPanel1ComponentShown.
     */
    private void exibirEmpenhoOrcamentario() {
        if (tblEmpenho.getSelectedRow() != -1) {
            String id_regempenho = ((String[]) chavesEmpenho.get(tblEmpenho.getSelectedRow()))[0];
            EmpenhoOrcamentarioCad pan = new EmpenhoOrcamentarioCad(acesso, new String[]{id_regempenho});
            pnlEmpenho.getViewport().add(pan);
            pan.setVisible(true);
        }
    }

    /**
     * Runs when the "Dados do sub-empenho" tab is shown, using the row selected in the
     * sub-commitment grid and its key from chavesSubEmpenho.
     */
    private void exibirSubEmpenhoOrcamentario() {
        if (tblSubEmpenho.getSelectedRow() != -1) {
            String id_regempenho = ((String[]) chavesSubEmpenho.get(tblSubEmpenho.getSelectedRow()))[0];
            SubEmpenhoOrcamentarioCad pan = new SubEmpenhoOrcamentarioCad(acesso, new String[]{id_regempenho}, true);
            pnlSubEmpenho.getViewport().add(pan);
            // setVisible(true) on a component that is already visible does nothing. Hiding it
            // first makes both the hidden and the shown events fire for the new panel.
            pan.setVisible(false);
            pan.setVisible(true);
        }
    }

    /**
     * F12 closes the panel only when the Fechar button is enabled, so disabling that button also
     * blocks the shortcut.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     *  This method is called from within the constructor to
     * initialize the form.
     *  WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Every widget is created before any layout is built, because the GroupLayout code below
        // refers to them.
        jPanel4 = new JPanel();
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFechar1 = new JButton();
        txtFiltrar = new JComboBox<>();
        txtBusca = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        scrlEmpenho = new JScrollPane();
        txtValorEmp = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        txtValorPago = new JTextField();
        jLabel4 = new JLabel();
        txtDivida = new JTextField();
        pnlEmpenho = new JScrollPane();
        jPanel2 = new JPanel();
        scrlSubEmpenho = new JScrollPane();
        txtValorSub = new JTextField();
        jLabel1 = new JLabel();
        jLabel5 = new JLabel();
        txtSaldoSub = new JTextField();
        pnlSubEmpenho = new JScrollPane();
        btnFechar = new JButton();

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 100, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 100, Short.MAX_VALUE)
        );

        // Outer layout: the blue title bar goes in NORTH and pnlCentro, holding the filter row and
        // the tabs, fills CENTER.
        setBackground(new Color(255, 255, 255));
        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));
        jLabel9.setFont(new Font("SansSerif", 1, 12));
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA DE EMPENHOS ORÇAMENTÁRIOS");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 153, 204));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlTopo1Layout.createSequentialGroup()
                    .add(10, 10, 10)
                    .add(jLabel9))
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 935, GroupLayout.PREFERRED_SIZE)
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlTopo1Layout.createSequentialGroup()
                    .add(jLabel9, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(6, 6, 6)
                    .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new Color(218, 74, 56));
        btnFechar1.setFont(new Font("Dialog", 1, 11));
        btnFechar1.setForeground(new Color(255, 255, 255));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        // The button labelled "Filtrar" runs the commitment search, with Alt+F as its mnemonic.
        btnFechar1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setBackground(new Color(254, 254, 254));
        txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // The item order here defines the indices tested in preencherGridEmpenho. Reordering,
        // inserting or removing an item changes which SQL condition each choice applies.
        txtFiltrar.setModel(new DefaultComboBoxModel<>(new String[] { "Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Empenho", "Nº da ficha", "O.F.", "Histórico", "Sub-elemento", "Nº Convênio", "Id.", "Num. ação (prec.)", "Nº Requisição", "Nº Processo" }));
        txtFiltrar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtFiltrarActionPerformed(evt);
            }
        });

        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Enter in the search box runs the same search as the Filtrar button.
        txtBusca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        jTabbedPane1.setBackground(new Color(255, 255, 255));
        jTabbedPane1.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                jTabbedPane1ComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        // JTabbedPane makes the selected tab's component visible and hides the others. That
        // visibility change fires componentShown here and on the other tab panels, and these
        // events drive all loading after the search.
        jPanel1.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });

        scrlEmpenho.setBackground(new Color(255, 255, 255));
        scrlEmpenho.setBorder(null);

        txtValorEmp.setEditable(false);
        txtValorEmp.setFont(new Font("Dialog", 1, 14));
        txtValorEmp.setHorizontalAlignment(SwingConstants.CENTER);

        jLabel2.setText("Total empenhado:");

        jLabel3.setText("Total pago:");

        txtValorPago.setEditable(false);
        txtValorPago.setFont(new Font("Dialog", 1, 14));
        txtValorPago.setHorizontalAlignment(SwingConstants.CENTER);

        jLabel4.setText("Dívida:");

        txtDivida.setEditable(false);
        txtDivida.setFont(new Font("Dialog", 1, 14));
        txtDivida.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jLabel2)
                    .add(10, 10, 10)
                    .add(txtValorEmp, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                    .add(10, 10, 10)
                    .add(jLabel3)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(txtValorPago, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                    .add(24, 24, 24)
                    .add(jLabel4)
                    .add(18, 18, 18)
                    .add(txtDivida, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(2, scrlEmpenho)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .add(scrlEmpenho, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel3)
                        .add(txtValorEmp, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(txtValorPago, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(txtDivida, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel2)
                        .add(jLabel4))
                    .add(8, 8, 8))
        );

        // Tab order: listing, commitment detail (pnlEmpenho), sub-commitment list (jPanel2),
        // sub-commitment detail (pnlSubEmpenho). Each later tab depends on a selection made in an
        // earlier one.
        jTabbedPane1.addTab("Listagem de empenho", jPanel1);

        pnlEmpenho.setBackground(new Color(255, 255, 255));
        pnlEmpenho.setBorder(null);
        // Showing this tab builds the detail panel for the selected commitment. Hiding it does
        // nothing.
        pnlEmpenho.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent evt) {
                pnlEmpenhoComponentHidden(evt);
            }
            @Override
            public void componentShown(ComponentEvent evt) {
                pnlEmpenhoComponentShown(evt);
            }
        });
        jTabbedPane1.addTab("Dados do empenho", pnlEmpenho);

        jPanel2.setBackground(new Color(255, 255, 255));
        // Showing the Sub-empenhos tab queries its grid again each time, so it always reflects the
        // commitment currently selected.
        jPanel2.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                jPanel2ComponentShown(evt);
            }
        });

        // This listener watches the scroll pane's own visibility, not the tab's, and adds the same
        // sub-commitment detail panel that exibirSubEmpenhoOrcamentario adds.
        scrlSubEmpenho.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                scrlSubEmpenhoComponentShown(evt);
            }
        });

        txtValorSub.setEditable(false);
        txtValorSub.setFont(new Font("Dialog", 1, 14));
        txtValorSub.setHorizontalAlignment(SwingConstants.CENTER);

        jLabel1.setText("Total sub-empenhado:");

        jLabel5.setText("Saldo sub-empenho:");

        txtSaldoSub.setEditable(false);
        txtSaldoSub.setFont(new Font("Dialog", 1, 14));
        txtSaldoSub.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                    .add(10, 10, 10)
                    .add(jLabel5)
                    .add(18, 18, 18)
                    .add(txtSaldoSub, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED, 310, Short.MAX_VALUE)
                    .add(jLabel1)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtValorSub, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                .add(2, scrlSubEmpenho)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                    .add(scrlSubEmpenho, GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel5)
                            .add(txtSaldoSub, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel1)
                            .add(txtValorSub, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );

        jTabbedPane1.addTab("Sub-empenhos", jPanel2);

        pnlSubEmpenho.setBackground(new Color(255, 255, 255));
        pnlSubEmpenho.setBorder(null);
        // Showing this tab builds the sub-commitment detail. Hiding it leaves the panel in place
        // until the listing tab clears it.
        pnlSubEmpenho.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent evt) {
                pnlSubEmpenhoComponentHidden(evt);
            }
            @Override
            public void componentShown(ComponentEvent evt) {
                pnlSubEmpenhoComponentShown(evt);
            }
        });
        jTabbedPane1.addTab("Dados do sub-empenho", pnlSubEmpenho);

        btnFechar.setBackground(new Color(255, 255, 255));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The filter row (label, criterion combo, search box, Filtrar, Fechar) sits above the
        // tabs, which stretch to fill the remaining width and height.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                    .add(10, 10, 10)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(jLabel6)
                            .add(10, 10, 10)
                            .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                            .add(6, 6, 6)
                            .add(txtBusca, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
                            .add(10, 10, 10)
                            .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .add(6, 6, 6)
                            .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .add(0, 0, Short.MAX_VALUE))
                        .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 941, Short.MAX_VALUE))
                    .add(10, 10, 10))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(11, 11, 11)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCentroLayout.createSequentialGroup()
                                    .add(6, 6, 6)
                                    .add(jLabel6))
                                .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .add(txtBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
                        .add(pnlCentroLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(btnFechar, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jTabbedPane1)
                    .add(17, 17, 17))
        );

        add(pnlCentro, BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * Returning to the listing drops both detail panels. The next visit to a detail tab then
     * builds a fresh panel from the current selection instead of showing one left over from an
     * earlier row.
     */
    private void jPanel1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
        pnlEmpenho.getViewport().removeAll();
        pnlSubEmpenho.getViewport().removeAll();
    }//GEN-LAST:event_jPanel1ComponentShown

    private void pnlSubEmpenhoComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlSubEmpenhoComponentHidden

    }//GEN-LAST:event_pnlSubEmpenhoComponentHidden

    /**
     * Delegates to exibirSubEmpenhoOrcamentario each time the tab becomes visible.
     */
    private void pnlSubEmpenhoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlSubEmpenhoComponentShown
        exibirSubEmpenhoOrcamentario();
    }//GEN-LAST:event_pnlSubEmpenhoComponentShown

    /**
     * The sub-commitment grid and its totals are rebuilt each time its tab becomes visible.
     */
    private void jPanel2ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel2ComponentShown
        preencherGridSubEmpenho();
    }//GEN-LAST:event_jPanel2ComponentShown

    /**
     * On key release, Enter arrives with the key character '\n', which starts the search. Other
     * keys only edit the text.
     */
    private void txtBuscaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        if (evt.getKeyChar() == '\n') {
            preencherGridEmpenho();
        }
    }//GEN-LAST:event_txtBuscaKeyReleased

    private void pnlEmpenhoComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlEmpenhoComponentHidden

    }//GEN-LAST:event_pnlEmpenhoComponentHidden

    /**
     * Rebuilds the commitment detail each time its tab becomes visible.
     */
    private void pnlEmpenhoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlEmpenhoComponentShown
        exibirEmpenhoOrcamentario();
    }//GEN-LAST:event_pnlEmpenhoComponentShown

    private void btnFechar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFechar1ActionPerformed
        preencherGridEmpenho();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    /**
     * Choosing another criterion does not run a query. The new criterion takes effect on the next
     * Enter or Filtrar.
     */
    private void txtFiltrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFiltrarActionPerformed

    }//GEN-LAST:event_txtFiltrarActionPerformed

    private void jTabbedPane1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jTabbedPane1ComponentShown

    }//GEN-LAST:event_jTabbedPane1ComponentShown

    /**
     * Same steps as exibirSubEmpenhoOrcamentario: reads the selected sub-commitment key, adds a
     * new detail panel to pnlSubEmpenho's viewport, then hides and shows it so both visibility
     * events fire.
     */
    private void scrlSubEmpenhoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_scrlSubEmpenhoComponentShown
        if (tblSubEmpenho.getSelectedRow() != -1) {
            String id_regempenho = ((String[]) chavesSubEmpenho.get(tblSubEmpenho.getSelectedRow()))[0];
            SubEmpenhoOrcamentarioCad pan = new SubEmpenhoOrcamentarioCad(acesso, new String[]{id_regempenho}, true);
            pnlSubEmpenho.getViewport().add(pan);
            pan.setVisible(false);
            pan.setVisible(true);
        }
    }//GEN-LAST:event_scrlSubEmpenhoComponentShown

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnFechar;
    /**
     * Button labelled "Filtrar". Its action runs preencherGridEmpenho.
     */
    private JButton btnFechar1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator7;
    private JTabbedPane jTabbedPane1;
    private JPanel pnlCentro;
    /**
     * Viewport host for the commitment detail panel. It is cleared when the listing tab is shown.
     */
    private JScrollPane pnlEmpenho;
    /**
     * Viewport host for the sub-commitment detail panel. It is cleared together with pnlEmpenho.
     */
    private JScrollPane pnlSubEmpenho;
    private JPanel pnlTopo1;
    private JScrollPane scrlEmpenho;
    private JScrollPane scrlSubEmpenho;
    /**
     * Free text interpreted according to the criterion selected in txtFiltrar: integer, date,
     * number or text prefix.
     */
    private JTextField txtBusca;
    /**
     * Shows the absolute difference between total committed and total paid.
     */
    private JTextField txtDivida;
    /**
     * Criterion combo. Its selected index picks the SQL condition in preencherGridEmpenho.
     */
    private JComboBox<String> txtFiltrar;
    /**
     * Shows the base value minus the sub-committed total, and may be negative.
     */
    private JTextField txtSaldoSub;
    /**
     * Running total of empenhado plus anulado across the listed commitments.
     */
    private JTextField txtValorEmp;
    /**
     * Sum of the payments of the rows counted while the running total was positive.
     */
    private JTextField txtValorPago;
    /**
     * Sum of the net values of the listed sub-commitments.
     */
    private JTextField txtValorSub;
    // End of variables declaration//GEN-END:variables
}
