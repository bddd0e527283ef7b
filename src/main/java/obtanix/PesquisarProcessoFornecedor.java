/*
 * Shows, for one supplier, the procurement processes it took part in and how it fared on each item
 * of a chosen process. A supplier is picked by code or by name search, and either path refills the
 * process grid through preencherGridProcesso. Opening the second tab runs preencherGridItens,
 * which reads the row selected in the process grid, so it depends on the process grid being filled
 * and a row being chosen first. Every query is filtered by Global.Orgao.id. Closing removes the
 * panel from its parent and then runs the optional callback.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;
import comum.TextAreaRenderer;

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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel with F12 handling from HotkeyPanel, a supplier filter bar on top and two tabs: the process
 * list and the items of the selected process.
 */
public class PesquisarProcessoFornecedor extends HotkeyPanel {

  /**
   * Model behind tblEmpenho, with five columns. Column 2 holds "ID - NAME" text that
   * preencherGridItens splits back into the modality id, so its format must stay in step with that
   * method.
   */
  private EddyTableModel mdlProcesso;
  /**
   * Model behind tblSubEmpenho, with two columns: item description and the supplier's result on
   * that item.
   */
  private EddyTableModel mdlItens;
  private JTable tblEmpenho;
  private JTable tblSubEmpenho;
  private Acesso acesso;
  private Callback callback;
  /**
   * Last supplier code looked up on focus loss. It starts at -1 so the first valid code always
   * triggers a lookup. A later focus loss with the same code skips the query and the grid refresh.
   */
  private int ultCodigo = -1;
  private JButton btnFechar;
  private JButton btnFiltrar;
  private JButton jButton1;
  private JLabel jLabel1;
  private JLabel jLabel9;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JSeparator jSeparator7;
  private JTabbedPane jTabbedPane1;
  private JPanel pnlCentro;
  private JPanel pnlTopo1;
  private JScrollPane scrlEmpenho;
  private JScrollPane scrlSubEmpenho;
  private EddyNumericField txtCodFornecedor;
  private JTextField txtFornecedor;

  @Override
  protected void eventoF12() {
    // F12 closes the panel only while the Fechar button is enabled, so disabling that button also
    // blocks the hotkey.
    if (btnFechar.isEnabled()) {
      this.fechar();
    }
  }

  /**
   * initComponents must run before the table setup, because iniciarTabelaProcesso and
   * iniciarTabelaItens put their tables into the scroll panes it creates.
   */
  public PesquisarProcessoFornecedor(Callback callback, Acesso acesso) {
    this.acesso = acesso;
    this.callback = callback;
    initComponents();
    iniciarTabelaProcesso();
    iniciarTabelaItens();
    txtCodFornecedor.requestFocus();
  }

  /**
   * Creates the process table and its model and puts the table inside scrlEmpenho.
   */
  private void iniciarTabelaProcesso() {
    tblEmpenho = new JTable();

    tblEmpenho.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    scrlEmpenho.setViewportView(tblEmpenho);

    mdlProcesso = new EddyTableModel();

    EddyTableModel.Column c = new EddyTableModel.Column();
    c.setColumn("Processo");
    c.setAlign(4);
    c.setDataType(Types.VARCHAR);
    mdlProcesso.addColumn(c);

    c = new EddyTableModel.Column();
    c.setColumn("Licitação");
    c.setAlign(4);
    c.setDataType(Types.VARCHAR);
    mdlProcesso.addColumn(c);

    c = new EddyTableModel.Column();
    c.setColumn("Modalidade");
    c.setAlign(4);
    c.setDataType(Types.VARCHAR);
    mdlProcesso.addColumn(c);

    c = new EddyTableModel.Column();
    c.setColumn("Ano");
    c.setAlign(2);
    c.setDataType(Types.INTEGER);
    mdlProcesso.addColumn(c);

    c = new EddyTableModel.Column();
    c.setColumn("Objeto");
    c.setAlign(4);
    c.setDataType(Types.VARCHAR);
    mdlProcesso.addColumn(c);

    tblEmpenho.setModel(mdlProcesso);

    // Preferred widths in column order. The first four are tiny, so the Objeto column takes nearly
    // all the width.
    int[] tamanhoColunas = new int[]{5, 5, 5, 5, 500};

    for (int i = 0; i < tblEmpenho.getColumnModel().getColumnCount(); i++) {
      tblEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tblEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
    }
    // Runs after the loop so the text-area renderer replaces the default renderer on the Objeto
    // column, letting long text wrap. Reversing the order would undo it.
    tblEmpenho.getColumnModel().getColumn(4).setCellRenderer(new TextAreaRenderer());
  }

