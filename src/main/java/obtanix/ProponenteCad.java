/*
 * Edits the list of suppliers taking part in one process, stored in OBTANIX_PROPONENTE and shown
 * in tblItem with supplier data joined from FORNECEDOR. The process comes either from the primary
 * key given to the constructor or from DlgBuscaProcesso, and exibirProcesso and preencherTabela
 * then load its header fields and its rows. Row editing is driven by the anonymous ModeloTeclas
 * built in iniciarTabela, which maps insert, alter, save, cancel and remove to the item methods
 * and holds the INSERCAO, ALTERACAO or NAVEGACAO status. chaveItem keeps one stored key per table
 * row, matched by row index. Proponent writes run on the form transaction from getTransacao(),
 * which the Salvar buttons commit and Cancelar rolls back, while updates to the supplier record
 * itself use their own transactions and are committed at once.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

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

/** Formulario para cadastro de proponentes
 */
public class ProponenteCad extends ModeloCadastro {

    //<editor-fold defaultstate="collapsed" desc=" Atributos ">
    private Callback callback;
    /**
     * Database access used for the proponent updates, for penalty lookups and for opening the
     * separate transactions in confirmaConta, isConfirmada and atualizaFornecedor.
     */
    private final Acesso acesso;
    /**
     * Set to insercao when the form opens without a primary key and to alteracao when it opens
     * with one, in iniciarCadastro.
     */
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Process being edited; null until one is chosen and set back to null by novoRegistro. When
     * chosen in buscarProcesso its id is stored already wrapped by Util.quotarStr, and every query
     * concatenates getId_processo() without adding quotes of its own.
     */
    private DlgBuscaProcesso.Processo processo;
    /**
     * Process phase; stays 0 with the two-argument constructor. The desclassificar, estornar,
     * inabilitar and delete queries add "and FASE = fase" only when it is not 0, while the insert,
     * the update in salvarItem and the load in preencherTabela always use it.
     */
    private int fase;
    /**
     * Proponent table: column 0 order, 1 supplier code, 2 name, 3 phone, 4 bank code, 5 branch, 6
     * account, 7 e-mail, 8 EPP/ME checkbox, 9 representative, 10 CPF/CNPJ, as added in
     * iniciarTabela.
     */
    private JTable tblItem;
    /**
     * Cell editors created in iniciarTabela for columns 1, 2, 3 and 10; the code editor accepts
     * integers only.
     */
    private EddyNumericField edtCodFornecedor;
    /**
     * Besides editing column 3, its mask "(##) ####-####" is the default phone format reused by
     * aposCadastrar, preencherTabela, procurarFornecedor and the model's setValueAt.
     */
    private EddyFormattedTextField edtTelefone;
    /**
     * Besides editing column 10, its mask is applied by the model's setValueAt when a supplier
     * code is typed.
     */
    private EddyFormattedTextField edtCNPJ;
    private JTextField edtFornecedor;
    /**
     * Model behind tblItem; its setValueAt is overridden so that editing column 1 or 2 fills the
     * rest of the row from FORNECEDOR.
     */
    private EddyTableModel eddyModel;
    /**
     * Holds the current StatusTabela and routes link clicks and table keys to the item methods;
     * its setStatusTabela override also enables or disables the action links.
     */
    private ModeloTeclas modeloTeclas;
    /**
     * Row currently being inserted or altered, null once it is saved or cancelled. salvarItem,
     * cancelarItem, atualizaFornecedor and the ModeloTeclas salvar override all read it, so it has
     * to point at the edited row before any of them runs.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Copy of the row's cell values taken by alterarItem, used by desfazerEdicaoLinha to put the
     * row back when an alteration is cancelled.
     */
    private EddyTableModel.Row linhaAntiga;

