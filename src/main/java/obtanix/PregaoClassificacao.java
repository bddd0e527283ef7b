/*
 * Shows a ranking screen for one procurement process (processo) and saves the resulting
 * classification. The constructor reads the process key, fills the item combo, and for the
 * selected item lists each supplier's quote in a five-column table with a SELECIONADO or "Não
 * Selecionado" status from preencherTabela. The save button runs salvarRegistro: it may delete
 * existing lances, may auto-rank tied items, and writes classificacao, ja_classificado and
 * ORDEM_LANCES on the shared Connection transacao before committing. Cancelar rolls that
 * connection back. The combo's action listener drives most refreshes, so code that changes the
 * combo selection also rebuilds eddyModel and the supplier id lists.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PregaoClassificacao extends ModeloCadastro {

    /**
     * Run by fechar after the screen closes, whether by save, cancel or the consulta "OK" button;
     * null means nothing is called.
     */
    private Callback callback;
    /**
     * Built in iniciarCadastro from the primary key. Its id and modalidade filter almost every
     * query here, and IsPregaoReceita flips both the price sort and the percentage formula.
     */
    private DlgBuscaProcesso.Processo processo;

    /**
     * Lays out three panels. tblItem is not created here: iniciarTabela later puts it into
     * scrlItem, so this method must run before iniciarTabela. pnlCentro is handed to
     * ModeloCadastro.addContainer in iniciarCadastro.
     */
    private void initComponents() { //GEN-BEGIN:initComponents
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
        jLabel5 = new JLabel();
        cmbItens = new JComboBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        lbSeleciona = new EddyLinkLabel();
        lbExclui = new EddyLinkLabel();

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(250, 250, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel8.setText("Classificação");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(250, 250, 255));

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel3.setText("Processo:");

        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCodigo.setName(""); // NOI18N
        txtCodigo.setPreferredSize(new Dimension(128, 21));

        scrlItem.setBackground(new Color(250, 250, 250));

        txtObjeto.setEditable(false);
        txtObjeto.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtObjeto.setName(""); // NOI18N
        txtObjeto.setPreferredSize(new Dimension(128, 21));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel4.setText("Modalidade:");

        txtModalidade.setEditable(false);
        txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtModalidade.setName(""); // NOI18N
        txtModalidade.setPreferredSize(new Dimension(128, 21));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel5.setText("Item:");

        cmbItens.setBackground(new Color(250, 250, 255));
        cmbItens.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cmbItens.setForeground(new Color(0, 0, 102));
        // Swing fires this listener for every selection, including programmatic setSelectedIndex
        // and the first addItem on an empty combo. getIndicesEmpate and salvarRegistro rely on it
        // to rebuild the table for each item they visit.
        cmbItens.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbItensActionPerformed(evt);
            }
        });
        cmbItens.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                cmbItensFocusGained(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrlItem, GroupLayout.DEFAULT_SIZE, 493, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel5)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(GroupLayout.TRAILING, jLabel3)
                                .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE))
                            .add(txtModalidade, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
                            .add(cmbItens, 0, 432, Short.MAX_VALUE))))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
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
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cmbItens, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlItem, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(250, 250, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Verificar e salvar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        lbSeleciona.setBackground(new Color(255, 255, 255));
        lbSeleciona.setText("Selecionar Fornecedor");
        lbSeleciona.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lbSeleciona.setName("FORNECEDOR");
        lbSeleciona.setOpaque(false);
        lbSeleciona.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lbSelecionaMouseClicked(evt);
            }
        });

        lbExclui.setBackground(new Color(255, 255, 255));
        lbExclui.setText("Excluir Fornecedor");
        lbExclui.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lbExclui.setName("FORNECEDOR");
        lbExclui.setOpaque(false);
        lbExclui.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lbExcluiMouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lbSeleciona, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .add(btnSalvarFechar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 225, Short.MAX_VALUE)
                        .add(lbExclui, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(btnSalvarFechar)
                            .add(btnCancelar))
                        .add(14, 14, 14))
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .add(lbSeleciona, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lbExclui, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }//GEN-END:initComponents

    private void lbExcluiMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbExcluiMouseClicked
        // The selected combo item's Valor holds the id_processo_item that filters the update
        // below.
        int id_item = (Integer) ((Valor) cmbItens.getSelectedItem()).getValor();
        int linha = tblItem.getSelectedRow();
        // Only rows whose status column (index 3) reads SELECIONADO may be excluded. Any other
        // status shows a warning and leaves the database untouched.
        if (!eddyModel.getValueAt(linha, 3).equals("SELECIONADO")) {
            Util.mensagemAlerta("Somente é possível exluir um fornecedor dentre aqueles selecionados!");
            return;
        }
        // The supplier id comes from indice_fornecedores at the table row index. That list holds
        // only suppliers that preencherTabela marked SELECIONADO, in the order their rows were
        // added.
        String sql = "update obtanix_cotacao set classificacao = 10000 \n"
                + "where ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and ID_PROCESSO_ITEM = " + id_item + "\n"
                + "and ID_FORNECEDOR = " + indice_fornecedores.get(linha);
        try {
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
            // Refreshing re-runs the ranking query. A row now at classificacao 10000 leaves the
            // ranked rows and goes to the trailing list. It is shown as Inabilitado or
            // Desclassificado only if reorganizaLista and the motive checks place it there;
            // otherwise it gets no row.
            preencherTabela();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }//GEN-LAST:event_lbExcluiMouseClicked

    private void lbSelecionaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbSelecionaMouseClicked

        // The mirror of lbExcluiMouseClicked: it acts only on rows not marked SELECIONADO, and
        // only when they tie with the row above.
        int id_item = (Integer) ((Valor) cmbItens.getSelectedItem()).getValor();
        int linha = tblItem.getSelectedRow();
        if (eddyModel.getValueAt(linha, 3).equals("SELECIONADO")) {
            Util.mensagemAlerta("Somente é possível selecionar um fornecedor dentre aqueles não selecionados!");
            return;
        }
        // The manual pick is allowed only when column 1 of the row directly above equals column 1
        // of the chosen row. For example, two 10,0000 quotes at rows 2 and 3 let row 3 be picked.
        double d1 = (Double) eddyModel.getValueAt(linha - 1, 1);
        double d2 = (Double) eddyModel.getValueAt(linha, 1);
        if (d1 != d2) {
            Util.mensagemAlerta("A seleção manual só é permitida em caso de empate nas propostas dos fornecedores!");
            return;
        }
        //define a classificação do fornecedor igual a 1
        String sql = "update obtanix_cotacao set classificacao = 1\n"
                + "where ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and ID_PROCESSO_ITEM = " + id_item + "\n"
                + "and ID_FORNECEDOR = " + indice_fornecedores_unselected.get(linha);
        try {
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
            // Nothing is committed here. The update stays pending on transacao until
            // salvarRegistro commits it or cancelar rolls it back.
            preencherTabela();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }//GEN-LAST:event_lbSelecionaMouseClicked

    private void cmbItensFocusGained(FocusEvent evt) {//GEN-FIRST:event_cmbItensFocusGained

    }//GEN-LAST:event_cmbItensFocusGained

    private void cmbItensActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbItensActionPerformed
        // Rebuilds the table, the id lists and the status of every supplier for the newly selected
        // item.
        preencherTabela();
    }//GEN-LAST:event_cmbItensActionPerformed

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained

    }//GEN-LAST:event_formFocusGained

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        // The consulta constructor renames the button "OK". In that mode the button only closes
        // the screen; otherwise it saves and closes, passing novo = false.
        if (btnSalvarFechar.getText().trim().equals("OK")) {
            fechar();
        } else {
            salvarRegistro(false);
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Rebuilt on every preencherTabela call. The first list gets the supplier id of each
     * SELECIONADO row, the second the id of each "Não Selecionado" row, each in the order rows
     * were added. Both are read by table row index elsewhere.
     */
    private final List<Integer> indice_fornecedores = new ArrayList<Integer>(1);
    private final List<Integer> indice_fornecedores_unselected = new ArrayList<Integer>(1);
    /**
     * A single connection carries all updates. Only salvarRegistro commits it, and cancelar rolls
     * it back.
     */
    private Connection transacao;
    /**
     * nomes and lista_itens are parallel: entry i of nomes labels the combo item whose id is
     * lista_itens.get(i)[0]. Both stay null in the reclassification constructor.
     */
    private List<String> nomes;
    private List<int[]> lista_itens;
    /**
     * 0 unless a constructor passes it. salvarRegistro adds a FASE filter only when it is nonzero,
     * while julgarItensAutomaticos always filters by it.
     */
    private int fase;
    /**
     * Set by verificarFornecedoresCotaReservada. When false, preencherTabela skips the
     * COTA_RESERVADA lookup and all cota handling.
     */
    private boolean usarPreferenciaCota = false;
    private JTable tblItem;
    private EddyTableModel eddyModel;
    private final List<Integer> chaveItem = new ArrayList<Integer>(1);
    private final Acesso acesso;
    /**
     * True only in the single-item constructor. It switches preencherItens to a database lookup
     * and skips the confirmation before deleting lances.
     */
    private boolean reclassificandoItem = false;
    private int id_processo_item;
    private boolean taxa;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JComboBox cmbItens;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel8;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lbExclui;
    public EddyLinkLabel lbSeleciona;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JScrollPane scrlItem;
    private JTextField txtCodigo;
    private JTextField txtModalidade;
    private JTextField txtObjeto;

    /**
     * The fase stays 0 here, so salvarRegistro checks lances across all phases of the process.
     */
    public PregaoClassificacao(Acesso acesso, Connection transacao, String[] valorChavePrimaria, List<String> nomes, List<int[]> lista_itens) {
        super(acesso);
        this.nomes = nomes;
        this.lista_itens = lista_itens;
        this.acesso = acesso;
        iniciarTela(transacao, valorChavePrimaria);
    }

    public PregaoClassificacao(Acesso acesso, Connection transacao, String[] valorChavePrimaria, List<String> nomes, List<int[]> lista_itens, int fase) {
        super(acesso);
        this.nomes = nomes;
        this.lista_itens = lista_itens;
        this.fase = fase;
        this.acesso = acesso;
        iniciarTela(transacao, valorChavePrimaria);
    }

    /**
     * Reclassifies one item. It uses the Acesso's own connection and fills the combo from
     * OBTANIX_PROCESSO_ITEM instead of the nomes/lista_itens lists.
     */
    public PregaoClassificacao(Acesso acesso, String[] valorChavePrimaria, int id_processo_item) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        reclassificandoItem = true;
        this.id_processo_item = id_processo_item;
        iniciarTela(transacao, valorChavePrimaria);
    }

    /**
     * With consulta true, the save button becomes "OK" after the screen is built, so pressing it
     * only closes without saving.
     */
    public PregaoClassificacao(Acesso acesso, Connection transacao, String[] valorChavePrimaria, List<String> nomes, List<int[]> lista_itens, int fase, boolean consulta) {
        super(acesso);
        this.nomes = nomes;
        this.lista_itens = lista_itens;
        this.fase = fase;
        this.acesso = acesso;
        iniciarTela(transacao, valorChavePrimaria);
        if (consulta) {
            btnSalvarFechar.setText("OK");
        }

    }

    /**
     * setTaxa must run before initComponents and iniciarTabela, because iniciarTabela reads isTaxa
     * for the price header and for hiding the total column. iniciarCadastro comes last because it
     * fills the combo, which triggers the first preencherTabela and needs tblItem and eddyModel to
     * exist. Both supplier links start hidden.
     */
    private void iniciarTela(Connection transacao, String[] valorChavePrimaria) {
        this.transacao = transacao;
        setTaxa(transacao, valorChavePrimaria);
        initComponents();
        iniciarTabela();
        iniciarCadastro(valorChavePrimaria);
        lbSeleciona.setVisible(false);
        lbExclui.setVisible(false);
    }

    /**
     * Each combo entry is a Valor whose alias is the display text and whose value is the
     * id_processo_item read back by every handler.
     */
    private void preencherItens() {
        cmbItens.removeAllItems();
        if (!reclassificandoItem) {
            for (int i = 0; i < nomes.size(); i++) {
                Valor v = new Valor();
                v.setAlias(nomes.get(i));
                // Only the first element of each int array is used, as the item id.
                v.setValor(lista_itens.get(i)[0]);
                cmbItens.addItem(v);
            }
        } else {
            // The reclassification path adds at most one entry, labelled "ORDEM - DESCRICAO". If
            // no row matches, the combo stays empty.
            String sql = "SELECT ID_PROCESSO_ITEM, ORDEM, DESCRICAO \n"
                    + "FROM OBTANIX_PROCESSO_ITEM \n"
                    + "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                    + "     AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "     AND ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                    + "     AND ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                    + "     AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "ORDER BY 2";
            try {
                ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
                if (rs.next()) {
                    Valor v = new Valor();
                    v.setAlias(rs.getInt("ORDEM") + " - " + rs.getString("DESCRICAO"));
                    v.setValor(rs.getInt("ID_PROCESSO_ITEM"));
                    cmbItens.addItem(v);
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fills the three read-only fields from the first row found, then loads the item combo. A
     * SQLException is rethrown unchecked, so a failure here aborts the constructor.
     */
    private void exibirProcesso(DlgBuscaProcesso.Processo processo) {
        String sql = "select P.ID_PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME \n"
                + "from OBTANIX_PROCESSO P\n"
                + "inner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE\n"
                + "where P.ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "and P.ID_MODALIDADE = " + processo.getId_modalidade();
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
            }
            rs.getStatement().close();
            rs.close();
            preencherItens();
        } catch (SQLException ex) {
            /*TODO Tratar exceção*/
            throw new RuntimeException(ex);
        }
    }

    /**
     * Registers the four key columns in the order id_processo, id_modalidade, id_exercicio,
     * id_orgao, so valorChavePrimaria must follow that order. setTaxa also reads index 0 as the
     * process and index 1 as the modalidade.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("obtanix_processo");
        super.getChavePrimaria().addCampo("id_processo", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("id_modalidade", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_exercicio", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_orgao", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);
        super.preencherCampos(true);
        processo = new DlgBuscaProcesso.Processo();
        // Index 1 must parse as an integer or the constructor fails. Index 0 is stored with its
        // single quotes removed; later queries pass it through Util.quotarStr.
        processo.setId_modalidade(Integer.parseInt(getValor()[1]));
        processo.setId_processo(getValor()[0].replace("'", ""));
        processo.setIsPregaoReceita(transacao);
        // Must run before exibirProcesso, since the combo fill there triggers preencherTabela,
        // which reads usarPreferenciaCota.
        verificarFornecedoresCotaReservada();
        exibirProcesso(processo);
    }

    private void verificarFornecedoresCotaReservada() {
        String sql = "select count(1) from obtanix_proponente lp\n"
                + "where lp.ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "and lp.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "and lp.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and lp.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and EPP_ME = 1";
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            // True when at least three proponents of the process have EPP_ME = 1. For example, a
            // count of 2 gives false and 3 gives true. A query failure leaves the flag false.
            usarPreferenciaCota = rs.getInt(1) > 2;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rolls back every update still pending on transacao, including those made by the select and
     * exclude links, then closes and runs the callback. A rollback failure is rethrown and the
     * screen stays open.
     */
    private void cancelar() {
        try {
            transacao.rollback();
        } catch (SQLException ex) {
            /*TODO Tratar exceção*/
            throw new RuntimeException(ex);
        }
        fechar();
    }

    @Override
    public void fechar() {
        super.fechar();
        if (getCallback() != null) {
            getCallback().acao();
        }
    }

    /**
     * First checks whether any lance exists for the process, limited to the current fase when it
     * is nonzero. If so, it asks before deleting lances, except when reclassifying a single item.
     * It then optionally auto-ranks tied items, walks every combo item to reset and write
     * rankings, and commits. novo true keeps the screen open with an empty table; false closes it.
     * Any exception before the commit is printed and nothing is committed.
     */
    public void salvarRegistro(boolean novo) {
        String sql = "SELECT 1 \n"
                + "FROM OBTANIX_PREGAO_LANCE LPL \n"
                + "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM\n"
                + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "    AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND LPI.ID_EXERCICIO = " + Global.exercicio;
        if (fase != 0) {
            sql += "\nand LPI.FASE = " + fase;
        }
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            boolean apagar_lances = false;
            if (rs.next()) {
                /*Avisar que vai apagar os lances se continuar*/
                if (!reclassificandoItem && !Util.confirmado("Existem lances para o processo cadastrado. Todos os lances dos itens selecionados serão excluídos! Deseja continuar?")) {
                    return;
                }
                apagar_lances = true;
            }
            // getIndicesEmpate adds an item id once for each tied pair, so one item can repeat.
            // The HashSet removes duplicates, which keeps each item once in the dialog and in the
            // counts below.
            List<Integer> indices_duplicados = getIndicesEmpate();
            List<Integer> indices_empate = new ArrayList(new HashSet<Integer>(indices_duplicados));            
            List<Integer> indices_automaticos = new ArrayList();
            if (Global.desempateAutomatico && !indices_empate.isEmpty()) {  
                if (indices_empate.size() == 1) {
                    Util.mensagemInformacao("Existe situação de empate em um dos itens");
                } else if (indices_empate.size() > 1) {
                    Util.mensagemInformacao("Existe situação de empate em alguns itens");
                }
                
                List<String> descricao_itens = new ArrayList();
                // Looks up each tied id in lista_itens to take the matching label from nomes. The
                // == compares numbers because the int side unboxes the Integer.
                for (int i = 0; i < indices_empate.size(); i++) {
                    for (int j = 0; j < lista_itens.size(); j++) {
                        if (indices_empate.get(i) == lista_itens.get(j)[0]) {
                            descricao_itens.add(nomes.get(j).trim());
                        }
                    }
                }
                
                // The dialog's ids_automaticos is read right after setVisible returns. Items
                // listed there are ranked by julgarItensAutomaticos and skip the manual loop
                // below.
                PregaoItensDesempateManual pce = new PregaoItensDesempateManual(descricao_itens, indices_empate);
                pce.setLocationRelativeTo(null);
                pce.setVisible(true);
                indices_automaticos = pce.ids_automaticos;
                julgarItensAutomaticos(indices_automaticos);
            }
            // setSelectedIndex already refreshes the table through the combo listener. The
            // explicit preencherTabela then rebuilds the same rows, so eddyModel and
            // indice_fornecedores reflect item i for the rest of the iteration.
            for (int i = 0; i < cmbItens.getItemCount(); i++) {
                cmbItens.setSelectedIndex(i);
                String item = ((Valor) cmbItens.getItemAt(i)).getAlias();
                int id_item = (Integer) ((Valor) cmbItens.getItemAt(i)).getValor();

                preencherTabela();
                try {
                    // Runs only when lances existed. It deletes the item's negociação and lances,
                    // clears PREGAO_STATUS and PREGAO_NEGOCIADO, and resets cotação rows for items
                    // not auto-ranked. Errors are printed and the loop continues with ranking.
                    if (apagar_lances) {
                        /*Exclui os lances*/
                        Statement s = transacao.createStatement();
                        sql = "DELETE FROM OBTANIX_PREGAO_NEGOCIACAO WHERE ID_PROCESSO_ITEM = " + id_item;
                        s.executeUpdate(sql);
                        sql = "DELETE FROM OBTANIX_PREGAO_LANCE WHERE ID_PROCESSO_ITEM = " + id_item;
                        s.executeUpdate(sql);
                        if(!indices_automaticos.contains(id_item)){
                            // Rows at classificacao 10000 or 7000 keep their value. Every other
                            // row gets VENCEDOR 0 and classificacao 5000 before new rankings are
                            // written.
                            sql = "UPDATE OBTANIX_COTACAO SET VENCEDOR = 0, CLASSIFICACAO = 5000 \n"
                                + "WHERE CLASSIFICACAO <> 10000 \n"
                                + "    AND CLASSIFICACAO <> 7000 \n"
                                + "    AND ID_PROCESSO_ITEM = " + id_item;
                        s.executeUpdate(sql);
                    }
                        sql = "UPDATE OBTANIX_PROCESSO_ITEM SET PREGAO_STATUS = NULL, PREGAO_NEGOCIADO = NULL WHERE ID_PROCESSO_ITEM = " + id_item;
                        s.executeUpdate(sql);
                        s.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Auto-ranked items already received classificacao from julgarItensAutomaticos, so
                // they only get ORDEM_LANCES from the current combo position.
                if (Global.desempateAutomatico && !indices_empate.isEmpty() && indices_automaticos.contains(id_item)) {
                    atualizaOrdemLanceItem(id_item);
                } else {                             
                    for (int j = 0; j < eddyModel.getRowCount(); j++) {
                        if (((String) eddyModel.getValueAt(j, 3)).equals("SELECIONADO")) {
                            try {
                                // Each SELECIONADO row is compared with the next one. A tie with
                                // another SELECIONADO row opens PregaoClassifEmpate, a different
                                // price writes rank j + 1, and a last selected row is ranked
                                // through atualizaClassificacaoFornecedor. For example, selected
                                // prices 10, 10.5 and 11 give ranks 1, 2 and 3.
                                if ((String) eddyModel.getValueAt(j + 1, 3) != null
                                        && ((String) eddyModel.getValueAt(j + 1, 3)).equals("SELECIONADO")) {
                                    String s1 = eddyModel.getValueAt(j + 1, 1).toString();
                                    String s2 = eddyModel.getValueAt(j, 1).toString();
                                    //se o proximo registro for igual ao registro atual, 
                                    if (s1.equals(s2)) {
                                        PregaoClassifEmpate prg = new PregaoClassifEmpate(transacao, eddyModel, j, indice_fornecedores, item, id_item, processo.getId_processo(), processo.getId_modalidade());
                                        prg.setLocationRelativeTo(null);
                                        prg.setVisible(true);
                                        // The dialog returns the row index to continue from. The
                                        // loop's j++ then moves past the rows it ranked.
                                        j = prg.getIndice();
                                    } else {
                                        // The rank is the row position plus one, and the supplier
                                        // id is taken from indice_fornecedores at the same
                                        // position.
                                        sql = "update obtanix_cotacao set classificacao = " + (j + 1) + "\n"
                                                + "where ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                                                + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                                + "and ID_PROCESSO_ITEM = " + id_item + "\n"
                                                + "and ID_FORNECEDOR = " + indice_fornecedores.get(j);
                                        Statement s = transacao.createStatement();
                                        s.executeUpdate(sql);
                                        s.close();

                                        if (Global.desempateAutomatico) {
                                            indices_empate.add(id_item);
                                        }                                
                                    }
                                } else {
                                    // Also marks the item ja_classificado, as
                                    // atualizaClassificacaoItem does right after.
                                    atualizaClassificacaoFornecedor(id_item, j + 1, indice_fornecedores.get(j));
                                }
                                atualizaClassificacaoItem(id_item);
                                // ORDEM_LANCES becomes the combo index plus one. For example, the
                                // third item gets 3.
                                atualizaOrdemLanceItem(id_item);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Whatever failed above, the supplier still receives rank j + 1
                                // through a separate update.
                                atualizaClassificacaoFornecedor(id_item, j + 1, indice_fornecedores.get(j));
                            }
                        }
                    }
                }
            }
            try {
                // The only commit on this path. It covers deletions, rankings and any pending link
                // updates. A commit failure is rethrown unchecked, then caught and printed by the
                // outer catch.
                transacao.commit();
            } catch (SQLException ex) {
                /*TODO Tratar exceção*/
                throw new RuntimeException(ex);
            }
            // novo true empties the table and chaveItem without closing; false closes and triggers
            // the callback.
            if (novo) {
                eddyModel.clearRows(true);
                chaveItem.clear();
            } else {
                fechar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Realiza o julgamento automatico dos itens
     * @param ids_processo_item 
     */
    private void julgarItensAutomaticos(List<Integer> ids_processo_item) {
        // Reads the proponents of this process and phase in the order the query returns them. Each
        // item is then ranked from that list.
        List<Integer> fornecedores_ordem_credenciamento = new ArrayList();
        String sql = "SELECT PI.ID_FORNECEDOR \n"
                + "FROM OBTANIX_PROPONENTE PI \n"
                + "    INNER JOIN FORNECEDOR F on F.ID_FORNECEDOR = PI.ID_FORNECEDOR \n"
                + "        AND F.ID_ORGAO = PI.ID_ORGAO \n"
                + "WHERE PI.ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "    AND PI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "    AND PI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND PI.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    AND PI.FASE = " + fase;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            fornecedores_ordem_credenciamento.add(qry.getInt("ID_FORNECEDOR"));
        }
        
        // preencherTabela reads the combo's selected item. This relies on setSelectedItem matching
        // the new Valor to an entry, so that indice_fornecedores holds this item's SELECIONADO
        // suppliers.
        for (int id_processo_item : ids_processo_item) {
            Valor v = new Valor();
            v.setValor(id_processo_item);
            cmbItens.setSelectedItem(v);
            preencherTabela();
            
            List<Fornecedor> fornecedores_item = new ArrayList();
            // Keeps only suppliers marked SELECIONADO for the item, in proponent-query order. That
            // order decides ties, because the sort below keeps equal elements in place.
            for (Integer id_fornecedor : fornecedores_ordem_credenciamento) {
                if (indice_fornecedores.contains(id_fornecedor)) {
                    Fornecedor f = new Fornecedor();
                    f.setIdFornecedor(id_fornecedor);
                    fornecedores_item.add(f);
                }
            }
            for (Fornecedor f : fornecedores_item) {
                f.setValorUnitario(getValorUnitarioFornecedor(f.getIdFornecedor(), id_processo_item));
            }
            
            // Cheapest first, or highest first for receita. For example, A 10, B 9 and C 10 in
            // query order rank B 1, A 2, C 3.
            Collections.sort(fornecedores_item, new Comparator<Fornecedor>() {
                @Override
                public int compare(Fornecedor f1, Fornecedor f2) {
                    return processo.IsPregaoReceita() ? Double.compare(f2.getValorUnitario(), f1.getValorUnitario()) : Double.compare(f1.getValorUnitario(), f2.getValorUnitario());
                }
            });
            
            // Ranks are consecutive from 1, and each update also sets ja_classificado for the
            // item.
            for (int i = 0; i < fornecedores_item.size(); i++) {
                atualizaClassificacaoFornecedor(id_processo_item, i + 1, fornecedores_item.get(i).getIdFornecedor());
            }
            atualizaClassificacaoItem(id_processo_item);
        }
    }

    /**
     * Returns 0.0 when the supplier has no quote row for the item, which sorts such a supplier
     * ahead of all others in ascending order.
     */
    private double getValorUnitarioFornecedor(int id_fornecedor, int id_processo_item) {
        String sql = "SELECT VL_UNITARIO \n"
                + "FROM OBTANIX_COTACAO \n"
                + "WHERE ID_PROCESSO_ITEM = " + id_processo_item+ "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + " AND ID_FORNECEDOR = " + id_fornecedor;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble("VL_UNITARIO");
        }
        
        return 0.0;
    }

    /**
     * Marks the item ja_classificado = 1. Failures are printed and not rethrown, so the caller
     * keeps going.
     */
    private void atualizaClassificacaoItem(int id_item) {
        try {
            String sql = "update obtanix_processo_item set ja_classificado = 1\n"
                    + "where id_processo_item = " + id_item;
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void atualizaOrdemLanceItem(int id_item) {
        try {
            // Uses the combo's current index, so the caller must have selected the item being
            // written. Item index 0 yields ORDEM_LANCES 1.
            String sql = "UPDATE OBTANIX_COTACAO SET ORDEM_LANCES = " + (cmbItens.getSelectedIndex() + 1) + "\n"
                    + "WHERE ID_PROCESSO_ITEM = " + id_item + "\n"
                    + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + " AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + " AND ID_MODALIDADE = " + processo.getId_modalidade();
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes one supplier's rank for one item and then marks the item ja_classificado, each as its
     * own statement. A failure stops at the failing step and is only printed.
     */
    private void atualizaClassificacaoFornecedor(int id_item, int classificacao, int id_fornecedor) {
        String sql = "update obtanix_cotacao set classificacao = " + classificacao + "\n"
                + "where ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and ID_PROCESSO_ITEM = " + id_item + "\n"
                + "and ID_FORNECEDOR = " + id_fornecedor;
        try {
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
            sql = "update obtanix_processo_item set ja_classificado = 1\n"
                    + "where id_processo_item = " + id_item;
            s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the id of each item that has two consecutive SELECIONADO rows with equal column 1
     * text. An item appears once per such pair, so prices 10, 10, 10 add it twice. Exceptions in a
     * comparison are swallowed so the scan goes on.
     */
    private List<Integer> getIndicesEmpate() {
        List<Integer> indices_empate = new ArrayList();
        
        for (int i = 0; i < cmbItens.getItemCount(); i++) {
            // Fires the combo listener, which rebuilds eddyModel for item i before the inner loop
            // reads it. The scan leaves the last item selected.
            cmbItens.setSelectedIndex(i);            
            int id_item = (Integer) ((Valor) cmbItens.getItemAt(i)).getValor();

            for (int j = 0; j < eddyModel.getRowCount(); j++) {
                if (((String) eddyModel.getValueAt(j, 3)).equals("SELECIONADO")) {
                    try {
                        if ((String) eddyModel.getValueAt(j + 1, 3) != null
                                && ((String) eddyModel.getValueAt(j + 1, 3)).equals("SELECIONADO")) {
                            String s1 = eddyModel.getValueAt(j + 1, 1).toString();
                            String s2 = eddyModel.getValueAt(j, 1).toString();
                            //se o proximo registro for igual ao registro atual, 
                            if (s1.equals(s2)) {
                                indices_empate.add(id_item);
                            }
                        }
                    } catch (Exception e) {}
                }
            }
        }
        
        return indices_empate;
    }

    /**
     * Holds suppliers held back from the ranked rows in preencherTabela until reorganizaLista
     * orders them. is_inabilitado is set only by reorganizaLista.
     */
    private static class Info {

        int id_fornecedor;
        String str;
        int classificacao;
        double vl_unitario;
        boolean is_inabilitado;
        String motivo_desclassificacao;
        String motivo_desclassificacao_credenciamento;
    }

    /**
     * Pairs a supplier id with its unit price so julgarItensAutomaticos can sort by price.
     */
    private class Fornecedor {

        private int idFornecedor;
        private double valorUnitario;

        /**
         * Get the value of valorUnitario
         *
         * @return the value of valorUnitario
         */
        public double getValorUnitario() {
            return valorUnitario;
        }

        /**
         * Set the value of valorUnitario
         *
         * @param valorUnitario new value of valorUnitario
         */
        public void setValorUnitario(double valorUnitario) {
            this.valorUnitario = valorUnitario;
        }

        /**
         * Get the value of idFornecedor
         *
         * @return the value of idFornecedor
         */
        public int getIdFornecedor() {
            return idFornecedor;
        }

        /**
         * Set the value of idFornecedor
         *
         * @param idFornecedor new value of idFornecedor
         */
        public void setIdFornecedor(int idFornecedor) {
            this.idFornecedor = idFornecedor;
        }
    }

    /**
     * Rebuilds the table for the selected item. Rows with a positive price, classificacao other
     * than 10000 and no proponent motive are ranked in query order and marked SELECIONADO or not.
     * Other rows are collected in lista and appended after them as Cota Reservada, Inabilitado or
     * Desclassificado. Errors are printed and the table keeps whatever rows were added.
     */
    private void preencherTabela() {
        // Clearing both id lists together keeps them in step with the fresh rows. Handlers index
        // them by table row right after a refresh.
        eddyModel.clearRows();
        chaveItem.clear();
        indice_fornecedores.clear();
        indice_fornecedores_unselected.clear();
        int id_item = (Integer) ((Valor) cmbItens.getSelectedItem()).getValor();
        // The sort runs from cheapest to dearest, or the reverse for receita, so the first ranked
        // row sets valor_minimo. Ties on price fall back to CLASSIFICACAO, which lets the manual
        // selection reorder them.
        String sql = "SELECT F.NOME, LC.VL_UNITARIO, LC.QUANTIDADE, F.ID_FORNECEDOR, \n"
                + "          LC.CLASSIFICACAO, LP.MOTIVO_DESCLASSIFICACAO, LP.EPP_ME, \n"
                + "          LC.MOTIVO_DESCLASSIFICACAO \n"
                + "FROM OBTANIX_COTACAO LC \n"
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                + "        AND F.ID_ORGAO = LC.ID_ORGAO \n"
                + "    INNER JOIN OBTANIX_PROPONENTE LP ON LP.ID_PROCESSO = LC.ID_PROCESSO \n"
                + "        AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                + "        AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                + "        AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                + "        AND LP.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                + "WHERE LC.ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "    AND LC.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    AND LC.ID_PROCESSO_ITEM = " + id_item + "\n"
                + "ORDER BY LC.VL_UNITARIO" + (processo.IsPregaoReceita() ? " DESC" : "") + ", LC.CLASSIFICACAO";
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            // percentual starts at 100 and is reset to 100 after each ranked row. valorAnterior
            // holds the price of the last SELECIONADO row, so a tie with it is also selected.
            // participantes counts ranked rows already added.
            double valor_minimo = 0;
            Double percentual = 100.0;
            Double valorAnterior = -1.0;
            List<Info> lista = new ArrayList();
            int participantes = 0;

            boolean itemComCota = false;
            // The cota check runs only when the process has three or more EPP_ME proponents, and
            // only if the item's COTA_RESERVADA is "S".
            if (usarPreferenciaCota) {
                sql = "SELECT COTA_RESERVADA FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = " + id_item;
                ResultSet rsCota = transacao.createStatement().executeQuery(sql);
                if (rsCota.next()) {
                    itemComCota = "S".equals(rsCota.getString(1));
                }
            }

            List<Double> valores_fornecedores = new ArrayList();
            while (rs.next()) {
                boolean incluiuItemCota = false;
                // The same EPP count query runs again for each row of the item. It counts this
                // item's quotes from EPP_ME proponents.
                if (itemComCota) {
                    int qtde_epp = 0;
                    sql = ("select count(1) from obtanix_cotacao LC, fornecedor F, obtanix_proponente lp \n"
                            + "where LC.ID_ORGAO = F.ID_ORGAO \n"
                            + "and LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "and LC.ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                            + "and LC.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                            + "and LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "and LC.ID_PROCESSO_ITEM = " + id_item + "\n"
                            + "and LP.EPP_ME = 1 "
                            + "\nand LC.ID_PROCESSO = LP.ID_PROCESSO AND LC.ID_MODALIDADE = LP.ID_MODALIDADE"
                            + "\nand LC.ID_ORGAO = LP.ID_ORGAO AND LC.ID_EXERCICIO = LP.ID_EXERCICIO AND LP.ID_FORNECEDOR = LC.ID_FORNECEDOR");
                    ResultSet rsTotalEPP = transacao.createStatement().executeQuery(sql);
                    if (rsTotalEPP.next()) {
                        qtde_epp = rsTotalEPP.getInt(1);
                    }
                    // With at least three EPP quotes, each non-EPP row moves to classificacao 7000
                    // in the database, unless it is at 10000. It is then kept out of the ranking
                    // and listed as cota reservada.
                    if (qtde_epp >= 3 && 1 != rs.getInt("EPP_ME")) {
                        if (rs.getInt("CLASSIFICACAO") != 10000) {
                            sql = "update obtanix_cotacao set classificacao = 7000 \n"
                                    + "where ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                                    + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                    + "and ID_PROCESSO_ITEM = " + id_item + "\n"
                                    + "and ID_FORNECEDOR = " + rs.getInt(4);

                            Statement s = transacao.createStatement();
                            s.executeUpdate(sql);
                            s.close();
                        }
                        Info i = new Info();
                        i.str = rs.getString(1);
                        // Mirrors the database: 10000 stays 10000, anything else becomes 7000, so
                        // the display loop shows a cota reservada row only for the 7000 case.
                        i.classificacao = rs.getInt("CLASSIFICACAO") == 10000 ? 10000 : 7000;
                        i.vl_unitario = rs.getDouble(2);
                        i.id_fornecedor = rs.getInt(4);
                        i.motivo_desclassificacao = rs.getString(6);
                        i.motivo_desclassificacao_credenciamento = rs.getString(8);
                        lista.add(i);
                        incluiuItemCota = true;
                    }
                }

                if (!incluiuItemCota) {
                    // A row is held back from the ranking if it is at 10000, has price 0, or its
                    // proponent carries a MOTIVO_DESCLASSIFICACAO. This also keeps valor_minimo
                    // nonzero once set.
                    if (rs.getInt("CLASSIFICACAO") == 10000
                            || rs.getDouble(2) == 0
                            || rs.getString(6) != null) {
                        Info i = new Info();
                        i.str = rs.getString(1);
                        i.classificacao = rs.getInt(5);
                        i.vl_unitario = rs.getDouble(2);
                        i.id_fornecedor = rs.getInt(4);
                        i.motivo_desclassificacao = rs.getString(6);
                        i.motivo_desclassificacao_credenciamento = rs.getString(8);
                        lista.add(i);
                    } else {
                        EddyTableModel.Row r = eddyModel.addRow();
                        r.setCellData(0, rs.getString(1));
                        r.setCellData(1, Util.formatarDecimal("#,##0.0000", rs.getDouble(2)));
                        // The first ranked row shows 0 in the percentage column and becomes the
                        // base for every later row's percentage.
                        if (valor_minimo == 0) {
                            r.setCellData(2, 0);
                            valor_minimo = rs.getDouble(2);
                        } else {
                            // Distance from the base price. For purchases, 10,00 base and 10,90
                            // bid give (10.9/10)*100 - 100 = 9%. For receita, 100 base and 92 bid
                            // give 100 - 92 = 8%.
                            percentual = processo.IsPregaoReceita() ? 100 - (rs.getDouble(2) / valor_minimo) * 100 : (rs.getDouble(2) / valor_minimo) * 100 - 100;
                            String s = Util.parseSqlToBrFloat(percentual) + "%";
                            r.setCellData(2, s);
                        }
                        valores_fornecedores.add(rs.getDouble(2));
                        // Selected when within 10.001% of the base, equal to the base, among the
                        // first three ranked rows, or tied with the last selected price. With
                        // agruparFornecedores, ties also relax the top-three cap. For example,
                        // prices 10, 10, 11, 15 select 15, since 3 rows minus 1 tie is below 3.
                        if (percentual <= 10.001 || valor_minimo == rs.getDouble(2) || participantes < 3 || valorAnterior == rs.getDouble(2)
                                || (Global.agruparFornecedores && participantes >= 3 && empatesFornecedores(valores_fornecedores) > 0
                                && (percentual <= 10.001 || valor_minimo == rs.getDouble(2) || valorAnterior == rs.getDouble(2) || participantes - empatesFornecedores(valores_fornecedores) < 3))) {
                            r.setCellData(3, "SELECIONADO");
                            indice_fornecedores.add(rs.getInt(4));
                            valorAnterior = rs.getDouble(2);
                        } else {
                            r.setCellData(3, "Não Selecionado");
                            indice_fornecedores_unselected.add(rs.getInt(4));
                        }
                        // participantes counts every ranked row, selected or not. Resetting
                        // percentual keeps a stale value from selecting the next row if the next
                        // computation is skipped.
                        participantes++;
                        percentual = 100.0;
                        r.setCellData(4, Util.parseSqlToBrFloat(rs.getDouble(2) * rs.getDouble(3)));
                        // Rows for which Funcao.defineTipoFornecedor returns true are drawn in
                        // red.
                        if (Funcao.defineTipoFornecedor(getTransacao(), rs.getInt(4), Global.Orgao.id)) {
                            r.setRowForeground(new Color(255, 0, 0));
                        }
                    }
                }
            }

            /* Resequanciar para mostrar desclassificados */
            lista = reorganizaLista(lista);
            // Processes entries in reorganizaLista's order. An entry matching none of the three
            // cases below, such as a price-0 row with no motive outside 10000, gets no row.
            for (Info pegar : lista) {

                // Price appears unformatted and the total is fixed at 0,00 for cota rows.
                if (pegar.classificacao == 7000) {
                    EddyTableModel.Row r = eddyModel.addRow();
                    r.setCellData(0, pegar.str);
                    r.setCellData(1, pegar.vl_unitario);
                    r.setCellData(2, "****");
                    r.setCellData(3, "Não Selecionado Cota Reservada");
                    r.setCellData(4, "0,00");
                    r.setRowForeground(new Color(0, 153, 153));
                    continue;
                }

                if (pegar.is_inabilitado) {
                    EddyTableModel.Row r = eddyModel.addRow();
                    r.setCellData(0, pegar.str);
                    r.setCellData(1, pegar.vl_unitario);
                    r.setCellData(2, "****");
                    r.setCellData(3, "Inabilitado");
                    r.setCellData(4, "0,00");
                    r.setRowForeground(new Color(0, 153, 153));
                    continue;
                }

                // A proponent motive always shows the row. A credenciamento motive shows it only
                // when classificacao is 10000; in both cases prices are masked.
                if ((pegar.motivo_desclassificacao != null && !pegar.motivo_desclassificacao.isEmpty()) 
                    || (pegar.motivo_desclassificacao_credenciamento != null && !pegar.motivo_desclassificacao_credenciamento.isEmpty() && pegar.classificacao == 10000)) {
                    EddyTableModel.Row r = eddyModel.addRow();
                    r.setCellData(0, pegar.str);
                    r.setCellData(1, "***");
                    r.setCellData(2, "***");
                    r.setCellData(3, "Desclassificado");
                    r.setCellData(4, "0,00");
                    r.setRowForeground(new Color(0, 153, 153));
                }
            }
            
            eddyModel.fireTableDataChanged();            
        } catch (Exception e) {
            e.printStackTrace();
        }   // try
        // Runs even after an error, moving any Desclassificado rows below the rest.
        reorganizarTabela();
    }

    /**
     * Counts adjacent equal values, skipping comparisons after a 0. For example, 10, 10, 10, 12
     * gives 2.
     */
    private int empatesFornecedores(List<Double> valores_fornecedores) {
        int empates = 0;
        double valor_anterior = 0;
        for (double valor : valores_fornecedores) {
            if (valor_anterior != 0 && valor_anterior == valor) {
                empates++;
            }
            valor_anterior = valor;            
        }
        
        return empates;
    }
    
    /**
     * Reorganiza a lista recebida de forma que os fornecedores desclassificados
     * e, depois deles, os inabilitados fiquem no final.
     *
     * @param lista
     * @return a própria lista, com os fornecedores desclassificados no final.
     */
    private List<Info> reorganizaLista(List<Info> lista) {
        List<Info> lista_retorno = lista;
        List<Integer> indices = new ArrayList();
        List<Info> fornecedores_desclassificados = new ArrayList();
        List<Info> fornecedores_inabilitados = new ArrayList();
        // Only entries at 10000 move. Each is checked once against OBTANIX_PREGAO_NEGOCIACAO and
        // placed in the inabilitado or desclassificado group. Other entries keep their relative
        // order at the front.
        for (int i = 0; i < lista.size(); i++) {
            if (lista_retorno.get(i).classificacao == 10000) {
                indices.add(i);
                if (isFornecedorInabilitado(lista_retorno.get(i).id_fornecedor)) {
                    Info info = lista_retorno.get(i);
                    info.is_inabilitado = true;
                    fornecedores_inabilitados.add(info);
                } else {
                    fornecedores_desclassificados.add(lista_retorno.get(i));
                }
            }
        }
        int count = 0;
        for (Integer indice : indices) {
            // Each removal shifts later elements left by one, so the index is reduced by the
            // number already removed. For example, indices 1 and 3 remove positions 1 and then 2.
            lista_retorno.remove(indice - count++);
        }
        for (Info fornecedor : fornecedores_desclassificados) {
            lista_retorno.add(fornecedor);
        }
        for (Info fornecedor : fornecedores_inabilitados) {
            lista_retorno.add(fornecedor);
        }
        return lista_retorno;
    }

    /**
     * Move os fornecedores desclassificados para o final da tabela e define
     * a cor de suas linhas.
     */
    private void reorganizarTabela() {
        // Collects rows whose status reads Desclassificado, removes them with the same
        // shift-compensated indexing used in reorganizaLista, and appends them in their original
        // order. Other rows keep their order.
        List<EddyTableModel.Row> linhas = new ArrayList();
        List<Integer> indices = new ArrayList();
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            if (Util.extrairStr(eddyModel.getRow(i).getCell(3).getData()).equals("Desclassificado")) {
                linhas.add(eddyModel.getRow(i));
                indices.add(i);
            }
        }
        if (!linhas.isEmpty()) {
            int count = 0;
            for (Integer indice : indices) {
                eddyModel.removeRow(indice - count++);
            }
            eddyModel.fireTableDataChanged();
            for (EddyTableModel.Row linha : linhas) {
                linha.setRowForeground(new Color(0, 153, 153));
                // Appends at the current row count, so each moved row lands after the last one
                // still in the table.
                eddyModel.addRow(eddyModel.getRowCount(), linha);
            }
        }
        eddyModel.fireTableDataChanged();
    }

    /**
     * Creates the table and its model with five columns: supplier, unit price or percentage,
     * percent distance, status, total. The indices 0 to 4 used throughout refer to this order.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        eddyModel = new EddyTableModel() {

            @Override
            public void setValueAt(Object object, int lin, int col) {
                // Editing column 0 parses it as a quantity and multiplies by column 3's parsed
                // value. Editing column 3 uses column 0 instead. Both write the product to column
                // 4 in Brazilian format and notify the table before storing the edited value.
                if (col == 0) {
                    double qtde = Util.parseBrStrToDouble(Util.extrairStr(object));
                    double vlunitario = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(lin, 3).getData()));
                    getCellAt(lin, 4).setData(Util.parseSqlToBrFloat((double) (qtde * vlunitario)));
                    eddyModel.fireTableCellUpdated(lin, 4);

                } else if (col == 3) {
                    double vlunitario = Util.parseBrStrToDouble(Util.extrairStr(object));
                    double qtde = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(lin, 0).getData()));
                    getCellAt(lin, 4).setData(Util.parseSqlToBrFloat((double) (qtde * vlunitario)));

                    eddyModel.fireTableCellUpdated(lin, 4);

                }
                super.setValueAt(object, lin, col);
            }// setValue
        };
        tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        //Fornecedores
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        //Valor Final
        c = new EddyTableModel.Column();
        if (isTaxa()) {
            c.setColumn("Percentual(%)");
        } else {
            c.setColumn("Preço Unitário");
        }
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        //percentual
        c = new EddyTableModel.Column();
        c.setColumn("( % )");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        //Estado
        c = new EddyTableModel.Column();
        c.setColumn("Estado");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        //Valor Total
        c = new EddyTableModel.Column();
        c.setColumn("Preço Total");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        // One width per model column, in the order added above, so the loop stays within the five
        // entries.
        int[] tamanhoColunas = {230, 40, 40, 80, 40};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        // removeColumn hides Preço Total only from the view. The model keeps index 4, so
        // preencherTabela can still write totals there.
        if (isTaxa()) {
            tblItem.removeColumn(tblItem.getColumnModel().getColumn(4));

        }
    }

    /**
     * True if any negociação row of any item in this process has STATUS 2 and a
     * MOTIVO_INABILITACAO for the supplier. The check is not limited to the item on screen.
     */
    private boolean isFornecedorInabilitado(int id_fornecedor) {
        String sql = "SELECT LPN.MOTIVO_INABILITACAO FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
                + "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPN.ID_PROCESSO_ITEM \n"
                + "        AND LPN.ID_ORGAO = LPI.ID_ORGAO \n"
                + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "    AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    AND LPN.ID_FORNECEDOR = " + id_fornecedor + "\n"
                + "    AND LPN.STATUS = 2 \n"
                + "    AND LPN.MOTIVO_INABILITACAO IS NOT NULL";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Only whether a row exists matters; the motive text is not read.
        return qry.next();
    }

    /**
     * @return the callback
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @return the taxa
     */
    public boolean isTaxa() {
        return taxa;
    }

    /**
     * Marca o processo como taxa quando o TIPO_OBTANIX do processo for 5.
     *
     * @param transacaoProcesso conexão usada na consulta
     * @param chave chave primária do processo
     */
    public void setTaxa(Connection transacaoProcesso, String[] chave) {
        // Reads chave[0] as the process id and chave[1], trimmed, as an integer modalidade. A
        // non-numeric modalidade throws before the query and is caught below.
        String sql = "SELECT TIPO_OBTANIX FROM OBTANIX_PROCESSO "
                + "WHERE ID_PROCESSO = " + Util.quotarStr(chave[0])
                + "    AND ID_MODALIDADE = " + Integer.parseInt(chave[1].trim())
                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "    AND ID_EXERCICIO = " + Global.exercicio;
        try {
            ResultSet qry = transacaoProcesso.createStatement().executeQuery(sql);
            if (qry.next()) {
                // Any other TIPO_OBTANIX, no matching row or a query error leaves taxa false. An
                // error also shows a message.
                if (qry.getInt("TIPO_OBTANIX") == 5) {
                    taxa = true;
                }
            }
            qry.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.mensagemErro("Erro ao verificar tipo da licitação indicado");
        }
    }
}
