/*
 * Shows one process as a read-only form and lists its items in a three-column table (order,
 * description, observation), where only the observation can be edited and written back with an
 * UPDATE. The constructor removes the "####/####" mask from both process numbers, builds the
 * components, sets up the table and then loads the process, whose item rows come from
 * preencherTabela. The Alterar, Salvar and Cancelar labels go through the ModeloTeclas built in
 * iniciarTabela. That object snapshots the selected row, saves its observation or restores it. All
 * UPDATEs stay in the transaction from getTransacao until a bottom button commits it or rolls it
 * back, and closing the form then notifies the optional callback.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ParecerPregoeiroCad extends ModeloCadastro {

  /**
   * Run by fechar after the base class closes the form, so the caller can react; it may stay null.
   */
  private Callback callback;
  private Acesso acesso;
  private TipoOperacao operacao;
  private DlgBuscaProcesso.Processo processo;
  private String id_processo;
  /**
   * Unmasked process number that binds the ID_PROCESSO filter of both the item SELECT and the item
   * UPDATE; id_processo is used only to find the process header.
   */
  private String processoCotacao;
  /**
   * Concatenated straight into the item SQL, so the same modality filters both the listing and the
   * UPDATE.
   */
  private int id_modalidade;
  private JTable tblItem;
  /**
   * Numeric editor with up to 4 fraction digits, installed on the "Ordem" column in iniciarTabela.
   */
  private EddyNumericField edtValor;
  private EddyTableModel eddyModel;
  private ModeloTeclas modeloTeclas;
  /**
   * Row currently open for editing; null when the table is in navigation, and set back to null by
   * cancelarItem and by a successful salvarItem.
   */
  private EddyTableModel.Row linhaEdicao;
  /**
   * Separate row holding a copy of each cell value taken by alterarItem, which desfazerEdicaoLinha
   * writes back on cancel.
   */
  private EddyTableModel.Row linhaAntiga;

 
  
  /**
   * Builds three panels in a BorderLayout: a header with the title, a centre with the read-only
   * process fields, the item table's scroll pane and the three link labels, and a bottom bar with
   * the save and cancel buttons. Each listener forwards to a private handler.
   */
  private void initComponents() {

    pnlTopo = new JPanel();
    jLabel8 = new JLabel();
    jSeparator6 = new JSeparator();
    pnlCentro = new JPanel();
    jLabel3 = new JLabel();
    txtCodigo = new JTextField();
    scrlItem = new JScrollPane();
    txtObjeto = new JTextField();
    jLabel4 = new JLabel();
    txtModalidade = new JTextField();
    lblAlterar = new EddyLinkLabel();
    lblSalvar = new EddyLinkLabel();
    lblCancelar = new EddyLinkLabel();
    pnlBaixo = new JPanel();
    jSeparator5 = new JSeparator();
    btnSalvarFechar = new JButton();
    btnCancelar = new JButton();
    btnSalvarNovo = new JButton();

    // Focus given to the panel itself is passed on to the process code field.
    addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent evt) {
        formFocusGained(evt);
      }
    });
    setLayout(new BorderLayout());

    pnlTopo.setBackground(new Color(255, 255, 255));
    pnlTopo.setPreferredSize(new Dimension(100, 23));

    jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11));
    jLabel8.setText(      "Parecer do Pregoeiro");

    jSeparator6.setBackground(new Color(238, 238, 238));
    jSeparator6.setForeground(new Color(0, 102, 0));

    GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
    pnlTopo.setLayout(pnlTopoLayout);
    pnlTopoLayout.setHorizontalGroup(
      pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 912, Short.MAX_VALUE)
      .add(pnlTopoLayout.createSequentialGroup()
        .add(21, 21, 21)
        .add(jLabel8)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    pnlTopoLayout.setVerticalGroup(
      pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
        .add(6, 6, 6)
        .add(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    );

    add(pnlTopo, BorderLayout.NORTH);

    pnlCentro.setBackground(new Color(255, 255, 255));
    pnlCentro.setMinimumSize(new Dimension(700, 0));

    jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel3.setText("Nº. Processo:");

    // The three process fields are display-only; exibirProcesso fills them from the database.
    txtCodigo.setEditable(false);
    txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 11));
    txtCodigo.setName("");
    txtCodigo.setPreferredSize(new Dimension(128, 21));

    scrlItem.setBackground(new Color(250, 250, 250));
    scrlItem.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        scrlItemMouseClicked(evt);
      }
    });

    txtObjeto.setEditable(false);
    txtObjeto.setFont(new Font("Bitstream Vera Sans", 0, 11));
    txtObjeto.setName("");
    txtObjeto.setPreferredSize(new Dimension(128, 21));

    jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel4.setText("Modalidade:");

    txtModalidade.setEditable(false);
    txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 11));
    txtModalidade.setName("");
    txtModalidade.setPreferredSize(new Dimension(128, 21));

    lblAlterar.setBackground(new Color(255, 255, 255));
    lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
    lblAlterar.setText("Alterar");
    lblAlterar.setFont(new Font("Bitstream Vera Sans", 0, 11));
    lblAlterar.setName("");
    lblAlterar.setOpaque(false);
    lblAlterar.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        lblAlterarMouseClicked(evt);
      }
    });

    lblSalvar.setBackground(new Color(255, 255, 255));
    lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
    lblSalvar.setText("Salvar");
    lblSalvar.setFont(new Font("Bitstream Vera Sans", 0, 11));
    lblSalvar.setName("");
    lblSalvar.setOpaque(false);
    lblSalvar.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        lblSalvarMouseClicked(evt);
      }
    });

    lblCancelar.setBackground(new Color(255, 255, 255));
    lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
    lblCancelar.setText("Cancelar");
    lblCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
    lblCancelar.setName("");
    lblCancelar.setOpaque(false);
    lblCancelar.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        lblCancelarMouseClicked(evt);
      }
    });

    GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
    pnlCentro.setLayout(pnlCentroLayout);
    pnlCentroLayout.setHorizontalGroup(
      pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCentroLayout.createSequentialGroup()
        .addContainerGap()
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
          .add(scrlItem)
          .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
              .add(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
              .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 744, Short.MAX_VALUE))
              .add(GroupLayout.LEADING, txtModalidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
          .add(pnlCentroLayout.createSequentialGroup()
            .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(0, 0, Short.MAX_VALUE)))
        .addContainerGap())
    );
    pnlCentroLayout.setVerticalGroup(
      pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCentroLayout.createSequentialGroup()
        .addContainerGap()
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel3)
          .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(txtObjeto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel4)
          .add(txtModalidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(scrlItem, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(lblAlterar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
          .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .add(7, 7, 7))
    );

    add(pnlCentro, BorderLayout.CENTER);

    pnlBaixo.setBackground(new Color(255, 255, 255));

    jSeparator5.setBackground(new Color(238, 238, 238));
    jSeparator5.setForeground(new Color(0, 102, 0));

    btnSalvarFechar.setBackground(new Color(204, 204, 204));
    btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
    btnSalvarFechar.setMnemonic('F');
    btnSalvarFechar.setText("Salvar & Fechar");
    btnSalvarFechar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnSalvarFecharActionPerformed(evt);
      }
    });

    btnCancelar.setBackground(new Color(204, 204, 204));
    btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
    btnCancelar.setMnemonic('C');
    btnCancelar.setText(      "Cancelar");
    btnCancelar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnCancelarActionPerformed(evt);
      }
    });

    btnSalvarNovo.setBackground(new Color(204, 204, 204));
    btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
    btnSalvarNovo.setMnemonic('O');
    btnSalvarNovo.setText("Salvar & Novo");
    btnSalvarNovo.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnSalvarNovoActionPerformed(evt);
      }
    });

    GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
    pnlBaixo.setLayout(pnlBaixoLayout);
    pnlBaixoLayout.setHorizontalGroup(
      pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 912, Short.MAX_VALUE)
      .add(pnlBaixoLayout.createSequentialGroup()
        .addContainerGap()
        .add(btnSalvarNovo)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnSalvarFechar)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(578, Short.MAX_VALUE))
    );
    pnlBaixoLayout.setVerticalGroup(
      pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlBaixoLayout.createSequentialGroup()
        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(btnSalvarFechar)
          .add(btnCancelar)
          .add(btnSalvarNovo))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    add(pnlBaixo, BorderLayout.SOUTH);
  }

  /**
   * The label handlers only trigger ModeloTeclas; the overrides in iniciarTabela decide what
   * cancel, save and alter do to the table row.
   */
  private void lblCancelarMouseClicked(MouseEvent evt) {
    modeloTeclas.invocarCancelar();
  }

  private void lblSalvarMouseClicked(MouseEvent evt) {
    modeloTeclas.invocarSalvar();
  }

  private void lblAlterarMouseClicked(MouseEvent evt) {
    modeloTeclas.invocarAlterar();
  }

  private void formFocusGained(FocusEvent evt) {
    txtCodigo.requestFocus();
  }

  private void btnSalvarNovoActionPerformed(ActionEvent evt) {
    salvarRegistro(true);
  }

  private void btnCancelarActionPerformed(ActionEvent evt) {
    cancelar();
  }

  /**
   * An enabled Salvar label marks a pending row edit, because setStatusTabela enables it only in
   * the INSERCAO and ALTERACAO states. That edit is saved first. If the table has not returned to
   * NAVEGACAO (for example a blank description, or an UPDATE that hit zero or several rows), the
   * method returns before committing and the form stays open.
   */
  private void btnSalvarFecharActionPerformed(ActionEvent evt) {

    if (lblSalvar.isEnabled()) {
      modeloTeclas.invocarSalvar();
      if (modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
        return;
      }
    }
    salvarRegistro(false);



  }

  private void scrlItemMouseClicked(MouseEvent evt) {
  }

  /**
   * Both process numbers arrive masked and are stored without the mask. The call order matters:
   * iniciarTabela needs the scroll pane and labels made by initComponents, and exibirProcesso
   * needs the table model made by iniciarTabela.
   */
  public ParecerPregoeiroCad(Acesso acesso, String[] valorChavePrimaria, String id_processo, String processoCotacao, int id_modalidade) {

    super(acesso);

    this.acesso = acesso;

    this.id_processo = Util.desmascarar("####/####", id_processo);
    this.processoCotacao = Util.desmascarar("####/####", processoCotacao);
    this.id_modalidade = id_modalidade;

    initComponents();

    iniciarTabela();

    exibirProcesso();



  }

  /**
   * Puts the mask back on id_processo to match P.PROCESSO, and limits the search to the global
   * organ and to modality '7'. Only the first matching row is used: the id, the object and the "id
   * - name" modality text go into the fields, and then the items are loaded. With no match, the
   * fields and the table are left untouched.
   */
  private void exibirProcesso() {


    String processo = Util.mascarar("####/####", id_processo);

    String sql = "select P.ID_PROCESSO, P.PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME, P.APLICAR_LEI\n"
            + "from OBTANIX_PROCESSO P\n"
            + "inner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE\n"
            + "where P.PROCESSO = ? AND P.ID_ORGAO = " + Global.Orgao.id + "\n"
            + "AND P.ID_MODALIDADE = '7' ";



    try {

      PreparedStatement ps = getTransacao().prepareStatement(sql);
      ps.setString(1, processo);
      ResultSet rs = ps.executeQuery();

      if (rs.next()) {

        txtCodigo.setText(rs.getString(1));
        txtObjeto.setText(rs.getString(3));
        txtModalidade.setText(rs.getString(4));

        preencherTabela();

      }

      // Closing the statement also closes its result set, as JDBC requires.
      rs.getStatement().close();

    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }

  }

  /**
   * The rollback drops every observation UPDATE made by salvarItem since the last commit, and then
   * the form closes.
   */
  private void cancelar() {
    try {
      getTransacao().rollback();
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }

    fechar();

  }

  @Override
  public void fechar() {
    super.fechar();
    
    if (getCallback() != null){
      getCallback().acao();
    }
  }

  /**
   * The commit makes permanent every UPDATE done by salvarItem in this form. For "Salvar & Novo"
   * the table rows and chaveItem are cleared together, which keeps the two aligned by index, and
   * novoRegistro then clears the fields. Otherwise the form closes and the callback runs.
   */
  private void salvarRegistro(boolean novo) {
    try {
      getTransacao().commit();

    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }

    if (novo) {

      eddyModel.clearRows(true);
      chaveItem.clear();
      novoRegistro();

    } else {
      fechar();
    }

  }
  /**
   * ORDEM of each loaded item, at the same index as its table row. salvarItem turns the edited
   * row's index into the ORDEM for its UPDATE, so this list must always be cleared and filled
   * together with the table rows.
   */
  private List<Integer> chaveItem = new ArrayList<Integer>();
  private JButton btnCancelar;
  private JButton btnSalvarFechar;
  private JButton btnSalvarNovo;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel8;
  private JSeparator jSeparator5;
  private JSeparator jSeparator6;
  public EddyLinkLabel lblAlterar;
  public EddyLinkLabel lblCancelar;
  public EddyLinkLabel lblSalvar;
  private JPanel pnlBaixo;
  private JPanel pnlCentro;
  private JPanel pnlTopo;
  private JScrollPane scrlItem;
  private JTextField txtCodigo;
  private JTextField txtModalidade;
  private JTextField txtObjeto;

  /**
   * Needs a selected row. It copies each cell into linhaAntiga, makes only cell 2 (Observação)
   * editable, colours the row and returns ALTERACAO. With no selection it shows an alert and
   * returns the current status, so the table state does not change.
   */
  private StatusTabela alterarItem() {

    if (tblItem.getSelectedRow() != -1) {

      tblItem.setEditingRow(tblItem.getSelectedRow());
      
      linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());
      linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
      
      for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
        linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());      
      }
      
      linhaEdicao.setRowForeground(CorTabela.CorAlteracao);

      int i = eddyModel.getRowIndex(linhaEdicao);

      linhaEdicao.getCell(2).setEditable(true);
      
      eddyModel.fireTableRowsUpdated(i, i);
      
      linhaEdicao.setRowForeground(CorTabela.CorAlteracao);

      return StatusTabela.ALTERACAO;

    } else {
      Util.mensagemAlerta("Selecione um item!");

      return modeloTeclas.getStatusTabela();

    }


  }
  
  /**
   * Writes the snapshot back one cell at a time. It relies on linhaAntiga coming from the
   * alterarItem call that opened this same linhaEdicao.
   */
  private void desfazerEdicaoLinha(){
     for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
      linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
      }
  }

  /**
   * Does nothing but return NAVEGACAO when no row is being edited. A row that is not in ALTERACAO
   * is removed from the model. An altered row gets its saved values back and loses its editability
   * and colours.
   */
  private StatusTabela cancelarItem() {

    if (linhaEdicao != null) {
      
      // JTable stops any active cell editor before it rejects the invalid coordinates. Ending the
      // edit here means a pending editor value is pushed into the row before the snapshot
      // overwrites it.
      tblItem.editCellAt(-1, -1);

      if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {

        int idx = eddyModel.getRowIndex(linhaEdicao);

        if (idx != -1) {
          eddyModel.removeRow(idx);
        }
        
      } else {

        desfazerEdicaoLinha();
        // The full data refresh redraws the restored cell values; the row update further down
        // redraws the reset colours.
        eddyModel.fireTableDataChanged();
        
        linhaEdicao.setRowEditable(false);
        linhaEdicao.setRowBackground(null);
        linhaEdicao.setRowForeground(null);
        
        int idx_edicao = eddyModel.getRowIndex(linhaEdicao);        
        eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);

      }

      linhaEdicao = null;
    }

    return StatusTabela.NAVEGACAO;
  }

  /**
   * Cell 1 is the description; a blank one means the row holds no real item, so the save is
   * refused with an alert.
   */
  private boolean podeSalvarItem() {
    if (Util.extrairStr(linhaEdicao.getCell(1).getData()).trim().equals("")) {
      Util.mensagemAlerta("Selecione um item!");
      return false;
    }

    return true;
  }

  /**
   * Saves the edited observation for one item without committing. JTable returns a null editor
   * when nothing is being edited, and the empty catch absorbs the exception that causes, so the
   * save continues either way.
   */
  private StatusTabela salvarItem() {

    try {
      tblItem.getCellEditor().stopCellEditing();
    } catch (Exception e) {
    }
    ;

    if (!podeSalvarItem()) {
      return modeloTeclas.getStatusTabela();
    }
    
    // The row index picks the ORDEM out of chaveItem. For example, the third row (index 2) loaded
    // with ORDEM 5 gives "ORDEM = 5" in the WHERE clause.
    int idx_edicao = eddyModel.getRowIndex(linhaEdicao);

    int id_processo_item = chaveItem.get(idx_edicao);

    String observacao = linhaEdicao.getCell(2).getData() == null ? null : linhaEdicao.getCell(2).getData().toString();


    // Modality, exercise and ORDEM are concatenated into the SQL, while observation, process and
    // organ are bound as parameters in that order (1, 2, 3).
    String sql = "update obtanix_processo_item set \n"
            + "OBSERVACAO = ?"
            + "\nwhere ID_PROCESSO = ?"
            + "\nand ID_MODALIDADE = " + id_modalidade
            + "\nand ID_ORGAO = ?"
            + "\nand ID_EXERCICIO = " + Global.exercicio
            + "\nand ORDEM = " + id_processo_item;

    int itensAfetados;
    try {
      PreparedStatement ps = getTransacao().prepareStatement(sql);
      ps.setString(1, observacao);
      ps.setString(2, processoCotacao);
      ps.setString(3, Global.Orgao.id);
      itensAfetados = ps.executeUpdate();
      ps.close();
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }

    // With zero or with several rows changed the method reports an error and keeps the current
    // status, so the row stays editable and linhaEdicao stays set. The UPDATE itself is not undone
    // here.
    if (itensAfetados == 0) {
      Util.mensagemErro("Nenhum item inserido.");
      return modeloTeclas.getStatusTabela();
    }

    if (itensAfetados > 1) {
      Util.mensagemErro("Múltiplos itens afetados.");
      return modeloTeclas.getStatusTabela();
    }

    // Only on exactly one affected row does the row go back to read-only with default colours and
    // the table return to navigation.
    EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
    row.setRowEditable(false);

    row.setRowForeground(null);

    eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);

    linhaEdicao = null;

    return StatusTabela.NAVEGACAO;

  }

  /**
   * Clears the table and chaveItem together, then appends rows in ORDEM order. Each row adds its
   * ORDEM to chaveItem at the same step, so list index and row index stay equal. Items are
   * filtered by the unmasked processoCotacao, the modality, the global organ and the global
   * exercise.
   */
  private void preencherTabela() {

    eddyModel.clearRows();
    chaveItem.clear();


    String sql = "select DISTINCT LPI.ORDEM, LPI.DESCRICAO, LPI.OBSERVACAO\n"
            + "from obtanix_processo_item lpi\n"
            + "where lpi.id_processo = ?"
            + "\nand lpi.id_modalidade = " + id_modalidade
            + "\nand lpi.id_orgao = ?"
            + "\nand lpi.id_exercicio = " + Global.exercicio
            + "\norder by lpi.ordem";
    
    System.out.println(sql);

    try {
      PreparedStatement ps = getTransacao().prepareStatement(sql);
      ps.setString(1, processoCotacao);
      ps.setString(2, Global.Orgao.id);
      ResultSet rs = ps.executeQuery();

      while (rs.next()) {

        EddyTableModel.Row r = eddyModel.addRow();
        r.setCellData(0, rs.getInt(1));
        r.setCellData(1, rs.getString(2));
        r.setCellData(2, rs.getString(3));

        chaveItem.add(rs.getInt(1));

      }

      rs.getStatement().close();




      // A single data-changed event after the loop redraws all the loaded rows at once.
      eddyModel.fireTableDataChanged();

    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
  }

  private StatusTabela removerItem() {
    return StatusTabela.NAVEGACAO;
  }

  /**
   * Creates the table, its model with three columns, the cell editor and renderers, and the
   * ModeloTeclas that links the table's edit states to the three labels. The model's setValueAt
   * override always ends by storing the value through super.setValueAt.
   */
  private void iniciarTabela() {

    tblItem = new JTable();

    eddyModel = new EddyTableModel() {

      @Override
      public void setValueAt(Object object, int lin, int col) {
        if (col == 1) {
          double qtde = Util.parseBrStrToDouble(Util.extrairStr(object));
          double vlunitario = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(lin, 4).getData()));
          getCellAt(lin, 5).setData(Util.parseSqlToBrFloat(Util.truncarValor(qtde * vlunitario, 4)));

          eddyModel.fireTableCellUpdated(lin, 5);

        } else if (col == 4) {
          double vlunitario = Util.parseBrStrToDouble(Util.extrairStr(object));
          double qtde = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(lin, 1).getData()));
          double vl_total = qtde * vlunitario;

          getCellAt(lin, 5).setData(Util.parseSqlToBrFloat(Util.truncarValor((qtde * vlunitario) + 0.00005, 4)));

          eddyModel.fireTableCellUpdated(lin, 5);
        }

        super.setValueAt(object, lin, col);

      }
    };
    tblItem.setFont(new Font("Dialog", 0, 11));
    scrlItem.setViewportView(tblItem);

    edtValor = new EddyNumericField();
    edtValor.setMaximumFractionDigits(4);
    edtValor.setFont(new Font("Dialog", 0, 11));

    EddyTableModel.Column c = new EddyTableModel.Column();
    c.setColumn("Ordem");
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(2);
    eddyModel.addColumn(c);

    c = new EddyTableModel.Column();
    c.setColumn("Descrição");
    c.setAlign(SwingConstants.RIGHT);
    c.setDataType(2);
    eddyModel.addColumn(c);

    c = new EddyTableModel.Column();
    c.setColumn("Observação");
    c.setAlign(SwingConstants.LEFT);
    c.setDataType(Types.VARCHAR);
    eddyModel.addColumn(c);

    tblItem.setModel(eddyModel);

    tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtValor));

    // The loop is bounded by the column model's count, which is three here, so only the widths 10,
    // 40 and 40 are used.
    int[] tamanhoColunas = {10, 40, 40, 180, 40, 40, 70};

    for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
      tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
      tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
    }



    // Sends alter, save and cancel to alterarItem, salvarItem and cancelarItem, whose returned
    // statuses reflect whether the action took effect.
    modeloTeclas = new ModeloTeclas() {

      public StatusTabela inserir() {
        return null;
      }

      @Override
      public StatusTabela salvar() {
        return salvarItem();

      }

      public StatusTabela cancelar() {
        return cancelarItem();

      }

      public StatusTabela remover() {
        return removerItem();

      }

      @Override
      public StatusTabela alterar() {
        return alterarItem();
      }

      // Label states change only when the status really changes. The editing states enable Salvar
      // and Cancelar and disable Alterar, navigation does the reverse, and btnSalvarFechar reads
      // lblSalvar to detect a pending edit.
      @Override
      public void setStatusTabela(StatusTabela statusTabela) {
        if (statusTabela != getStatusTabela()) {

          switch (statusTabela) {

            case INSERCAO:
            case ALTERACAO:

              lblAlterar.setEnabled(false);
              lblCancelar.setEnabled(true);
              lblSalvar.setEnabled(true);

              break;

            case NAVEGACAO:

              lblAlterar.setEnabled(true);
              lblCancelar.setEnabled(false);
              lblSalvar.setEnabled(false);
              break;


          }
          super.setStatusTabela(statusTabela);

        }

      }
    };

    modeloTeclas.instalar(tblItem);

  }

  public Callback getCallback() {
    return callback;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * Runs after a commit for "Salvar & Novo". It ends any active cell edit (a missing editor's
   * exception is swallowed), then clears the centre panel's fields and resets the stored process.
   */
  private void novoRegistro() {
    try {
      tblItem.getCellEditor().stopCellEditing();
    } catch (Exception e) {
    }
    ;
    Util.limparCampos(pnlCentro);

    processo = null;
  }
}