    /**
     * Builds three panels: a top strip with a separator, the centre with the read-only process
     * fields, the scroll pane that iniciarTabela later fills with tblItem and the action links,
     * and the bottom bar with Salvar & Novo, Salvar & Fechar and Cancelar. Each listener only
     * forwards to a handler method further down.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel3 = new JLabel();
        txtCodigo = new JTextField();
        scrlItem = new JScrollPane();
        txtObjeto = new JTextField();
        jLabel4 = new JLabel();
        txtModalidade = new JTextField();
        lblBuscarProcesso = new EddyLinkLabel();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        lblRemover1 = new EddyLinkLabel();
        lbDesclassificar = new EddyLinkLabel();
        lbEstornar = new EddyLinkLabel();
        lbInabilitar = new EddyLinkLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Focus given to the form panel itself is passed on to txtCodigo by formFocusGained.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 847, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(21, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Nº. Processo:");

        // The three process fields are read-only and are written only by exibirProcesso and
        // cleared by Util.limparCampos in novoRegistro.
        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCodigo.setName("");
        txtCodigo.setPreferredSize(new Dimension(128, 21));

        scrlItem.setBackground(new Color(250, 250, 250));

        txtObjeto.setEditable(false);
        txtObjeto.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtObjeto.setName("");
        txtObjeto.setPreferredSize(new Dimension(128, 21));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Modalidade:");

        txtModalidade.setEditable(false);
        txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtModalidade.setName("");
        txtModalidade.setPreferredSize(new Dimension(128, 21));

        lblBuscarProcesso.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserir.setText("Inserir");
        lblInserir.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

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

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemover.setText("Remover");
        lblRemover.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        // This link, labelled "Cadastrar", opens the supplier registration dialog;
        // lbDesclassificar, lbEstornar and lbInabilitar below act on the selected table row.
        lblRemover1.setBackground(new Color(255, 255, 255));
        lblRemover1.setIcon(new ImageIcon(getClass().getResource("/img/usuario_adicionar_16.png")));
        lblRemover1.setText("Cadastrar");
        lblRemover1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblRemover1.setName("");
        lblRemover1.setOpaque(false);
        lblRemover1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblRemover1MouseClicked(evt);
            }
        });

        lbDesclassificar.setBackground(new Color(255, 255, 255));
        lbDesclassificar.setIcon(new ImageIcon(getClass().getResource("/img/cadeado3_16.png")));
        lbDesclassificar.setText("Desclassificar");
        lbDesclassificar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lbDesclassificar.setName("");
        lbDesclassificar.setOpaque(false);
        lbDesclassificar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lbDesclassificarMouseClicked(evt);
            }
        });

        lbEstornar.setBackground(new Color(255, 255, 255));
        lbEstornar.setIcon(new ImageIcon(getClass().getResource("/img/cadeado4_16.png")));
        lbEstornar.setText("Estornar");
        lbEstornar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lbEstornar.setName("");
        lbEstornar.setOpaque(false);
        lbEstornar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lbEstornarMouseClicked(evt);
            }
        });

        lbInabilitar.setBackground(new Color(255, 255, 255));
        lbInabilitar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
        lbInabilitar.setText("Inabilitar");
        lbInabilitar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lbInabilitar.setName("");
        lbInabilitar.setOpaque(false);
        lbInabilitar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lbInabilitarMouseClicked(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The link row puts the five item links first, then the supplier and status links, and the
        // process search link last after a fixed gap.
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, scrlItem).add(pnlCentroLayout.createSequentialGroup().add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel3).add(jLabel4)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(txtCodigo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtObjeto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(txtModalidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup().add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(lblRemover1, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lbDesclassificar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(lbInabilitar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 32, Short.MAX_VALUE).add(lbEstornar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(66, 66, 66).add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel3).add(txtObjeto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(txtModalidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(scrlItem, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblAlterar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lbDesclassificar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lbEstornar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lbInabilitar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // The buttons get the mnemonic keys F, C and O, so they can be triggered from the keyboard
        // as well.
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
        btnCancelar.setText("Cancelar");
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
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap(514, Short.MAX_VALUE)));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(btnSalvarFechar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar).add(btnSalvarNovo))).addContainerGap()));

        add(pnlBaixo, BorderLayout.SOUTH);
        // </editor-fold>

    }//GEN-END:initComponents

    /**
     * Opens the process search; see buscarProcesso for what happens when a process is picked.
     */
    private void lblBuscarProcessoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarProcessoMouseClicked
        buscarProcesso();
    }//GEN-LAST:event_lblBuscarProcessoMouseClicked

    /**
     * The item links call the invocar methods of modeloTeclas rather than the item methods
     * directly; the anonymous subclass in iniciarTabela maps remover, cancelar, salvar, alterar
     * and inserir to removerItem, cancelarItem, salvarItem, alterarItem and inserirItem.
     */
    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        modeloTeclas.invocarRemover();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        modeloTeclas.invocarCancelar();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        modeloTeclas.invocarSalvar();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        modeloTeclas.invocarAlterar();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        modeloTeclas.invocarInserir();
    }//GEN-LAST:event_lblInserirMouseClicked

    /**
     * Sends focus to the process number field whenever the form panel itself gains focus.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtCodigo.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Commits the form transaction, then clears everything and asks for a new process (see
     * salvarRegistro and novoRegistro).
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        salvarRegistro(true);
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    /**
     * Rolls back everything written through the form transaction since the last commit, then
     * closes the form.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Commits the form transaction and closes the form, which also notifies the callback.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        salvarRegistro(false);
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void lblRemover1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemover1MouseClicked
        //CADASTRAR FORNECEDOR
        DlgCadFornecedor rlt = new DlgCadFornecedor(acesso, Global.Orgao.id, this);
        // DlgCadFornecedor receives this form, and a positive code set through the public
        // setCod_fornecedor is what the check below reacts to once setVisible returns.
        rlt.setVisible(true);
        //CARREGAR NO FORMULARIO
        if (getCod_fornecedor() > 0) {
            // Loads the registered supplier into a row, then forces INSERCAO on the last row and
            // invokes save, so the supplier is inserted into OBTANIX_PROPONENTE without a separate
            // Salvar click.
            aposCadastrar();
            // aposCadastrar writes into row 0 when chaveItem is empty and into the last row
            // otherwise; the save is aimed at the last row.
            linhaEdicao = eddyModel.getRow(eddyModel.getRowCount() - 1);
            modeloTeclas.setStatusTabela(StatusTabela.INSERCAO);
            modeloTeclas.invocarSalvar();
        }
    }//GEN-LAST:event_lblRemover1MouseClicked

    private void lbDesclassificarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbDesclassificarMouseClicked
        // Needs a selected row and a confirmation; the database work runs later, in the dialog
        // callback, with the reason the user typed.
        if (tblItem.getSelectedRow() != -1
                && Util.confirmado("Deseja realmente desclassificar?")) {
            DlgDesclassificacao dlg = new DlgDesclassificacao(acesso, new DlgDesclassificacao.Callback() {
                @Override
                public void acao(String motivo) {
                    try {
                        //MUDAR DE COR LINHA DESCLASSIFICADO PARA AZUL ESCURO
                        linhaEdicao = eddyModel.getRow(tblItem.getSelectedRow());
                        // The row index is taken before any update so that the same row can be
                        // recoloured at the end.
                        int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                        // Column 1 holds the supplier code that keys both OBTANIX_COTACAO and
                        // OBTANIX_PROPONENTE.
                        int id_fornecedor = Util.extrairInteiro(linhaEdicao.getCell(1).getData());
                        // Counts cotação rows for this supplier in the process; with fase 0 the
                        // count spans every phase. Example: a supplier whose only cotação is in
                        // phase 2, with fase 1, counts 0, so the reason goes to OBTANIX_PROPONENTE
                        // instead.
                        String sql = "SELECT coalesce(COUNT(1), 0) FROM OBTANIX_COTACAO "
                                + "\nwhere ID_PROCESSO = " + processo.getId_processo()
                                + "\nand ID_MODALIDADE = " + processo.getId_modalidade()
                                + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                + "\nand ID_EXERCICIO = " + Global.exercicio
                                + "\nand ID_FORNECEDOR = " + id_fornecedor;
                        if (fase != 0) {
                            sql += "\nand FASE = " + fase;
                        }
                        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                        rs.next();
                        // With at least one cotação, disqualification is recorded there as
                        // CLASSIFICACAO 10000 plus the reason; verificaFornecedorDesclassificado
                        // treats 10000 as disqualified when rows are painted on load.
                        if (rs.getInt(1) > 0) {
                            //LANÇA CLASSIFICACAO NO COTACAO
                            sql = " update OBTANIX_COTACAO set \n"
                                    + "CLASSIFICACAO = 10000, \n"
                                    + "MOTIVO_DESCLASSIFICACAO = " + Util.quotarStr(motivo) + "\n"
                                    + "where ID_PROCESSO = " + processo.getId_processo() + "\n"
                                    + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                    + "and ID_FORNECEDOR = " + id_fornecedor;
                            if (fase != 0) {
                                sql += "\nand FASE = " + fase;
                            }
                        } else {
                            // Without a cotação only the proponent row gets the reason, which is
                            // the column verificaFornecedorDesclassificado falls back to when no
                            // cotação exists.
                            sql = " update OBTANIX_PROPONENTE set \n"
                                    + "MOTIVO_DESCLASSIFICACAO = " + Util.quotarStr(motivo) + "\n"
                                    + "where ID_PROCESSO = " + processo.getId_processo() + "\n"
                                    + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                    + "and ID_FORNECEDOR = " + id_fornecedor;
                            if (fase != 0) {
                                sql += "\nand FASE = " + fase;
                            }
                        }
                        System.out.println(sql);
                        // Runs on the form transaction, so the change is kept only if the form is
                        // saved afterwards; Cancelar rolls it back.
                        acesso.executarUpdate(getTransacao(), sql);
                        // Dark blue is the colour preencherTabela and aposCadastrar give rows that
                        // verificaFornecedorDesclassificado reports, so the row looks the same
                        // after a reload.
                        eddyModel.getRow(idx_edicao).setRowForeground(new Color(0, 51, 204));
                        Util.mensagemInformacao("Fornecedor desclassificado com sucesso!");
                    } catch (SQLException ex) {
                        // An SQL error in the count or the update is only logged; no message is
                        // shown and the row keeps its colour.
                        Logger.getLogger(ProponenteCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
            dlg.setVisible(true);
        }
    }//GEN-LAST:event_lbDesclassificarMouseClicked

    private void lbEstornarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbEstornarMouseClicked
        // No confirmation is asked here; the reversal is applied to the selected row at once.
        if (tblItem.getSelectedRow() != -1) {
            //MUDAR PRETO A LINHA
            linhaEdicao = eddyModel.getRow(tblItem.getSelectedRow());
            int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
            // Sets CLASSIFICACAO to 5000 on the matching cotação rows and clears the proponent's
            // MOTIVO_DESCLASSIFICACAO, so verificaFornecedorDesclassificado then returns false:
            // 5000 is not 10000, and without a cotação the reason it reads is null.
            int id_fornecedor = Util.extrairInteiro(linhaEdicao.getCell(1).getData());
            //LANÇA CLASSIFICACAO NO COTACAO
            String sql = " update OBTANIX_COTACAO set \n"
                    + "CLASSIFICACAO = 5000\n"
                    + "where ID_PROCESSO = " + processo.getId_processo() + "\n"
                    + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and ID_FORNECEDOR = " + id_fornecedor;
            if (fase != 0) {
                sql += "\nand FASE = " + fase;
            }
            System.out.println(sql);
            // Both updates run on the form transaction and stay pending until a Salvar commit;
            // Cancelar undoes them.
            acesso.executarUpdate(getTransacao(), sql);
            //LIMPA DESCLASSIFICACAO NO PROPONENTE
            sql = " update OBTANIX_PROPONENTE set \n"
                    + "MOTIVO_DESCLASSIFICACAO = null\n"
                    + "where ID_PROCESSO = " + processo.getId_processo() + "\n"
                    + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and ID_FORNECEDOR = " + id_fornecedor;
            if (fase != 0) {
                sql += "\nand FASE = " + fase;
            }
            acesso.executarUpdate(getTransacao(), sql);
            // Paints the row black without running the supplier-type check that colours rows red
            // on load.
            eddyModel.getRow(idx_edicao).setRowForeground(new Color(0, 0, 0));
            Util.mensagemInformacao("Fornecedor estornado com sucesso!");
        }
    }//GEN-LAST:event_lbEstornarMouseClicked

    private void lbInabilitarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbInabilitarMouseClicked
        // Same flow as desclassificar, but the reason goes to MOTIVO_INABILITADO; the constructors
        // hide this link when the process modality id is 7.
        if (tblItem.getSelectedRow() != -1
                && Util.confirmado("Deseja realmente inabilitar?")) {
            DlgInabilitacao dlg = new DlgInabilitacao(acesso, new DlgInabilitacao.Callback() {
                @Override
                public void acao(String motivo) {
                    try {
                        linhaEdicao = eddyModel.getRow(tblItem.getSelectedRow());
                        int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                        int id_fornecedor = Util.extrairInteiro(linhaEdicao.getCell(1).getData());
                        String sql = "SELECT coalesce(COUNT(1), 0) FROM OBTANIX_COTACAO "
                                + "\nwhere ID_PROCESSO = " + processo.getId_processo()
                                + "\nand ID_MODALIDADE = " + processo.getId_modalidade()
                                + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                + "\nand ID_EXERCICIO = " + Global.exercicio
                                + "\nand ID_FORNECEDOR = " + id_fornecedor;
                        if (fase != 0) {
                            sql += "\nand FASE = " + fase;
                        }
                        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                        rs.next();
                        // With a cotação, CLASSIFICACAO is also set to 10000 here, so after a
                        // reload the row is painted blue by the disqualification check as well.
                        if (rs.getInt(1) > 0) {
                            sql = " update OBTANIX_COTACAO set \n"
                                    + "CLASSIFICACAO = 10000, \n"
                                    + "MOTIVO_INABILITADO = " + Util.quotarStr(motivo) + "\n"
                                    + "where ID_PROCESSO = " + processo.getId_processo() + "\n"
                                    + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                    + "and ID_FORNECEDOR = " + id_fornecedor;
                            if (fase != 0) {
                                sql += "\nand FASE = " + fase;
                            }
                        } else {
                            //LANÇA NO PROPONENTE
                            sql = " update OBTANIX_PROPONENTE set \n"
                                    + "MOTIVO_INABILITADO = " + Util.quotarStr(motivo) + "\n"
                                    + "where ID_PROCESSO = " + processo.getId_processo() + "\n"
                                    + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                    + "and ID_FORNECEDOR = " + id_fornecedor;
                            if (fase != 0) {
                                sql += "\nand FASE = " + fase;
                            }
                        }
                        System.out.println(sql);
                        // Runs on the form transaction like the other status changes, so it
                        // persists only after a Salvar commit.
                        acesso.executarUpdate(getTransacao(), sql);
                        // Without a cotação only MOTIVO_INABILITADO is set, a column
                        // verificaFornecedorDesclassificado does not read, so in that case this
                        // blue lasts only until the table is reloaded.
                        eddyModel.getRow(idx_edicao).setRowForeground(new Color(0, 51, 204));
                        Util.mensagemInformacao("Fornecedor inabilitado com sucesso!");
                    } catch (SQLException ex) {
                        Logger.getLogger(ProponenteCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
            dlg.setVisible(true);
        }
    }//GEN-LAST:event_lbInabilitarMouseClicked
    //</editor-fold>
    /** Formulario para cadastro de proponentes
     * @param acesso Conexão com banco de dados
     * @param valorChavePrimaria Chave primaria do registro caso a operaçao seja alteraçao
     */
    public ProponenteCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        // Order matters: initComponents creates scrlItem and the links, iniciarTabela then builds
        // eddyModel, modeloTeclas and the editors, and iniciarCadastro needs all of them while
        // loading rows.
        initComponents();
        iniciarTabela();
        // In insert mode this opens the process search, and processo may still be null when it
        // returns, which the check below allows for.
        iniciarCadastro(valorChavePrimaria);
        // Hides the Inabilitar link when the process modality id is 7.
        if (processo != null && processo.getId_modalidade() == 7) {
            lbInabilitar.setVisible(false);
        }
    }

    /** Formulario para cadastro de proponentes
     * @param acesso Conexão com banco de dados
     * @param valorChavePrimaria Chave primaria do registro caso a operaçao seja alteraçao
     * @param fase Fase do processo
     */
    public ProponenteCad(Acesso acesso, String[] valorChavePrimaria, int fase) {
        super(acesso);
        this.acesso = acesso;
        // fase is assigned before iniciarCadastro so that preencherTabela already filters the
        // loaded rows by it.
        this.fase = fase;
        initComponents();
        iniciarTabela();
        iniciarCadastro(valorChavePrimaria);
        if (processo != null && processo.getId_modalidade() == 7) {
            lbInabilitar.setVisible(false);
        }
    }

    //<editor-fold defaultstate="collapsed" desc=" Métodos ">
    private void buscarProcesso() {
        // The callback acts only when the dialog hands back a non-null process.
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(getTransacao(), new DlgBuscaProcesso.Callback() {
            @Override
            public void acao(DlgBuscaProcesso.Processo processo) {
                if (processo != null) {
                    ProponenteCad.this.processo = processo;
                    // The id is quoted exactly once, here; later queries concatenate
                    // getId_processo() as it is, so quoting it again would break them.
                    processo.setId_processo(Util.quotarStr(processo.getId_processo()));
                    exibirProcesso(processo);
                    //INSERIR FORNECEDOR
                    modeloTeclas.setStatusTabela(inserirItem());
                    tblItem.requestFocus();
                }
            }
        });
        dlg.setExibirProcessosComProponentes(false);
        dlg.setVisible(true);
    }

    private void exibirProcesso(DlgBuscaProcesso.Processo processo) {
        // The third column joins the modality id and name with " - ", e.g. id 3 and name "X" show
        // as "3 - X".
        String sql = "select P.PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME "
                + "\nfrom OBTANIX_PROCESSO P "
                + "\ninner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE"
                + "\nwhere P.ID_PROCESSO = " + processo.getId_processo()
                + "\nand P.ID_MODALIDADE = " + processo.getId_modalidade();
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // If no process matches, the fields keep their old text and the search link stays
            // enabled.
            if (rs.next()) {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
                // Once a process is shown the search link stays disabled until novoRegistro
                // enables it again.
                lblBuscarProcesso.setEnabled(false);
            }
            // Closing the statement also closes the ResultSet it produced, as JDBC requires.
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        // Registers obtanix_processo with a four-part key in the order id_processo, id_modalidade,
        // id_exercicio, id_orgao; valorChavePrimaria must follow that order, since getValor()[0]
        // and getValor()[1] are read below as process id and modality.
        super.setTabela("obtanix_processo");
        super.getChavePrimaria().addCampo("id_processo", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("id_modalidade", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_exercicio", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_orgao", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);
        // No key means a new entry: the operation is insercao and the process is chosen through
        // the search dialog.
        if (valorChavePrimaria == null) { //DEFINE OPERAÇÃO
            operacao = TipoOperacao.insercao;
            buscarProcesso();
        } else {
            // With a key the process is fixed, so the search link is disabled and the process is
            // rebuilt from the key values.
            operacao = TipoOperacao.alteracao;
            lblBuscarProcesso.setEnabled(false);
            super.preencherCampos(true);
            //ID_PROCESSO + ID_MODALIDADE
            processo = new DlgBuscaProcesso.Processo();
            // Integer.parseInt throws NumberFormatException when the second key value is not an
            // integer.
            processo.setId_modalidade(Integer.parseInt(getValor()[1]));
            processo.setId_processo(getValor()[0]);
            exibirProcesso(processo);
            // Loads the stored proponents; if there are none an insertion row is opened so the
            // table is never left empty.
            preencherTabela();
            if (eddyModel.getRowCount() == 0) {
                modeloTeclas.setStatusTabela(inserirItem());
            }
        }
    }

    private void cancelar() {
        try {
            // Undoes every proponent insert, update, delete and status change made through
            // getTransacao(); supplier data already written by atualizaFornecedor and
            // confirmaConta was committed on its own connection and stays.
            getTransacao().rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        // fechar also notifies the callback, if one is set.
        fechar();
    }

    @Override
    public void fechar() {
        // Closes through the base class first and then notifies the registered callback; both
        // Cancelar and Salvar & Fechar end here.
        super.fechar();
        if (getCallback() != null) {
            getCallback().acao();
        }
    }

    private void salvarRegistro(boolean novo) {
        try {
            // A failed commit surfaces as a RuntimeException and the form stays as it is.
            getTransacao().commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        if (novo) {
            // Table rows and chaveItem are cleared together so that indexes and keys stay matched,
            // then novoRegistro asks for the next process.
            eddyModel.clearRows(true);
            chaveItem.clear();
            novoRegistro();
        } else {
            fechar();
        }
    }
    /**
     * One key per table row, matched by index: supplier id, quoted Orgao id, exercise, modality id
     * and process id, already in the form they are concatenated into SQL. removerItem and the
     * alteration branch of salvarItem read chave[0] to chave[4] for their WHERE clauses.
     */
    private final List<String[]> chaveItem = new ArrayList<>();
    /**
     * Supplier code set from outside through setCod_fornecedor and read by lblRemover1MouseClicked
     * and aposCadastrar; 0 until set.
     */
    private int cod_fornecedor;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lbDesclassificar;
    public EddyLinkLabel lbEstornar;
    public EddyLinkLabel lbInabilitar;
    private EddyLinkLabel lblAlterar;
    private EddyLinkLabel lblBuscarProcesso;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblRemover1;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JScrollPane scrlItem;
    private JTextField txtCodigo;
    private JTextField txtModalidade;
    private JTextField txtObjeto;

    /**
     * Appends an editable row and returns INSERCAO; without a process it only alerts and returns
     * the current status. Callers pass the result to modeloTeclas.setStatusTabela.
     */
    private StatusTabela inserirItem() {
        if (processo == null) {
            Util.mensagemAlerta("Selecione um processo!");
            return modeloTeclas.getStatusTabela();
        }
        linhaEdicao = eddyModel.addRow();
        final int posicao = eddyModel.getRowIndex(linhaEdicao);
        // The insertion colour marks the row until salvarItem clears it or cancelarItem removes
        // the row.
        linhaEdicao.setRowForeground(CorTabela.CorInsercao);
        eddyModel.fireTableRowsInserted(posicao, posicao);
        // Selects the new row and marks it as the editing row so that key actions apply to it.
        tblItem.setRowSelectionInterval(posicao, posicao);
        tblItem.setEditingRow(posicao);
        linhaEdicao.setRowEditable(true);
        eddyModel.fireTableRowsUpdated(posicao, posicao);
        // The order column is never typed; verificaOrdemProponentes numbers it.
        linhaEdicao.getCell(0).setEditable(false);
        // Renumbers every row, which gives the new row the next order (orders 1 and 2 plus a new
        // row give it 3), and selects the last row, which is the new one.
        verificaOrdemProponentes();
        return StatusTabela.INSERCAO;
    }

    /**
     * Supplier code reported by the registration dialog flow; 0 until set.
     */
    public int getCod_fornecedor() {
        return cod_fornecedor;
    }

    public void setCod_fornecedor(int cod_fornecedor) {
        this.cod_fornecedor = cod_fornecedor;
    }

    private void aposCadastrar() {
        // Reads the supplier whose code is in cod_fornecedor, writes it into a table row, appends
        // its key to chaveItem and colours the row the same way preencherTabela does.
        String sql = "select F.ID_FORNECEDOR, F.NOME, F.FONE_DDD, F.FONE, F.FEBRABAN, F.BANCO_AGENCIA, "
                + "\nF.BANCO_CONTA, F.E_MAIL, F.REPRESENTANTE, F.CPF_CNPJ "
                + "\nfrom FORNECEDOR F "
                + "\nwhere F.ID_FORNECEDOR = " + getCod_fornecedor()
                + "\nand F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                int ultima_linha = eddyModel.getRowCount() > 0 ? eddyModel.getRowCount() - 1 : -1;
                // Row choice: with no keys yet, row 0, the insertion row opened for an empty
                // table; otherwise the last row if its supplier cell is null or empty, else a new
                // row. Example: saved rows for suppliers 10 and 12 plus an empty insertion row
                // means the empty third row is reused.
                EddyTableModel.Row r = chaveItem.isEmpty() ? eddyModel.getRow(0) : (ultima_linha > -1 && (eddyModel.getRow(ultima_linha).getCell(1).getData() == null || eddyModel.getRow(ultima_linha).getCell(1).getData().toString().isEmpty()) ? eddyModel.getRow(ultima_linha) : eddyModel.addRow());
                // getOrdem runs after the target row exists, so it reads the order of the row just
                // before it.
                r.setCellData(0, getOrdem());//ORDEM
                r.setCellData(1, rs.getString(1));//ID_FORNECEDOR
                r.setCellData(2, rs.getString(2));//NOME
                // DDD and phone are trimmed, joined and stripped of '-' before masking; e.g. DDD
                // "11" and phone "3456-7890" give the digits "1134567890" for the four-digit mask.
                r.setCellData(3, Util.mascarar(edtTelefone.getMask(), ((rs.getString(3) != null ? rs.getString(3).trim() : "") + (rs.getString(4) != null ? rs.getString(4).trim() : "")).replace("-", "")));//TELEFONE(mascara 4 dígitos)
                // A phone starting with 9 is formatted again with the mask that has five digits
                // before the dash; e.g. DDD "11" and phone "91234-5678" give the digits
                // "11912345678".
                if (rs.getString(4) != null && rs.getString(4).startsWith("9")) {//DETECTA SE O CELULAR POSSUI 5 DIGITOS
                    r.setCellData(3, Util.mascarar("(##) #####-####", ((rs.getString(3) != null ? rs.getString(3).trim() : "") + (rs.getString(4) != null ? rs.getString(4).trim() : "")).replace("-", "")));//TELEFONE(mascara 5 dígitos)
                }
                r.setCellData(4, rs.getString(5));//FEBRABAN
                r.setCellData(5, rs.getString(6));//BANCO_AGENCIA
                r.setCellData(6, rs.getString(7));//BANCO_CONTA
                r.setCellData(7, rs.getString(8));//E_MAIL
                // EPP/ME is left empty here; when the row is saved, salvarItem stores EPP_ME as 0
                // because a null cell fails the Boolean check.
                r.setCellData(8, null);//EPP_ME
                r.setCellData(9, rs.getString(9));//REPRESENTANTE
                r.setCellData(10, rs.getString(10));//CPF_CNPJ
                // The key appended here is replaced in place by salvarItem when the row is saved
                // as an insertion, which keeps chaveItem matched to the rows.
                String[] chave = {rs.getString(1), Util.quotarStr(Global.Orgao.id), Global.exercicio + "", processo.getId_modalidade() + "", processo.getId_processo()};
                chaveItem.add(chave);
                //PINTAR LINHA CONFORME O TIPO DO FORNECEDOR
                if (Funcao.defineTipoFornecedor(getTransacao(), rs.getInt(1), Global.Orgao.id)) {
                    // Red when Funcao.defineTipoFornecedor returns true; the disqualification
                    // check runs afterwards, so blue wins when both apply.
                    r.setRowForeground(new Color(255, 0, 0));
                }
                if (verificaFornecedorDesclassificado(getTransacao(), processo.getId_processo(), processo.getId_modalidade(), Global.Orgao.id, Global.exercicio, rs.getInt(1))) {
                    r.setRowForeground(new Color(0, 51, 204));
                }
                // The statement is closed only when the supplier was found.
                rs.getStatement().close();
                eddyModel.fireTableDataChanged();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Next order number: the order of the second-to-last row plus one, or 1 when the table has one
     * row or none, because the last row is the one being filled. Example: orders 1 and 2 plus the
     * new row give 2 + 1 = 3.
     */
    private int getOrdem() {
        //VERIFICA A ULTIMA ORDEM PARA INCREMENTACAO
        return eddyModel.getRowCount() > 1 ? Util.extrairInteiro(eddyModel.getRow(eddyModel.getRowCount() - 2).getCell(0).getData()) + 1 : 1;
    }

    private StatusTabela alterarItem() {
        // Without a selected row only an alert is shown and the status stays as it was.
        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());
            // Copies every cell value before editing starts, so desfazerEdicaoLinha can put them
            // back on cancel.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            // The alteration colour stays until salvarItem or cancelarItem resets it.
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            final int i = eddyModel.getRowIndex(linhaEdicao);
            linhaEdicao.setRowEditable(true);
            if (isConfirmada(Util.parseSqlStr(tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 0)))) {
            }
            eddyModel.fireTableRowsUpdated(i, i);
            return StatusTabela.ALTERACAO;
        } else {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
    }

    private void desfazerEdicaoLinha() {
        // Copies the snapshot back cell by cell; linhaAntiga has to come from alterarItem on this
        // same row.
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            // editCellAt(-1, -1) stops any active cell edit first, since JTable stops the current
            // editor before rejecting the invalid cell, so no editor is left open on a row that is
            // removed or restored.
            tblItem.editCellAt(-1, -1);
            // Any status other than ALTERACAO is handled as an insertion, and the unsaved row is
            // dropped.
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx;
                if ((idx = eddyModel.getRowIndex(linhaEdicao)) != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                // In alteration the snapshot is restored and the row leaves edit mode with its
                // colours reset.
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }
            linhaEdicao = null;
            // An emptied table gets a new insertion row at once, and that INSERCAO status is
            // returned instead of NAVEGACAO.
            if (eddyModel.getRowCount() == 0) {
                return inserirItem();
            }
        }
        // Renumbers after a removal, e.g. orders 1 and 2 with the second row dropped leave just 1.
        verificaOrdemProponentes();
        return StatusTabela.NAVEGACAO;
    }

    private boolean podeSalvarItem() {
        // A row can be saved only with a supplier code in column 1 and a chosen process; otherwise
        // an alert is shown and the status stays.
        if (Util.extrairStr(linhaEdicao.getCell(1).getData()).trim().equals("")) {
            Util.mensagemAlerta("Selecione um fornecedor!");
            return false;
        }
        if (processo == null) {
            Util.mensagemAlerta("Selecione um processo!");
            return false;
        }
        return true;
    }

    private StatusTabela salvarItem() {
        try {
            // Commits the value of any active cell editor; getCellEditor returns null when no cell
            // is being edited, and the resulting exception is ignored.
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        if (!podeSalvarItem()) {
            return modeloTeclas.getStatusTabela();
        }
        // Edited bank data, phone, e-mail, representative and CPF/CNPJ go back to FORNECEDOR
        // first, on a separate transaction that is committed immediately.
        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO || modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
            atualizaFornecedor();
        }
        String sql = null;
        int id_fornecedor = Util.extrairInteiro(linhaEdicao.getCell(1).getData());
        int ordem = Util.extrairInteiro(linhaEdicao.getCell(0).getData());
        int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
        // EPP_ME is stored as 1 for a checked box and 0 for unchecked, null or any non-Boolean
        // value, since a failed cast or unboxing is caught.
        int eppME = 0;
        try {
            if ((Boolean) linhaEdicao.getCell(8).getData()) {
                eppME = 1;
            }
        } catch (Exception e) {
        }
        // Insert: the key built here is put at the row's index, replacing an existing entry or
        // inserting a new one, so chaveItem stays matched to the rows.
        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
            sql = "insert into OBTANIX_PROPONENTE (ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, ID_MODALIDADE, ID_PROCESSO, EPP_ME, FASE, ORDEM) VALUES (" + id_fornecedor
                    + ", " + Util.quotarStr(Global.Orgao.id)
                    + ", " + Global.exercicio
                    + ", " + processo.getId_modalidade()
                    + ", " + processo.getId_processo()
                    + ", " + eppME
                    + ", " + fase
                    + ", " + ordem + ")";
            String[] chave = {id_fornecedor + "", Util.quotarStr(Global.Orgao.id), Global.exercicio + "", processo.getId_modalidade() + "", processo.getId_processo()};
            if (idx_edicao < chaveItem.size()) {
                chaveItem.set(idx_edicao, chave);
            } else {
                chaveItem.add(idx_edicao, chave);
            }
        } else if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
            //ALTERAR
            String[] chave = chaveItem.get(idx_edicao);
            // Update: the row is found through its stored key, so changing the supplier code moves
            // the proponent entry to the new supplier; chave[0] is then updated so later updates
            // and removals find it under the new code.
            sql = "update OBTANIX_PROPONENTE set \n"
                    + "ID_FORNECEDOR = " + id_fornecedor + ", "
                    + "\nEPP_ME = " + eppME + ", "
                    + "\nORDEM = " + ordem + "\n"
                    + "where ID_FORNECEDOR = " + chave[0] + "\n"
                    + "and ID_ORGAO = " + chave[1] + "\n"
                    + "and ID_EXERCICIO = " + chave[2] + "\n"
                    + "and ID_MODALIDADE = " + chave[3] + "\n"
                    + "and ID_PROCESSO = " + chave[4] + "\n"
                    + "and FASE = " + fase;
            chave[0] = id_fornecedor + "";
        }
        // Exactly one affected row is required; with 0 or more than 1 an error is shown and the
        // row stays in edit mode under the current status.
        int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
        if (itensAfetados == 0) {
            Util.mensagemErro("Nenhum item inserido.");
            return modeloTeclas.getStatusTabela();
        } else if (itensAfetados > 1) {
            Util.mensagemErro("Múltiplos itens afetados.");
            return modeloTeclas.getStatusTabela();
        } else {
            // On success the row leaves edit mode and its insertion or alteration colour is
            // cleared.
            final EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
        }
        // A null edit row and NAVEGACAO mark the end of the edit.
        linhaEdicao = null;
        return StatusTabela.NAVEGACAO;
    }

    private void preencherTabela() {
        // Rows and chaveItem are rebuilt from scratch in the same loop and in ORDEM order, so both
        // lists match index by index.
        eddyModel.clearRows();
        chaveItem.clear();
        String sql = "select PI.ORDEM, PI.ID_FORNECEDOR, F.NOME, F.FONE_DDD, F.FONE, "
                + "\n          F.FEBRABAN, F.BANCO_AGENCIA, F.BANCO_CONTA, F.E_MAIL, "
                + "\n          PI.EPP_ME, F.REPRESENTANTE, F.CPF_CNPJ "
                + "\nfrom OBTANIX_PROPONENTE PI "
                + "\n    inner join FORNECEDOR F on F.ID_FORNECEDOR = PI.ID_FORNECEDOR "
                + "\n        and F.ID_ORGAO = PI.ID_ORGAO "
                + "\nwhere PI.ID_PROCESSO = " + processo.getId_processo() + "\n"
                + "    and PI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "    and PI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    and PI.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    and PI.FASE = " + fase + "\n"
                + "order by PI.ORDEM";
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, rs.getInt("ordem"));
                r.setCellData(1, rs.getString("id_fornecedor"));
                r.setCellData(2, rs.getString("nome"));
                // Same phone formatting as aposCadastrar: trimmed DDD and phone joined without
                // '-', with the five-digit mask when the phone starts with 9.
                r.setCellData(3, Util.mascarar(edtTelefone.getMask(), ((rs.getString("FONE_DDD") != null ? rs.getString("FONE_DDD").trim() : "") + (rs.getString("FONE") != null ? rs.getString("FONE").trim() : "")).replace("-", "")));
                if (rs.getString("FONE") != null && rs.getString("FONE").startsWith("9")) {//DETECTA SE O CELULAR POSSUI 5 DIGITOS
                    r.setCellData(3, Util.mascarar("(##) #####-####", ((rs.getString("FONE_DDD") != null ? rs.getString("FONE_DDD").trim() : "") + (rs.getString("FONE") != null ? rs.getString("FONE").trim() : "")).replace("-", "")));
                }
                r.setCellData(4, rs.getString("FEBRABAN"));
                r.setCellData(5, rs.getString("BANCO_AGENCIA"));
                r.setCellData(6, rs.getString("BANCO_CONTA"));
                r.setCellData(7, rs.getString("E_MAIL"));
                // An EPP_ME of 1 becomes a checked box; NULL or any other value leaves it
                // unchecked.
                r.setCellData(8, (rs.getObject("EPP_ME") != null && rs.getInt("EPP_ME") == 1));
                r.setCellData(9, rs.getString("REPRESENTANTE"));
                // The CPF/CNPJ mask is chosen by length; a null value gets an empty mask.
                r.setCellData(10, Util.mascarar(selecionarMascara(rs.getString("CPF_CNPJ")), rs.getString("CPF_CNPJ")));
                String[] chave = {rs.getString("ID_FORNECEDOR"), Util.quotarStr(Global.Orgao.id), Global.exercicio + "", processo.getId_modalidade() + "", processo.getId_processo()};
                chaveItem.add(chave);
                //PINTAR LINHA CONFORME O TIPO DO FORNECEDOR
                if (Funcao.defineTipoFornecedor(getTransacao(), rs.getInt("ID_FORNECEDOR"), Global.Orgao.id)) {
                    r.setRowForeground(new Color(255, 0, 0));
                }
                // Blue from the disqualification check overrides red from the supplier-type check.
                if (verificaFornecedorDesclassificado(getTransacao(), processo.getId_processo(), processo.getId_modalidade(), Global.Orgao.id, Global.exercicio, rs.getInt("ID_FORNECEDOR"))) {
                    r.setRowForeground(new Color(0, 51, 204));
                }
            }
            rs.getStatement().close();
            eddyModel.fireTableDataChanged();
            // Renumbering may change the orders shown, e.g. stored ORDEM 1, 3, 4 appear as 1, 2,
            // 3; the database keeps its values until a row is saved.
            verificaOrdemProponentes();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void verificaOrdemProponentes() {
        // Renumbers column 0 as 1..n in table order, e.g. 2, 2, 5 become 1, 2, 3; setValueAt on
        // column 0 falls through to the base model, so no supplier lookup is triggered.
        int count = 1;
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            int ordem = Util.extrairInteiro(eddyModel.getCellAt(i, 0).getData());
            if (ordem != count) {
                eddyModel.setValueAt(count, i, 0);
            }
            count++;
        }
        // After renumbering, the last row is selected, which places a newly inserted row under the
        // selection.
        eddyModel.fireTableDataChanged();
        if (tblItem.getRowCount() > 0) {
            tblItem.setRowSelectionInterval(tblItem.getRowCount() - 1, tblItem.getRowCount() - 1);
        }
    }

    private String selecionarMascara(String cpf_cnpj) {
        if (cpf_cnpj == null) {
            return "";
        }
        // Exactly 14 characters select the CNPJ mask and any other length the CPF mask; e.g.
        // "12345678000199" gets the CNPJ mask and "12345678909" the CPF mask.
        String mascara = cpf_cnpj.length() == 14 ? "##.###.###/####-##" : "###.###.###-##";
        return mascara;
    }

    private StatusTabela removerItem() {
        // Without a selected row only an alert is shown and the status stays as it was.
        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
        if (Util.confirmado("Deseja remover o item selecionado?")) {
            String[] chave;
            int posicaoEdicao;
            //MODO INSERIR
            chave = chaveItem.get(posicaoEdicao = tblItem.getSelectedRow());
            // A row with no order value is treated as never saved and is only dropped from the
            // table; rows with an order go through the database checks.
            if (tblItem.getValueAt(tblItem.getSelectedRow(), 0) == null) {
                chaveItem.remove(posicaoEdicao);
                eddyModel.removeRow(posicaoEdicao);
                eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
                if (eddyModel.isEmpty()) {
                    modeloTeclas.setStatusTabela(inserirItem());
                }
            } else {
                //EXCLUIR ITEM
                try {
                    // Any cotação for the supplier in this process, in any phase, blocks removal:
                    // the thrown Exception is caught below, shown through Util.erro, and the row
                    // is kept.
                    String sql = "select * from OBTANIX_COTACAO "
                            + "\nwhere ID_FORNECEDOR = " + chave[0]
                            + "\nand ID_ORGAO = " + chave[1]
                            + "\nand ID_EXERCICIO = " + chave[2]
                            + "\nand ID_MODALIDADE = " + chave[3]
                            + "\nand ID_PROCESSO = " + chave[4];
                    ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                    if (rs.next()) {
                        throw new Exception("Fornecedor já possui Proposta Escrita cadastrada");
                    } else {
                        // The delete is limited to the current phase only when fase is not 0.
                        sql = "delete from OBTANIX_PROPONENTE "
                                + "\nwhere ID_FORNECEDOR = " + chave[0]
                                + "\nand ID_ORGAO = " + chave[1]
                                + "\nand ID_EXERCICIO = " + chave[2]
                                + "\nand ID_MODALIDADE = " + chave[3]
                                + "\nand ID_PROCESSO = " + chave[4];
                        if (fase != 0) {
                            sql += "\nand FASE = " + fase;
                        }
                        // A count other than 1 only shows a message; the row is still removed from
                        // the table and from chaveItem below.
                        int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                        if (itensAfetados == 0) {
                            Util.mensagemErro("Nenhum item removido!");
                        } else if (itensAfetados > 1) {
                            Util.mensagemErro("Múltiplos itens afetados!");
                        }
                    }
                } catch (SQLException ex) {
                    // On an SQL error the row is kept and the status is unchanged.
                    ex.printStackTrace();
                    return modeloTeclas.getStatusTabela();
                } catch (Exception ex) {
                    Util.erro("Erro de remoção", ex);
                    return modeloTeclas.getStatusTabela();
                }
                // Key and row are removed at the same index to keep them matched; an emptied table
                // gets a new insertion row.
                chaveItem.remove(posicaoEdicao);
                eddyModel.removeRow(posicaoEdicao);
                eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
                if (eddyModel.isEmpty()) {
                    modeloTeclas.setStatusTabela(inserirItem());
                }
            }
        }
        verificaOrdemProponentes();
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Runs when column 2 (the supplier name) is edited: searches suppliers by the typed text and
     * fills the row from the chosen one.
     */
    private void procurarFornecedor(Object descricao, int linha, int coluna) {
        String cpfCnpj;
        // When configuration entry 20 is "1" the text is reduced to digits and commas and must
        // have 11 to 14 characters; e.g. "123.456.789-09" becomes "12345678909" and passes, while
        // "1234" is rejected with an alert.
        if (Global.configuracao[20].equals("1")) {
            cpfCnpj = Util.extrairStr(descricao).replaceAll("[^,0-9]", "");
            if (cpfCnpj.length() < 11 || cpfCnpj.length() > 14) {
                Util.mensagemAlerta("Favor informar o numero completo do CPF\\CNPJ");
                return;
            }
        } else {
            cpfCnpj = Util.extrairStr(descricao);
        }
        // A null result clears the code and name cells; otherwise the supplier is refused when it
        // has an active penalty.
        String[] fornecedor = Funcao.buscarFornecedor(getTransacao(), Global.Orgao.id, cpfCnpj, "Busca de fornecedores", Global.configuracao[20].equals("1"));
        if (fornecedor == null) {
            eddyModel.getCellAt(linha, 1).setData(null);
            eddyModel.getCellAt(linha, 2).setData(null);
            eddyModel.fireTableRowsUpdated(linha, linha);
        } else {
            //VERIFICAR SE O FORNECEDOR ESTA PENALIZADO
            Connection trans = getTransacao();
            // A penalized supplier only triggers an alert and leaves the row untouched.
            if (getFornecedorPenalidade(trans, Global.Orgao.id, Util.extrairInteiro(fornecedor[0]))) {
                Util.mensagemAlerta("Fornecedor com Penalidade!");
            } else {
                // Cells are written through Cell.setData, which bypasses the overridden setValueAt
                // and so does not start another lookup. Array positions used: 0 code, 1 name, 2
                // CPF/CNPJ, 3 DDD, 4 phone, 6 to 8 bank data, 10 e-mail.
                eddyModel.getCellAt(linha, 1).setData(fornecedor[0]);
                eddyModel.getCellAt(linha, 2).setData(fornecedor[1]);
                eddyModel.getCellAt(linha, 3).setData(Util.mascarar(edtTelefone.getMask(), (fornecedor[3] != null ? fornecedor[3].trim() : "") + (fornecedor[4] != null ? fornecedor[4].trim().replace("-", "") : "")));
                if (fornecedor[4] != null && fornecedor[4].startsWith("9")) {//DETECTA SE O CELULAR POSSUI 5 DIGITOS
                    eddyModel.getCellAt(linha, 3).setData(Util.mascarar("(##) #####-####", (fornecedor[3] != null ? fornecedor[3].trim() : "") + fornecedor[4].trim().replace("-", "")));
                }
                eddyModel.getCellAt(linha, 4).setData(fornecedor[6]);//FEBRABAN
                eddyModel.getCellAt(linha, 5).setData(fornecedor[7]);//BANCO AGENCIA
                eddyModel.getCellAt(linha, 6).setData(fornecedor[8]);//BANCO CONTA
                eddyModel.getCellAt(linha, 7).setData(fornecedor[10]);//E-MAIL
                // EPP/ME is reset to unchecked; the representative column is not filled on this
                // path.
                eddyModel.getCellAt(linha, 8).setData(false);
                eddyModel.getCellAt(linha, 10).setData(Util.mascarar(selecionarMascara(fornecedor[2]), fornecedor[2]));
                eddyModel.fireTableRowsUpdated(linha, linha);
            }
        }
    }

    /**
     * True when FORNECEDOR_PENALIDADE has any row for the supplier whose DT_INICIO to
     * DT_VENCIMENTO range contains today, both ends inclusive; today comes from the local clock
     * through new Date(). Example: a penalty running from the 1st to the 10th of a month blocks on
     * the 10th but not on the 11th.
     */
    public boolean getFornecedorPenalidade(Connection transacao, String id_orgao, int id_fornecedor) {
        Date dataServidor = new Date();
        String dataAtual = Util.parseSqlDate(dataServidor);
        String sql = "SELECT ID_PENALIDADE, MOTIVO, TIPO_PENALIDADE, DT_INICIO, DT_VENCIMENTO, \n"
                + "BLOQUEIO_RCMS, BLOQUEIO_EMPENHO, BLOQUEIO_PAGAMENTO, IMPEDIDO_CONTRATAR \n"
                + "FROM FORNECEDOR_PENALIDADE \n"
                + "WHERE ID_FORNECEDOR = " + id_fornecedor + "\n"
                + "AND ID_ORGAO = '" + id_orgao + "'\n"
                + "AND DT_INICIO <= " + dataAtual + "\n"
                + "AND DT_VENCIMENTO >= " + dataAtual + "";
        // Only whether any row came back matters; the columns read are not used.
        Vector v = acesso.getMatrizPura(sql);
        return !v.isEmpty();
    }

    private String[] getFornecedor(Object id_fornecedor) {
        // Suppliers whose BLOQUEAR_FORNECEDOR or IMPEDIDO is set to something other than 'N' or
        // null are filtered out and come back as null, like unknown codes.
        String sql = "select F.NOME, F.FONE_DDD, F.FONE, F.FEBRABAN, F.BANCO_AGENCIA, F.BANCO_CONTA, F.E_MAIL, "
                + "\nF.TIPO_FORNECEDOR, F.REPRESENTANTE, F.CPF_CNPJ, P.IMPEDIDO_CONTRATAR"
                + "\nfrom FORNECEDOR F "
                + "\nleft JOIN FORNECEDOR_PENALIDADE P ON P.ID_FORNECEDOR = F.ID_FORNECEDOR"
                + "\nwhere F.ID_FORNECEDOR = " + Util.parseSqlStr(id_fornecedor)
                + "\nand F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand (BLOQUEAR_FORNECEDOR = 'N' OR BLOQUEAR_FORNECEDOR IS NULL) AND (IMPEDIDO = 'N' OR IMPEDIDO IS NULL)";
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // Result positions: 0 name, 1 DDD, 2 phone, 3 FEBRABAN, 4 branch, 5 account, 6 e-mail,
            // 7 TIPO_FORNECEDOR, 8 representative, 9 CPF/CNPJ; the model's setValueAt reads them
            // by these positions.
            String[] saida = new String[10];
            if (rs.next()) {
                // Only the first row of the penalty left join is examined; IMPEDIDO_CONTRATAR "S"
                // there shows an alert and returns null.
                if (rs.getString(11) != null && rs.getString(11).equals("S")) {
                    Util.mensagemAlerta("Fornecedor penalizado e não pode ser contratado, consultar penalização de fornecedores.");
                    saida = null;
                } else {
                    saida[0] = rs.getString(1);
                    saida[1] = rs.getString(2);
                    saida[2] = rs.getString(3);
                    saida[3] = rs.getString(4);
                    saida[4] = rs.getString(5);
                    saida[5] = rs.getString(6);
                    saida[6] = rs.getString(7);
                    saida[7] = rs.getString(8);
                    saida[8] = rs.getString(9);
                    saida[9] = rs.getString(10);
                }
            } else {
                saida = null;
            }
            rs.getStatement().close();
            return saida;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void iniciarTabela() {
        tblItem = new JTable();
        // The anonymous model intercepts edits to the supplier code and name columns; all other
        // columns are stored as typed.
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int linha, int coluna) {
                // Typing a supplier code looks it up with getFornecedor and fills columns 2 to 10;
                // an unknown, blocked or impeded code leaves the name null, the other text columns
                // empty and the code cell itself null.
                if (coluna == 1) {//COL. ID_FORNECEDOR
                    String[] aux;
                    String descricao = (aux = getFornecedor(object)) == null ? null : aux[0];
                    if (descricao == null) {
                        object = null;
                    }
                    super.setValueAt(descricao, linha, 2);//NOME
                    super.setValueAt(aux == null ? "" : Util.mascarar(edtTelefone.getMask(), ((aux[1] != null ? aux[1].trim() : "") + (aux[2] != null ? aux[2].trim() : "")).replace("-", "")), linha, 3);//TELEFONE(mascara 4 dígitos)
                    // Same five-digit rule as elsewhere: a phone starting with 9 replaces the
                    // four-digit formatting just written.
                    if (aux != null && aux[2] != null && aux[2].startsWith("9")) {//DETECTA SE O CELULAR POSSUI 5 DIGITOS
                        super.setValueAt(Util.mascarar("(##) #####-####", ((aux[1] != null ? aux[1].trim() : "") + (aux[2] != null ? aux[2].trim() : "")).replace("-", "")), linha, 3);//TELEFONE(mascara 5 dígitos)
                    }
                    super.setValueAt(aux == null ? "" : aux[3], linha, 4);//FEBRABAN
                    super.setValueAt(aux == null ? "" : aux[4], linha, 5);//BANCO_AGENCIA
                    super.setValueAt(aux == null ? "" : aux[5], linha, 6);//BANCO_CONTA
                    super.setValueAt(aux == null ? "" : aux[6], linha, 7);//E-MAIL
                    // EPP/ME is checked when TIPO_FORNECEDOR is "EPP" or "MIC", unchecked for
                    // other types, and left as it was when the lookup fails.
                    if (aux != null) {
                        super.setValueAt((aux[7] != null && (aux[7].equals("EPP") || aux[7].equals("MIC"))), linha, 8);//EPP ME
                    }
                    super.setValueAt(aux == null ? "" : aux[8], linha, 9);//REPRESENTANTE
                    // Column 10 is formatted with edtCNPJ's mask here.
                    super.setValueAt(aux == null ? "" : Util.mascarar(edtCNPJ.getMask(), aux[9]), linha, 10);//CNPJ
                    eddyModel.fireTableRowsUpdated(linha, linha);
                    // The code cell is written last, so it holds null when the lookup failed.
                    super.setValueAt(object, linha, coluna);
                } else if (coluna == 2) {//COL. FORNECEDOR
                    // The typed name itself is not stored; procurarFornecedor writes the row's
                    // cells directly.
                    procurarFornecedor(object, linha, coluna);
                } else {
                    super.setValueAt(object, linha, coluna);
                }
            }
        };
        tblItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrlItem.setViewportView(tblItem);
        edtFornecedor = new JTextField();
        edtCodFornecedor = new EddyNumericField();
        edtTelefone = new EddyFormattedTextField();
        // Four-digit phone mask, replaced by the five-digit one wherever a phone starting with 9
        // is loaded.
        edtTelefone.setMask("(##) ####-####");
        edtCNPJ = new EddyFormattedTextField();
        edtCNPJ.setMask("##.###.###/####-##");
        edtCodFornecedor.setIntegerOnly(true);
        edtCodFornecedor.setDecimalFormat(null);
        edtFornecedor.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtCodFornecedor.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Columns are added in the index order listed for tblItem, and every method here addresses
        // cells by those indexes.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ordem");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cód. fornecedor");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        // JTable rebuilds its column model from the table model on setModel, so the last call,
        // made after column 10 is added, is what makes all 11 columns available to the editor and
        // width settings below.
        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Telefone");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Banco");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Agência");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Conta");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("E-mail");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("EPP/ME");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.BOOLEAN);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Representante");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("CNPJ");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        // Custom editors go only on the code, name, phone and CNPJ columns; the rest use the
        // table's defaults.
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtCodFornecedor));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtFornecedor));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtTelefone));
        tblItem.getColumnModel().getColumn(10).setCellEditor(new DefaultCellEditor(edtCNPJ));
        // Preferred widths by column index; the loop applies the renderer and widths to columns 0
        // to 9, and column 8 is then reset below.
        int[] tamanhoColunas = new int[]{20, 20, 100, 60, 20, 20, 40, 60, 70, 70, 100};
        for (int i = 0; i < 10; i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Column 8 uses JTable's Boolean renderer and editor, so it shows and edits as a checkbox.
        tblItem.getColumnModel().getColumn(8).setCellRenderer(tblItem.getDefaultRenderer(Boolean.class));//CHECKBOX CELL
        tblItem.getColumnModel().getColumn(8).setCellEditor(tblItem.getDefaultEditor(Boolean.class));//CHECKBOX CELL
        tblItem.getColumnModel().getColumn(8).setPreferredWidth(10);
        //TECLAS PARA EDICAO
        modeloTeclas = new ModeloTeclas() {

            // inserir, cancelar and remover forward to the item methods of the form; their results
            // become the new status.
            public StatusTabela inserir() {
                return inserirItem();
            }

            @Override
            public StatusTabela salvar() {
                // Before saving, if column 5 of the edited row has text, the user is asked to
                // confirm the account, and confirmaConta then marks it in FORNECEDOR on its own
                // committed transaction, even if the item save that follows fails.
                String conta = tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 5) != null ? String.valueOf(tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 5)) : "";
                if (conta != null && !conta.equals("")) {
                    if (Util.confirmado("Confirmar conta corrente?")) {
                        confirmaConta(linhaEdicao);
                    }
                }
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

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                // Acts only on a real change: INSERCAO and ALTERACAO enable just Salvar and
                // Cancelar, NAVEGACAO enables Inserir, Alterar and Remover; the base status is
                // stored afterwards.
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;

                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };
        // instalar attaches the key handling to tblItem.
        modeloTeclas.instalar(tblItem);
        // Enter is consumed in keyPressed, and a consumed key event is not passed on to JTable's
        // key bindings, so Enter does not move the selection to the next row.
        tblItem.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    evt.consume();
                }
            }
        });
    }

    /**
     * True when the supplier counts as disqualified in the process: with a cotação row, when its
     * CLASSIFICACAO is 10000; without one, when the proponent row has a non-null
     * MOTIVO_DESCLASSIFICACAO. The phase filter comes from the form's fase field, not from a
     * parameter.
     */
    public boolean verificaFornecedorDesclassificado(Connection transacao, String id_processo, int id_modalidade, String id_orgao, int id_exercicio, int id_fornecedor) {
        String classificado;
        try {
            String sql = "SELECT CLASSIFICACAO FROM OBTANIX_COTACAO \n"
                    + "WHERE ID_PROCESSO = " + id_processo + "\n"
                    + "and ID_MODALIDADE = " + id_modalidade + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and ID_EXERCICIO = " + id_exercicio + "\n"
                    + "and ID_FORNECEDOR = " + id_fornecedor;
            if (fase != 0) {
                sql += "\nand FASE = " + fase;
            }
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                // Only the first cotação row returned is examined; any CLASSIFICACAO other than
                // 10000, such as the 5000 written by estornar, reads as not disqualified.
                if (qry.getInt(1) == 10000) {
                    classificado = "S";
                } else {
                    classificado = "N";
                }
            } else {
                sql = "SELECT MOTIVO_DESCLASSIFICACAO FROM OBTANIX_PROPONENTE\n"
                        + "WHERE ID_PROCESSO = " + id_processo + "\n"
                        + "and ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and ID_FORNECEDOR = " + id_fornecedor;
                if (fase != 0) {
                    sql += "\nand FASE = " + fase;
                }
                ResultSet qry2 = transacao.createStatement().executeQuery(sql);
                // A missing proponent row also counts as not disqualified.
                if (qry2.next()) {
                    classificado = qry2.getString(1) == null ? "N" : "S";
                } else {
                    classificado = "N";
                }
                qry2.getStatement().close();
            }
            qry.getStatement().close();
            if (!classificado.equals("S")) {
                return false;
            }
            return true;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Obtem o callback para fins de execucao
     * @return Callback callback interno
     */
    public Callback getCallback() {
        // The callback is invoked by fechar after the form closes.
        return callback;
    }

    /**
     * Define o callback para fins de execucao
     * @param callback callback chamado ao fechar
     */
    public void setCallback(Callback callback) {
        // Set by the caller; invoked once the form closes through Cancelar or Salvar & Fechar.
        this.callback = callback;
    }

    /**
     * Runs after a Salvar & Novo commit: stops any cell edit, clears the centre panel fields,
     * enables and opens the process search, and leaves processo null so inserirItem refuses rows
     * until a process is chosen.
     */
    private void novoRegistro() {
        try {
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        Util.limparCampos(pnlCentro);
        lblBuscarProcesso.setEnabled(true);
        processo = null;
        buscarProcesso();
    }

    /**
     * Atualiza o status como "Conta confirmada"
     * @param linhaEdicao Linha selecionada
     */
    private void confirmaConta(EddyTableModel.Row linhaEdicao) {
        // Marks the account of the supplier in column 1 of the given row as confirmed, for the
        // current Orgao.
        String sql = "UPDATE FORNECEDOR SET \n"
                + "CONTA_CONFIRMADA = 'S' \n"
                + "where ID_FORNECEDOR = " + Util.parseSqlStr(tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 1)) + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            // Uses its own connection from novaTransacao, committed and closed here, so the form's
            // rollback does not undo it.
            Connection c = acesso.novaTransacao();
            c.createStatement().executeUpdate(sql);
            c.commit();
            c.close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns whether FORNECEDOR.CONTA_CONFIRMADA is "S" for the supplier; a null value or a
     * missing row gives false, and try-with-resources closes the connection.
     */
    private boolean isConfirmada(String fornecedor) {
        String sql = "select CONTA_CONFIRMADA from FORNECEDOR "
                + "\nwhere ID_FORNECEDOR = " + fornecedor
                + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try (Connection c = acesso.novaTransacao()) {
            ResultSet rs = c.createStatement().executeQuery(sql);
            if (rs.next() && rs.getString(1) != null) {
                return rs.getString(1).equals("S");
            } else {
                return false;
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Writes the edited row's bank data, phone, e-mail, representative and CPF/CNPJ back to the
     * supplier record, identified by the code in column 1.
     */
    private void atualizaFornecedor() {
        try {
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        // Phone split: non-digits are removed, the first two digits become FONE_DDD and the rest
        // FONE; e.g. "(11) 91234-5678" gives "11912345678", DDD "11" and FONE "912345678", and an
        // empty cell gives "" for both.
        String aux = (String) tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 3);
        aux = aux.replaceAll("[^0-9]", "") != null ? aux.replaceAll("[^0-9]", "").trim() : "";
        int tamanho = aux.length();
        String ddd = !aux.isEmpty() ? aux.substring(0, 2) : "";
        String fone = !aux.isEmpty() ? aux.substring(2, tamanho) : "";
        // CPF_CNPJ is unmasked with the CNPJ pattern before it is stored.
        String sql = "UPDATE FORNECEDOR SET "
                + "FEBRABAN = " + Util.quotarStr(tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 4)) + "\n "
                + ", BANCO_AGENCIA = " + Util.quotarStr(tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 5)) + "\n "
                + ", BANCO_CONTA = " + Util.quotarStr(tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 6)) + "\n "
                + ", REPRESENTANTE = " + Util.quotarStr(tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 9)) + "\n "
                + ", FONE_DDD = " + Util.quotarStr(ddd) + "\n "
                + ", FONE = " + Util.quotarStr(fone) + "\n "
                + ", E_MAIL = " + Util.quotarStr(tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 7)) + "\n "
                + ", CPF_CNPJ = " + Util.quotarStr(Util.desmascarar("##.###.###/####-##", Util.extrairStr(tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 10)))) + "\n"
                + "where ID_FORNECEDOR = " + Util.parseSqlStr(tblItem.getValueAt(eddyModel.getRowIndex(linhaEdicao), 1))
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            // A separate connection, committed right away, so Cancelar on the form does not undo
            // these supplier changes.
            Connection c = acesso.novaTransacao();
            c.createStatement().executeUpdate(sql);
            c.commit();
            c.close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    //</editor-fold>
}