  /**
   * Reloads the process grid for the supplier code in txtCodFornecedor. It is called from the
   * Filtrar button and after every supplier lookup.
   */
  private void preencherGridProcesso() {
    // Rows are cleared before the empty-code check, so a missing supplier leaves an empty grid as
    // well as the alert.
    mdlProcesso.clearRows();
    if (txtCodFornecedor.getText().trim().equals("")) {
      Util.mensagemAlerta("Informe o fornecedor");
      return;
    }

    // The code field accepts integers only, so the trimmed text is expected to convert directly to
    // the supplier id.
    int id_fornecedor = Util.extrairInteiro(txtCodFornecedor.getText().trim());
    // A process is listed only when a proponent row links this supplier to it on the same process,
    // modality, exercise and organ. Newest exercise comes first.
    String sql = "select p.PROCESSO, p.ID_PROCESSO, m.ID_MODALIDADE, m.NOME as MODALIDADE, p.ID_EXERCICIO, p.OBJETO \n"
            + "from OBTANIX_PROCESSO p\n"
            + "inner join OBTANIX_MODALIDADE m on m.ID_MODALIDADE = p.ID_MODALIDADE\n"
            + "inner join OBTANIX_PROPONENTE lp on lp.ID_PROCESSO = p.ID_PROCESSO and lp.ID_MODALIDADE = p.ID_MODALIDADE \n"
            + "and lp.ID_EXERCICIO = p.ID_EXERCICIO and lp.ID_ORGAO = p.ID_ORGAO\n"
            + "where p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and lp.ID_FORNECEDOR = " + id_fornecedor + "\n"
            + "order by p.ID_EXERCICIO desc";
    try {
      ResultSet rs = acesso.createStatement().executeQuery(sql);
      while (rs.next()) {
        EddyTableModel.Row r = mdlProcesso.addRow();
        r.setCellData(0, rs.getString("PROCESSO"));
        r.setCellData(1, rs.getString("ID_PROCESSO"));
        // Id and name are joined with " - ", for example "12 - NOME". preencherGridItens splits on
        // that separator and takes "12" as the modality id.
        r.setCellData(2, rs.getString("ID_MODALIDADE") + " - " + rs.getString("MODALIDADE"));
        r.setCellData(3, rs.getString("ID_EXERCICIO"));
        r.setCellData(4, rs.getString("OBJETO"));
      }
      // The statement is closed along with the result set, because each query opens its own
      // statement through acesso.createStatement().
      rs.getStatement().close();
      rs.close();
      mdlProcesso.fireTableDataChanged();
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Creates the items table and its model and puts the table inside scrlSubEmpenho.
   */
  private void iniciarTabelaItens() {
    tblSubEmpenho = new JTable();

    tblSubEmpenho.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    scrlSubEmpenho.setViewportView(tblSubEmpenho);

    mdlItens = new EddyTableModel();

    EddyTableModel.Column c = new EddyTableModel.Column();
    c.setColumn("Descrição");
    c.setAlign(4);
    c.setDataType(Types.VARCHAR);
    mdlItens.addColumn(c);

    c = new EddyTableModel.Column();
    c.setColumn("Situação");
    c.setAlign(2);
    c.setDataType(Types.VARCHAR);
    mdlItens.addColumn(c);

    tblSubEmpenho.setModel(mdlItens);

    // The loop is bounded by the table's column count. With two columns, only the widths 65 and 80
    // are read.
    int[] tamanhoColunas = new int[]{65, 80, 400, 120, 120, 120};

    for (int i = 0; i < tblSubEmpenho.getColumnModel().getColumnCount(); i++) {
      tblSubEmpenho.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tblSubEmpenho.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
    }
  }

  /**
   * Builds the item list for the process selected in tblEmpenho and the supplier in the code
   * field. It runs each time the items tab is shown, so the list reflects the current selection.
   */
  private void preencherGridItens() {
    // Rows are cleared before the selection check, so with no selected process the tab shows an
    // empty grid.
    mdlItens.clearRows();
    if (tblEmpenho.getSelectedRow() == -1) {
      return;
    }
    EddyTableModel.Row linha = mdlProcesso.getRow(tblEmpenho.getSelectedRow());

    // Process id, modality and exercise come from the selected process row, which holds them in
    // columns 1, 2 and 3.
    String id_processo = Util.extrairStr(linha.getCell(1).getData());
    // Reverses the "ID - NAME" format of column 2 and keeps only the id, which is then placed
    // unquoted into every query below.
    String id_modalidade = Util.extrairStr(linha.getCell(2).getData()).split(" - ")[0];
    String id_exercicio = Util.extrairStr(linha.getCell(3).getData());
    int id_fornecedor = Util.extrairInteiro(txtCodFornecedor.getText().trim());
    String sql;
    ResultSet rt;
    // Tracks whether the inner query returned any quotation for the current item.
    boolean cotou = false;

    // Both branches select the distinct items of the process that have a quotation from this
    // supplier in the same organ.
    if (id_modalidade.equals("7")) {

      sql = "SELECT DISTINCT LPI.ID_PROCESSO_ITEM, LPI.DESCRICAO, LPI.QUANTIDADE, F.ID_FORNECEDOR\n"
              + "FROM OBTANIX_PROCESSO_ITEM AS LPI\n"
              + "INNER JOIN OBTANIX_COTACAO AS LC ON LC.ID_PROCESSO = LPI.ID_PROCESSO AND LC.ID_ORGAO = LPI.ID_ORGAO\n"
              + "INNER JOIN FORNECEDOR AS F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR AND F.ID_ORGAO = LC.ID_ORGAO\n"
              + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
              + "AND LC.ID_FORNECEDOR = " + Util.quotarStr(id_fornecedor) + "\n"
              + "AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "AND LPI.ID_EXERCICIO = " + id_exercicio + "\n"
              + "AND LPI.ID_MODALIDADE = " + id_modalidade;
    }else{
      sql = "SELECT DISTINCT LPI.ID_PROCESSO_ITEM, LPI.DESCRICAO, LPI.QUANTIDADE, F.ID_FORNECEDOR\n"
              + "FROM OBTANIX_PROCESSO_ITEM AS LPI\n"
              + "INNER JOIN OBTANIX_COTACAO AS LC ON LC.ID_PROCESSO = LPI.ID_PROCESSO AND LC.ID_ORGAO = LPI.ID_ORGAO\n"
              + "INNER JOIN FORNECEDOR AS F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR AND F.ID_ORGAO = LC.ID_ORGAO\n"
              + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
              + "AND LC.ID_FORNECEDOR = " + Util.quotarStr(id_fornecedor) + "\n"
              + "AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "AND LPI.ID_EXERCICIO = " + id_exercicio + "\n"
              + "AND LPI.ID_MODALIDADE = " + id_modalidade;
    }

    try {
      rt = acesso.createStatement().executeQuery(sql);
      // isBeforeFirst is false when the result set has no rows. So this branch handles a supplier
      // with at least one quotation in the process, and the else branch handles a supplier with
      // none.
      if (rt.isBeforeFirst()) {
        while (rt.next()) {
          // For each item found, the quotation rows of this supplier for that exact item id are
          // fetched. The modality-7 query also selects VL_UNITARIO.
          if (id_modalidade.equals("7")) {
            sql = "select lpi.DESCRICAO, lc.VL_UNITARIO, lc.VENCEDOR\n"
                + "from OBTANIX_PROCESSO_ITEM lpi\n"
                + "inner join OBTANIX_COTACAO lc on lc.ID_PROCESSO_ITEM = lpi.ID_PROCESSO_ITEM\n"
                + "inner join FORNECEDOR f on f.ID_FORNECEDOR = LC.ID_FORNECEDOR and f.ID_ORGAO = LC.ID_ORGAO\n"
                + "where lpi.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and lpi.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                + "and lpi.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and lpi.ID_MODALIDADE = " + id_modalidade + "\n"
                + "and lc.ID_FORNECEDOR = " + id_fornecedor + "\n"
                + "and lpi.ID_PROCESSO_ITEM = " + rt.getInt("ID_PROCESSO_ITEM");
          } else {
            sql = "select lpi.DESCRICAO, lc.VENCEDOR\n"
                + "from OBTANIX_PROCESSO_ITEM lpi\n"
                + "inner join OBTANIX_COTACAO lc on lc.ID_PROCESSO_ITEM = lpi.ID_PROCESSO_ITEM\n"
                + "inner join FORNECEDOR f on f.ID_FORNECEDOR = LC.ID_FORNECEDOR and f.ID_ORGAO = LC.ID_ORGAO\n"
                + "where lpi.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and lpi.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                + "and lpi.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and lpi.ID_MODALIDADE = " + id_modalidade + "\n"
                + "and lc.ID_FORNECEDOR = " + id_fornecedor + "\n"
                + "and lpi.ID_PROCESSO_ITEM = " + rt.getInt("ID_PROCESSO_ITEM");
          }
          // Reset per item so that a hit on one item does not hide a missing quotation on the
          // next.
          cotou = false;
          try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.isBeforeFirst()) {
              while (rs.next()) {
                cotou = true;
                EddyTableModel.Row r = mdlItens.addRow();
                r.setCellData(0, rs.getString("DESCRICAO"));
                // Each quotation row becomes one grid row. A VENCEDOR value of exactly 2 shows
                // "VENCEDOR", and any other value, including a null read as 0, shows "PERDEDOR".
                if (rs.getInt("VENCEDOR") == 2) {
                  r.setCellData(1, "VENCEDOR");
                } else {
                  r.setCellData(1, "PERDEDOR");
                }
              }
            }

            // When the inner query is empty, the item still appears, taking its description from
            // the outer row and marked "NÃO COTOU".
            if (!cotou) {
              EddyTableModel.Row r = mdlItens.addRow();
              r.setCellData(0, rt.getString("DESCRICAO"));
              r.setCellData(1, "NÃO COTOU");
            }
            rs.getStatement().close();
            rs.close();
            // The model is notified after each item, so the grid grows item by item inside the
            // outer loop.
            mdlItens.fireTableDataChanged();
          } catch (SQLException ex) {
            throw new RuntimeException(ex);
          }
        }
      } else {
        // Supplier with no quotation in this process: every distinct item of the process that has
        // any quotation is listed, and each is marked "NÃO COTOU".
        if (id_modalidade.equals("7")){
          sql = "SELECT DISTINCT LPI.ID_PROCESSO_ITEM, LPI.DESCRICAO, LPI.QUANTIDADE\n"
              + "FROM OBTANIX_PROCESSO_ITEM AS LPI\n"
              + "INNER JOIN OBTANIX_COTACAO AS LC ON LC.ID_PROCESSO = LPI.ID_PROCESSO AND LC.ID_ORGAO = LPI.ID_ORGAO\n"
              + "INNER JOIN FORNECEDOR AS F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR AND F.ID_ORGAO = LC.ID_ORGAO\n"
              + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
              + "AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "AND LPI.ID_EXERCICIO = " + id_exercicio + "\n"
              + "AND LPI.ID_MODALIDADE = " + id_modalidade;
        } else {
          sql = "SELECT DISTINCT LPI.ID_PROCESSO_ITEM, LPI.DESCRICAO, LPI.QUANTIDADE\n"
              + "FROM OBTANIX_PROCESSO_ITEM AS LPI\n"
              + "INNER JOIN OBTANIX_COTACAO AS LC ON LC.ID_PROCESSO = LPI.ID_PROCESSO AND LC.ID_ORGAO = LPI.ID_ORGAO\n"
              + "INNER JOIN FORNECEDOR AS F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR AND F.ID_ORGAO = LC.ID_ORGAO\n"
              + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
              + "AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
              + "AND LPI.ID_EXERCICIO = " + id_exercicio + "\n"
              + "AND LPI.ID_MODALIDADE = " + id_modalidade;
        }
        ResultSet ro = acesso.createStatement().executeQuery(sql);
        while (ro.next()) {
          EddyTableModel.Row r = mdlItens.addRow();
          r.setCellData(0, ro.getString("DESCRICAO"));
          r.setCellData(1, "NÃO COTOU");
        }
      }
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Name search path. Funcao.buscarFornecedor receives a new transaction, the organ, the typed
   * name and a title. It is used here as returning a code at index 0 and a name at index 1, or
   * null.
   */
  private void buscarFornecedor(String nome) {
    String[] fornecedor = Funcao.buscarFornecedor(acesso.novaTransacao(), Global.Orgao.id, nome, "Fornecedores similares");
    // A null result clears both fields. The refill that follows then finds an empty code, so it
    // only shows the alert and leaves an empty grid.
    if (fornecedor != null) {
      txtCodFornecedor.setText(fornecedor[0]);
      txtFornecedor.setText(fornecedor[1]);
    } else {
      txtCodFornecedor.setText("");
      txtFornecedor.setText("");
    }
    // This path does not update ultCodigo. If the user then tabs out of the code field with the
    // previous code still in it, the lookup is skipped.
    preencherGridProcesso();
  }

  /**
   * Code lookup path. Returns the supplier name, or "" when Funcao.buscarNomeFornecedor returns
   * null. In both cases it refills the process grid first, using the code already in the field.
   */
  private String buscarFornecedor(int id_fornecedor) {
    String saida = Funcao.buscarNomeFornecedor(acesso.novaTransacao(), Global.Orgao.id, id_fornecedor);
    if (saida != null) {
      String s = saida;
      preencherGridProcesso();
      return s;
    }
    String s = "";
    preencherGridProcesso();
    return s;
  }

  /**
   * Detaches the panel from its container before running the callback, so the callback sees the
   * panel already removed.
   */
  private void fechar() {
    getParent().remove(this);
    if (callback != null) {
      callback.acao();
    }
  }

  /**
   * Builds the panel: a blue title bar at the top, and below it the filter row of label, code,
   * name, search, Filtrar and Fechar, followed by the two-tab pane. The layout uses org.jdesktop
   * GroupLayout.
   */
  private void initComponents() {

    pnlTopo1 = new JPanel();
    jLabel9 = new JLabel();
    jSeparator7 = new JSeparator();
    pnlCentro = new JPanel();
    btnFiltrar = new JButton();
    jTabbedPane1 = new JTabbedPane();
    jPanel1 = new JPanel();
    scrlEmpenho = new JScrollPane();
    jPanel2 = new JPanel();
    scrlSubEmpenho = new JScrollPane();
    btnFechar = new JButton();
    jButton1 = new JButton();
    txtFornecedor = new JTextField();
    txtCodFornecedor = new EddyNumericField();
    jLabel1 = new JLabel();

    setBackground(new Color(255, 255, 255));
    setLayout(new BorderLayout());

    pnlTopo1.setBackground(new Color(0, 102, 204));
    pnlTopo1.setPreferredSize(new Dimension(100, 23));

    jLabel9.setFont(new Font("SansSerif", Font.BOLD, 12));
    jLabel9.setForeground(new Color(255, 255, 255));
    jLabel9.setText("CONSULTA DE PROCESSOS POR FORNECEDOR");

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

    btnFiltrar.setBackground(new Color(218, 74, 56));
    btnFiltrar.setFont(new Font("Dialog", Font.BOLD, 11));
    btnFiltrar.setForeground(new Color(255, 255, 255));
    btnFiltrar.setMnemonic('F');
    btnFiltrar.setText("Filtrar");
    btnFiltrar.setMaximumSize(new Dimension(90, 25));
    btnFiltrar.setMinimumSize(new Dimension(90, 25));
    btnFiltrar.setPreferredSize(new Dimension(110, 25));
    btnFiltrar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnFiltrarActionPerformed(evt);
      }
    });

    jTabbedPane1.setBackground(new Color(255, 255, 255));

    jPanel1.setBackground(new Color(255, 255, 255));

    scrlEmpenho.setBackground(new Color(255, 255, 255));
    scrlEmpenho.setBorder(null);

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
        .add(2, scrlEmpenho, GroupLayout.DEFAULT_SIZE, 910, Short.MAX_VALUE)
    );
    jPanel1Layout.setVerticalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
        .add(scrlEmpenho, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
    );

    jTabbedPane1.addTab("Listagem de Processos", jPanel1);

    jPanel2.setBackground(new Color(255, 255, 255));
    // Loading the items on componentShown ties the items query to tab switching. Every return to
    // the "Itens do Processo" tab runs the queries again.
    jPanel2.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        jPanel2ComponentShown(evt);
      }
    });

    GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
        jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
        .add(2, scrlSubEmpenho, GroupLayout.DEFAULT_SIZE, 910, Short.MAX_VALUE)
    );
    jPanel2Layout.setVerticalGroup(
        jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
        .add(scrlSubEmpenho, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
    );

    jTabbedPane1.addTab("Itens do Processo", jPanel2);

    btnFechar.setBackground(new Color(255, 255, 255));
    btnFechar.setFont(new Font("Dialog", Font.PLAIN, 11));
    btnFechar.setText("Fechar");
    btnFechar.setMaximumSize(new Dimension(90, 25));
    btnFechar.setMinimumSize(new Dimension(90, 25));
    btnFechar.setPreferredSize(new Dimension(110, 25));
    btnFechar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnFecharActionPerformed(evt);
      }
    });

    jButton1.setBackground(new Color(255, 255, 255));
    // getResource must find /img/localizar_16.png on the classpath. If it does not, ImageIcon
    // receives null and construction fails.
    jButton1.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png")));
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    txtFornecedor.setFont(new Font("Dialog", Font.BOLD, 11));
    // Leaving the name field always runs a search with the typed text, even when the text did not
    // change.
    txtFornecedor.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        txtFornecedorFocusLost(evt);
      }
    });

    txtCodFornecedor.setDecimalFormat("");
    txtCodFornecedor.setFont(new Font("Dialog", Font.BOLD, 11));
    // Restricts the code field to integers, which the parsing in preencherGridProcesso and
    // txtCodFornecedorFocusLost relies on.
    txtCodFornecedor.setIntegerOnly(true);
    txtCodFornecedor.setName("ID_FORNECEDOR");
    txtCodFornecedor.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        txtCodFornecedorFocusLost(evt);
      }
    });

    jLabel1.setFont(new Font("Dialog", Font.BOLD, 11));
    jLabel1.setText("Fornecedor:");

    GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
    pnlCentro.setLayout(pnlCentroLayout);
    pnlCentroLayout.setHorizontalGroup(
        pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
        .add(pnlCentroLayout.createSequentialGroup()
            .add(10, 10, 10)
            .add(jTabbedPane1)
            .add(10, 10, 10))
        .add(pnlCentroLayout.createSequentialGroup()
            .addContainerGap()
            .add(jLabel1)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 425, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jButton1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
            .add(6, 6, 6)
            .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    pnlCentroLayout.setVerticalGroup(
        pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
        .add(pnlCentroLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(2, jButton1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel1)))
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(jTabbedPane1)
            .add(17, 17, 17))
    );

    jTabbedPane1.getAccessibleContext().setAccessibleName("Listagem de Processos");

    add(pnlCentro, BorderLayout.CENTER);
  }

  /**
   * Bridges the tab-shown event to the item query.
   */
  private void jPanel2ComponentShown(ComponentEvent evt) {
    preencherGridItens();
  }

  private void btnFiltrarActionPerformed(ActionEvent evt) {
    preencherGridProcesso();
  }

  private void btnFecharActionPerformed(ActionEvent evt) {
    this.fechar();
  }

  /**
   * An empty name is passed, so the search dialog opens with no filter text.
   */
  private void jButton1ActionPerformed(ActionEvent evt) {
    buscarFornecedor("");
  }

  private void txtFornecedorFocusLost(FocusEvent evt) {
    buscarFornecedor(txtFornecedor.getText());
  }

  /**
   * Looks up the name only for an integer code that differs from ultCodigo. For example, leaving
   * the field twice with 15 queries once, and changing it to 16 queries again.
   */
  private void txtCodFornecedorFocusLost(FocusEvent evt) {
    if (Util.isInteger(txtCodFornecedor.getText())) {
      int cod = Integer.parseInt(txtCodFornecedor.getText());
      if (cod != ultCodigo) {
        txtFornecedor.setText(buscarFornecedor(cod));
        ultCodigo = cod;
      }
    } else {
      // Non-integer text clears only the name. ultCodigo keeps its value, so re-entering that same
      // code afterwards does not run the lookup again.
      txtFornecedor.setText("");
    }
  }
}
