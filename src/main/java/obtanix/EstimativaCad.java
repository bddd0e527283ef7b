/*
 * Provides a Swing form, built on ModeloCadastro, where the unit prices of one process's items are
 * entered per estimation round and kept in OBTANIX_ESTIMATIVA. The process comes from
 * DlgBuscaProcesso or from the primary key given to the constructor. The round combo then drives
 * preencherTabela, and each saved grid row is inserted or updated before preencherValorEstimado
 * rebuilds the total from the database. inserirCotacoes can fill rounds from supplier quotes on
 * the process's requisitions, one round per supplier. All writes share one transaction:
 * salvarRegistro commits it, optionally after storing the total in obtanix_processo, and cancelar
 * rolls it back.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Most methods share state instead of passing it as parameters: processo, the round selected in
 * txtEstimativa, chaveItem (one process item id per grid row), islote, and the row being edited.
 */
public class EstimativaCad extends ModeloCadastro {

    /**
     * Optional listener. fechar calls its acao after the form closes and skips the call when none
     * was set.
     */
    private Callback callback;
    /**
     * Used directly for executarUpdate, for the ad hoc getQuery lookups and for the commit at the
     * end of inserirCotacoes.
     */
    private final Acesso acesso;
    /**
     * The process being estimated. It is null until one is picked and becomes null again in
     * novoRegistro. Only its id and modality are used, and both are pasted into SQL text, so the
     * id must already be a quoted literal; buscarProcesso quotes it on selection.
     */
    private DlgBuscaProcesso.Processo processo;

    /**
     * Creates every widget, wires each listener to its handler method, and lays out two tabs above
     * the bottom button bar: the global estimate and the per-requisition detail. It runs once from
     * the constructor, before iniciarTabela places the item grid into scrlItem.
     */
    private void initComponents() {

        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtCodigo = new javax.swing.JTextField();
        scrlItem = new javax.swing.JScrollPane();
        txtObjeto = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        txtModalidade = new javax.swing.JTextField();
        lblBuscarProcesso = new componente.EddyLinkLabel();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        lblCancelar = new componente.EddyLinkLabel();
        jLabel5 = new javax.swing.JLabel();
        txtEstimativa = new javax.swing.JComboBox();
        lblInserir = new componente.EddyLinkLabel();
        jLabel6 = new javax.swing.JLabel();
        txtValorEstimado = new javax.swing.JLabel();
        lblAlphabetical = new componente.EddyLinkLabel();
        lblCotacao = new componente.EddyLinkLabel();
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        pnlCentro1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblDetail = new javax.swing.JTable();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();

        // When the form itself gains focus, focus is passed on to the read-only process number
        // field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel3.setText("Nº. Processo:");

        // The process number, subject and modality fields are read-only; only exibirProcesso fills
        // them, and novoRegistro clears them.
        txtCodigo.setEditable(false);
        txtCodigo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCodigo.setName(""); // NOI18N
        txtCodigo.setPreferredSize(new java.awt.Dimension(128, 21));

        scrlItem.setBackground(new java.awt.Color(250, 250, 250));

        txtObjeto.setEditable(false);
        txtObjeto.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtObjeto.setName(""); // NOI18N
        txtObjeto.setPreferredSize(new java.awt.Dimension(128, 21));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel4.setText("Modalidade:");

        txtModalidade.setEditable(false);
        txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtModalidade.setName(""); // NOI18N
        txtModalidade.setPreferredSize(new java.awt.Dimension(128, 21));

        // Opens the process search. iniciarCadastro and exibirProcesso disable this link once a
        // process is shown, and novoRegistro enables it again.
        lblBuscarProcesso.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });

        // Alterar, Salvar and Cancelar act on the selected grid row through modeloTeclas. Its
        // setStatusTabela enables only the links that fit the current status.
        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel5.setText("Estimativa:");

        txtEstimativa.setBackground(new java.awt.Color(250, 250, 255));
        txtEstimativa.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        txtEstimativa.setForeground(new java.awt.Color(0, 0, 102));
        // Picking another round reloads the grid for that round and keeps the ordering currently
        // in use.
        txtEstimativa.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtEstimativaActionPerformed(evt);
            }
        });
        // Focusing the round combo flushes a row edit first, so the price is stored under the
        // round it was typed for.
        txtEstimativa.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtEstimativaFocusGained(evt);
            }
        });

        // Inserir appends a new, empty round after the last one listed.
        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        jLabel6.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel6.setText("Valor Estimado:");

        // Shows the running total. preencherValorEstimado writes it as R$ with four decimals.
        txtValorEstimado.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        txtValorEstimado.setForeground(new java.awt.Color(102, 0, 0));
        txtValorEstimado.setText("Valor Estimado:");

        // The text of this link names the order that a click switches to. SwapOrderButton flips
        // the text after each reload.
        lblAlphabetical.setBackground(new java.awt.Color(255, 255, 255));
        lblAlphabetical.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/order_alphabetical_asc.gif"))); // NOI18N
        lblAlphabetical.setText("Ordem Alfabética");
        lblAlphabetical.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblAlphabetical.setName(""); // NOI18N
        lblAlphabetical.setOpaque(false);
        lblAlphabetical.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlphabeticalMouseClicked(evt);
            }
        });

        // Imports supplier quotes into new rounds after a confirmation prompt.
        lblCotacao.setBackground(new java.awt.Color(255, 255, 255));
        lblCotacao.setText("Importar Cotações");
        lblCotacao.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblCotacao.setName(""); // NOI18N
        lblCotacao.setOpaque(false);
        lblCotacao.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCotacaoMouseClicked(evt);
            }
        });

        // The layouts use org.jdesktop.layout.GroupLayout. Horizontally, the action links share
        // one row under the grid, and the label/field pairs form two aligned columns.
        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, scrlItem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblCotacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(lblAlphabetical, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblBuscarProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel4)
                            .add(jLabel5)
                            .add(jLabel3)
                            .add(jLabel6))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtValorEstimado)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtObjeto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE))
                            .add(txtModalidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtEstimativa, 0, 379, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(127, 127, 127)))))
                .addContainerGap())
        );
        // Vertical order: process number and subject, modality, round combo with Inserir,
        // estimated value, the growing grid, then the row of links.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtEstimativa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtValorEstimado))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrlItem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblBuscarProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblAlphabetical, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblCotacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel8.setText("Estimativa de Preços");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 661, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(536, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 661, Short.MAX_VALUE)
            .add(pnlCentro, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(pnlTopo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(pnlCentro, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The first tab holds the editable estimate grid.
        jTabbedPane1.addTab("Estimativa Global", jPanel1);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        // The detail tab is built lazily and is refreshed from the database every time it is
        // shown.
        jPanel2.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jPanel2ComponentShown(evt);
            }
        });

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel9.setText("Detalhamento da Estimativa");

        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlTopo1Layout.createSequentialGroup()
                        .add(jLabel9)
                        .addContainerGap(500, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 651, Short.MAX_VALUE)))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        pnlCentro1.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro1.setPreferredSize(new java.awt.Dimension(200, 100));

        // Placeholder model, replaced by initTableDetail the first time the tab appears.
        tblDetail.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Título 1", "Título 2", "Título 3", "Título 4"
            }
        ));
        jScrollPane1.setViewportView(tblDetail);

        org.jdesktop.layout.GroupLayout pnlCentro1Layout = new org.jdesktop.layout.GroupLayout(pnlCentro1);
        pnlCentro1.setLayout(pnlCentro1Layout);
        pnlCentro1Layout.setHorizontalGroup(
            pnlCentro1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentro1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 651, Short.MAX_VALUE))
        );
        pnlCentro1Layout.setVerticalGroup(
            pnlCentro1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
        );

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentro1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 661, Short.MAX_VALUE)
            .add(pnlTopo1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 661, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(pnlTopo1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentro1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Detalhamento", jPanel2);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        // Save & Close, Cancel and Save & New all end the editing session: the save buttons commit
        // the transaction, and Cancel rolls it back.
        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnSalvarNovo))
                .addContainerGap(12, Short.MAX_VALUE))
        );

        // The tabs take the remaining height, and the button bar keeps its preferred height at the
        // bottom.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jTabbedPane1)
            .add(pnlBaixo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jTabbedPane1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
    } // </editor-fold>//GEN-END:initComponents

    /**
     * A pending row edit is stored first because the reload below discards the grid rows. While
     * the link reads Ordem Alfabética the grid is in item order, so 1 is passed and the query
     * sorts by description. The label is then swapped so it offers the original order back.
     */
    private void lblAlphabeticalMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlphabeticalMouseClicked
        if (modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
            salvarItem();
        }
        int alphabetical = 0;
        if (lblAlphabetical.getText().equals("Ordem Alfabética")) {
            alphabetical = 1;
        }
        preencherTabela(alphabetical);
        SwapOrderButton();
    }//GEN-LAST:event_lblAlphabeticalMouseClicked

    /**
     * initTableDetail must run once before fillTableDetail, which clears and fills
     * eddyModelDetail. The flag stops the columns from being added again on later visits.
     */
    private void jPanel2ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel2ComponentShown
        if (!initTable) {
            initTableDetail();
            initTable = true;
        }
        fillTableDetail();
    }//GEN-LAST:event_jPanel2ComponentShown

    /**
     * Adds a round and selects it; the selection change reloads the grid for that still empty
     * round.
     */
    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        inserirRodadas();
    }//GEN-LAST:event_lblInserirMouseClicked

    /**
     * Saves a row that is still being edited before the round can change, and applies the status
     * salvarItem returns. A failure is ignored, leaving the edit as it was.
     */
    private void txtEstimativaFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtEstimativaFocusGained
        if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
            try {
                modeloTeclas.setStatusTabela(salvarItem());
            } catch (Exception e) {
                // erro de comitar dados não editados
            }
        }
    }//GEN-LAST:event_txtEstimativaFocusGained

    /**
     * The label text tells the current order: Ordem Alfabética means item order (0); otherwise the
     * grid is in description order (1).
     */
    private void txtEstimativaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtEstimativaActionPerformed
        preencherTabela(((lblAlphabetical.getText().equals("Ordem Alfabética")) ? 0 : 1));
    }//GEN-LAST:event_txtEstimativaActionPerformed

    private void lblBuscarProcessoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarProcessoMouseClicked
        buscarProcesso();
    }//GEN-LAST:event_lblBuscarProcessoMouseClicked

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        modeloTeclas.invocarCancelar();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        modeloTeclas.invocarSalvar();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        modeloTeclas.invocarAlterar();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtCodigo.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Commits, then clears the form for another process.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        salvarRegistro(true);
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * An enabled Salvar link means a row is still being edited, so that row is stored before the
     * record is saved and the form is closed.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        if (lblSalvar.isEnabled()) {
            modeloTeclas.invocarSalvar();
        }
        salvarRegistro(false);
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * The three refreshes run even when the prompt is declined. The round list picks up any rounds
     * the import stored, the grid returns to item order, and the total is recomputed.
     */
    private void lblCotacaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCotacaoMouseClicked
        if (Util.confirmado("Deseja realmente importar as cotações?")) {
            inserirCotacoes();
        }
        preencherEstimativas();
        preencherTabela(0);
        preencherValorEstimado();
    }//GEN-LAST:event_lblCotacaoMouseClicked

    private final Hashtable<Integer, Double[]> price_item = new Hashtable<Integer, Double[]>();
    /**
     * Latest total from preencherValorEstimado. salvarRegistro writes it, truncated to four
     * decimals, into obtanix_processo.
     */
    private Double estimated_value = 0.0;
    /**
     * Set by preencherTabela while it loads rows: reset to false for each item and set to true
     * when that item has rows in OBTANIX_PROCESSO_LOTE. After a load it therefore reflects the
     * last item read. inserirCotacoes and preencherValorEstimado use it to choose their lot-aware
     * queries.
     */
    private boolean islote;

    /**
     * Tela de cadastro da estimativa de preços de um processo.
     * @param acesso
     * @param conteudoPk chave primária do processo, ou null para buscar um
     */
    public EstimativaCad(Acesso acesso, String[] conteudoPk) {
        super(acesso);
        this.acesso = acesso;
        // The order matters. Widgets must exist before iniciarTabela attaches the grid to scrlItem
        // and builds modeloTeclas. Both must exist before iniciarCadastro, which may already load
        // a process and fill the grid.
        initComponents();
        iniciarTabela();
        iniciarCadastro(conteudoPk);
    }

    /**
     * Opens the search dialog, limited to processes that have items and are not yet estimated.
     * Only a non-null choice changes anything: the process is kept, shown with its rounds, and
     * focus moves to the grid. Closing the dialog without a choice leaves the form as it was,
     * which for a new form means still empty.
     */
    private void buscarProcesso() {
        final DlgBuscaProcesso dlg = new DlgBuscaProcesso(getTransacao(), new DlgBuscaProcesso.Callback() {
            @Override
            public void acao(DlgBuscaProcesso.Processo processoTemp) {
                if (processoTemp != null) {

                    EstimativaCad.this.processo = processoTemp;
                    // The id is replaced by its quoted form once, here, because every later query
                    // concatenates getId_processo() directly.
                    processoTemp.setId_processo(Util.quotarStr(processoTemp.getId_processo()));

                    exibirProcesso(processoTemp);
                    tblItem.requestFocus();

                }
            }
        });
        dlg.setExibirProcessosComItens(true);
        dlg.setJustNonEstimatedProcesses(true);
        dlg.setVisible(true);
    }

    /**
     * Item grid, created in iniciarTabela. Model columns: 0 item order or lot id, 1 quantity, 2
     * material code, 3 description, 4 unit, 5 unit price, 6 total, 7 lot id. Column 7 is removed
     * from the view but kept in the model.
     */
    private JTable tblItem;
    /**
     * Editor for the unit price column, limited to four fraction digits.
     */
    private EddyNumericField edtValor;
    private EddyTableModel eddyModel;
    /**
     * Maps grid keys and link clicks to inserirItem, salvarItem, cancelarItem, removerItem and
     * alterarItem, and tracks whether a row is being edited.
     */
    private ModeloTeclas modeloTeclas;

    /**
     * Rebuilds the round combo from the distinct ID_ESTIMATIVA values stored for the process's
     * items, in ascending order. Each entry shows its number followed by ª rodada and holds that
     * number as an Integer. Any failure is rethrown unchecked.
     */
    private void preencherEstimativas() {
        txtEstimativa.removeAllItems();
        String sql = "select DISTINCT(LE.ID_ESTIMATIVA) FROM OBTANIX_ESTIMATIVA LE "
                + " WHERE ID_PROCESSO_ITEM IN (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO = " + processo.getId_processo()
                + " and ID_MODALIDADE = " + processo.getId_modalidade()
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " and ID_EXERCICIO = " + Global.exercicio + ")\n"
                + "order by 1";

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias("" + rs.getInt(1) + "ª rodada");
                v.setValor(rs.getInt(1));
                txtEstimativa.addItem(v);
            }
            // A process with no stored estimates still needs a round to edit, so round 1 is
            // offered and the combo is never left empty here.
            if (txtEstimativa.getItemCount() == 0) {
                Valor v = new Valor();
                v.setAlias("1ª rodada");
                v.setValor(1);
                txtEstimativa.addItem(v);
            }
            // Closing the statement also closes the result set it produced.
            rs.getStatement().close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The new round number is the current entry count plus one: with rounds 1 and 2 listed, it
     * adds 3 and selects it. The round exists only in the combo until a price is saved under it.
     */
    public void inserirRodadas() {
        Valor v = new Valor();
        v.setValor(txtEstimativa.getItemCount() + 1);
        v.setAlias("" + v.getValor() + "ª rodada");
        txtEstimativa.addItem(v);
        txtEstimativa.setSelectedIndex(txtEstimativa.getItemCount() - 1);
    }

    // Bloco de código antigo
    @Deprecated
    public void inserirCotacoesOld() {
        // Older import. It reads only the first requisition linked through the memorial and turns
        // each of its suppliers into a round, starting at 1 and adding a combo entry for the
        // second and later suppliers. Quote rows are matched to grid rows purely by position: the
        // i-th quote in ID_REGRCMS order is written to chaveItem.get(i). Errors are printed. When
        // a requisition is found, the grid and total are reloaded at the end.
        String itens_processo = chaveItem.toString().replace("[", "");
        // chaveItem prints as [7, 9]; stripping both brackets leaves 7, 9 for the IN list.
        itens_processo = itens_processo.replace("]", "");
        String sql = "SELECT R.ID_RCMS"
                + " FROM OBTANIX_MEMORIAL_RCMS R "
                + " WHERE R.ID_PROCESSO_ITEM IN (" + itens_processo + ")";

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                sql = "SELECT F.ID_FORNECEDOR FROM RCMS_FORNECEDOR F"
                        + " WHERE F.ID_RCMS = " + rs.getInt(1)
                        + " AND F.ID_EXERCICIO = " + Global.exercicio
                        + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

                // The suppliers of that requisition; each one becomes a round.
                ResultSet rs1 = getTransacao().createStatement().executeQuery(sql);
                try {
                    int id_estimativa = 1;
                    while (rs1.next()) {
                        if (id_estimativa > 1) {
                            inserirRodadas();
                        }

                        // Adiciona os códigos de material desse fornecedor
                        sql = "select ID_MATERIAL from rcms_item"
                                + " WHERE ID_RCMS = " + rs.getInt(1)
                                + " AND ID_EXERCICIO = " + Global.exercicio
                                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

                        ResultSet rsMat = getTransacao().createStatement().executeQuery(sql);
                        // rsMat walks the requisition's material codes in step with the quote
                        // rows. The code for the current quote is read, then the cursor advances
                        // for the next quote.
                        rsMat.next();

                        sql = "SELECT F.VALOR, I.QUANTIDADE, I.DESCRICAO FROM RCMS_FORNECE_ITEM F"
                                + " INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = F.ID_REGRCMS "
                                + " WHERE F.ID_FORNECEDOR = " + rs1.getInt(1)
                                + " AND F.ID_RCMS = " + rs.getInt(1)
                                + " AND F.ID_EXERCICIO = " + Global.exercicio
                                + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                + " ORDER BY I.ID_REGRCMS ";

                        ResultSet rs2 = getTransacao().createStatement().executeQuery(sql);
                        try {
                            int i = 0;
                            while (rs2.next()) {

                                // Verifica a quantidade na RCMS desse fornecedor bate com a quantidade no memorial
                                sql = "SELECT count(1) FROM RCMS_FORNECE_ITEM F"
                                        + " INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = F.ID_REGRCMS "
                                        + " WHERE F.ID_FORNECEDOR = " + rs1.getInt(1)
                                        + " AND F.ID_RCMS = " + rs.getInt(1)
                                        + " AND F.ID_EXERCICIO = " + Global.exercicio
                                        + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                        + " and I.ID_MATERIAL = " + Util.quotarStr(rsMat.getString(1));

                                rsMat.next();

                                ResultSet rsMat2 = getTransacao().createStatement().executeQuery(sql);
                                rsMat2.next();
                                double vl_unitario = 0;
                                // A price is taken only when the supplier quoted the current
                                // material. It is the quoted total over the quantity, so 100.0 for
                                // 4 units gives 25.0; otherwise 0 is stored.
                                if (rsMat2.getInt(1) > 0) {
                                    vl_unitario = rs2.getDouble(1) / rs2.getDouble(2);
                                }
                                sql = "select count(*) from OBTANIX_ESTIMATIVA where ID_PROCESSO_ITEM = " + chaveItem.get(i) + " and ID_ESTIMATIVA = " + id_estimativa;

                                ResultSet rs3 = getTransacao().createStatement().executeQuery(sql);
                                rs3.next();
                                // A count of 0 means this item has no price in this round yet, so
                                // a row is inserted; otherwise the existing row is updated.
                                boolean inserir = (rs3.getInt(1) == 0);
                                rs3.getStatement().close();

                                if (inserir) {
                                    sql = "insert into OBTANIX_ESTIMATIVA (ID_PROCESSO_ITEM, ID_ESTIMATIVA, PRECO_UNITARIO) VALUES ("
                                            + chaveItem.get(i) + ", " + id_estimativa + ", " + vl_unitario
                                            + ")";

                                } else {
                                    sql = "update OBTANIX_ESTIMATIVA set "
                                            + " PRECO_UNITARIO = " + vl_unitario
                                            + " where ID_PROCESSO_ITEM = " + chaveItem.get(i)
                                            + " and ID_ESTIMATIVA = " + id_estimativa;
                                }
                                acesso.executarUpdate(getTransacao(), sql);
                                i++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        id_estimativa++;
                    }
                } catch (Exception sqle) {
                    sqle.printStackTrace();
                }
                // The grid is reloaded in item order, and the total is recomputed from what was
                // just written.
                preencherTabela(0);
                preencherValorEstimado();
            }
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Imports supplier quotes. Each supplier of each requisition of the process gets the next
     * round number, and every requisition item it quoted has its unit price written to the
     * matching process items, and to their lots in lot mode. Rounds are counted across all
     * requisitions, so two requisitions with three suppliers each give rounds 1 to 6. Failures for
     * one item or supplier are printed and skipped. The connection from acesso is committed at the
     * end.
     */
    public void inserirCotacoes() {
        String itens_processo = Util.colocarVirgula(chaveItem);
        // In lot mode the requisitions come from three sources joined by UNION: requisitions
        // pointing at the process, requisitions linked to its items through the memorial, and
        // requisitions linked through lots. The first two sources skip non-positive ids and rows
        // marked EXCLUIDA = 'S'. Outside lot mode, only the memorial links of the items now in the
        // grid are used.
        String sql_rcms = islote
                ? "SELECT DISTINCT R.ID_RCMS, R.ID_EXERCICIO \n"
                + "FROM RCMS R \n"
                + "WHERE R.ID_OBTANIX = " + processo.getId_processo() + "\n"
                + "    AND R.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "    AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND R.ID_RCMS > 0 \n"
                + "    AND R.EXCLUIDA <> 'S'\n"
                + "UNION \n"
                + "SELECT LMR.ID_RCMS, LMR.ID_EXERCICIO \n"
                + "FROM OBTANIX_MEMORIAL_RCMS LMR \n"
                + "    INNER JOIN RCMS R ON R.ID_RCMS = LMR.ID_RCMS \n"
                + "        AND R.ID_ORGAO = LMR.ID_ORGAO \n"
                + "        AND R.ID_eXERCICIO = LMR.ID_EXERCICIO \n"
                + "        AND R.ID_RCMS > 0 \n"
                + "        AND R.EXCLUIDA <> 'S' \n"
                + "        AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "WHERE LMR.ID_PROCESSO_ITEM IN(SELECT LPI.ID_PROCESSO_ITEM \n"
                + "                               FROM OBTANIX_PROCESSO_ITEM LPI \n"
                + "                               WHERE LPI.ID_PROCESSO LIKE " + processo.getId_processo() + "\n"
                + "                                   AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "                                   AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ") \n"
                + "UNION \n"
                + "SELECT LLR.ID_RCMS, COALESCE(LLR.ID_EXERCICIO, LPI.ID_EXERCICIO) \n"
                + "FROM OBTANIX_LOTE_RCMS LLR \n"
                + "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LLR.ID_PROCESSO_ITEM \n"
                + "WHERE LLR.ID_PROCESSO_ITEM IN(SELECT LPI.ID_PROCESSO_ITEM \n"
                + "                              FROM OBTANIX_PROCESSO_ITEM LPI \n"
                + "                              WHERE LPI.ID_PROCESSO LIKE " + processo.getId_processo() + "\n"
                + "                                  AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "                                  AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ") \n"
                : "SELECT DISTINCT R.ID_RCMS, R.ID_EXERCICIO"
                + " FROM OBTANIX_MEMORIAL_RCMS R "
                + " WHERE R.ID_PROCESSO_ITEM IN (" + itens_processo + ")";

        try{

            // Recupera as requisições do processo
            List<Integer[]> requisicoes = new ArrayList<>();

            // All (requisition, exercise) pairs are gathered before the main loop because the
            // fallback match for an unmatched item needs the whole set. The same query is then run
            // again to drive the loop.
            ResultSet rs = getTransacao().createStatement().executeQuery(sql_rcms);
            while(rs.next()){
                requisicoes.add(new Integer[]{rs.getInt(1), rs.getInt(2)});
            }
            rs.close();

            rs = getTransacao().createStatement().executeQuery(sql_rcms);

            // id_estimativa também indica a rodada da estimativa
            int id_estimativa = 0;
            // id_estimativa starts at 0 and is pre-incremented per supplier, so the first supplier
            // writes round 1. The test below passes for every supplier, so each supplier also
            // appends a round to the combo.
            while (rs.next()) {

                int rcms = rs.getInt(1);
                int id_exercicio = rs.getInt(2);

                // The suppliers that quoted this requisition.
                String sql = "SELECT F.ID_FORNECEDOR FROM RCMS_FORNECEDOR F"
                        + " WHERE F.ID_RCMS IN (" + rcms + ") "
                        + " AND F.ID_EXERCICIO = " + id_exercicio
                        + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                ResultSet rsForn = getTransacao().createStatement().executeQuery(sql);
                try {

                    while (rsForn.next()) {

                        if (++id_estimativa > 0) {
                            inserirRodadas();
                        }

                        // Adiciona os códigos de material desse fornecedor
                        sql = "SELECT ID_MATERIAL, DESCRICAO, QUANTIDADE "
                                + "FROM RCMS_ITEM "
                                + "WHERE ID_RCMS IN (" + rcms + ") \n"
                                + "    AND ID_EXERCICIO = " + id_exercicio + "\n"
                                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "ORDER BY ID_REGRCMS";

                        // Each requisition item is looked up in this supplier's quote, in entry
                        // order.
                        ResultSet rsItens = getTransacao().createStatement().executeQuery(sql);
                        while (rsItens.next()) {

                            // Recupera o valor unitário da cotação
                            sql = "SELECT F.VALOR, I.QUANTIDADE, I.DESCRICAO "
                                    + "\nFROM RCMS_FORNECE_ITEM F "
                                    + "\n    INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = F.ID_REGRCMS "
                                    + "\nWHERE F.ID_FORNECEDOR = " + rsForn.getInt(1) + "\n"
                                    + (rsItens.getString(1) != null ? "    AND I.ID_MATERIAL = " + Util.quotarStr(rsItens.getString(1)) + "\n" : "    AND I.DESCRICAO = " + Util.quotarStr(rsItens.getString(2)) + "\n")
                                    + "    AND I.QUANTIDADE = " + rsItens.getDouble(3) + "\n"
                                    + "    AND F.ID_RCMS IN(" + rcms + ")\n"
                                    + "    AND F.ID_EXERCICIO = " + id_exercicio + "\n"
                                    + "    AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "ORDER BY I.ID_REGRCMS ";

                            // The quote line is found by material code, or by description when the
                            // item has no code, and it must have the same quantity as the
                            // requisition item.
                            ResultSet rsItensForn = getTransacao().createStatement().executeQuery(sql);

                            int id_processo_item = 0;
                            int id_lote_item = 0;

                            // When there is no direct quote line, a second query ties the
                            // supplier's quote to a process item through a memorial link with
                            // equal quantity and the same description, and takes that item's id
                            // straight away. Both queries return value and quantity first, so the
                            // price below can read either. If neither finds a row, the cursor has
                            // no current row, reading the price fails, and the catch below skips
                            // this item.
                            if (!rsItensForn.next()) {
                                sql = "SELECT F.VALOR, I.QUANTIDADE, PI.ID_PROCESSO_ITEM "
                                        + "\nFROM RCMS_FORNECE_ITEM F "
                                        + "\n    INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = F.ID_REGRCMS "
                                        + "\n    INNER JOIN OBTANIX_MEMORIAL_RCMS MR ON MR.ID_RCMS = f.ID_RCMS "
                                        + "\n        AND MR.QUANTIDADE = I.QUANTIDADE "
                                        + "\n    INNER JOIN OBTANIX_PROCESSO_ITEM PI ON PI.ID_PROCESSO_ITEM = MR.ID_PROCESSO_ITEM "
                                        + "\n        AND I.DESCRICAO = PI.DESCRICAO "
                                        + "\nWHERE F.ID_FORNECEDOR = " + rsForn.getInt(1) + "\n"
                                        + "    AND I.DESCRICAO = " + Util.quotarStr(rsItens.getString(2).trim()) + "\n"
                                        + "    AND F.ID_RCMS IN(" + rcms + ")\n"
                                        + "    AND F.ID_EXERCICIO = " + id_exercicio + "\n"
                                        + "    AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                        + "ORDER BY I.ID_REGRCMS";

                                rsItensForn = getTransacao().createStatement().executeQuery(sql);
                                if (rsItensForn.next()) {
                                    id_processo_item = rsItensForn.getInt(3);
                                }
                            }

                            try {

                                // One quote can be written to several process items and, in lot
                                // mode, to several lots, so the ids are collected in lists. In lot
                                // mode, entry i of each list forms a pair.
                                List<Integer> ids_processo_item = new ArrayList<>();
                                List<Integer> ids_lote_item = new ArrayList<>();

                                if (id_processo_item != 0) {
                                    ids_processo_item.add(id_processo_item);
                                }

                                // Recupera do obtanix_processo_item o id do item
                                // do processo que é igual ao da RCMS
                                if (id_processo_item == 0) {

                                    // In lot mode, every lot of the process with the same material
                                    // code (or description) is looked up. Otherwise the query
                                    // takes process items with that code or description whose
                                    // combined quantity in the process equals the requested
                                    // quantity. For example, items of 6 and 4 units of a material
                                    // match a requisition for 10, and both receive the quote's
                                    // price.
                                    sql = islote
                                            ? "SELECT L.ID_PROCESSO_ITEM, L.ID_LOTE_ITEM  \n"
                                            + "	FROM OBTANIX_PROCESSO_LOTE L \n"
                                            + "		INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = L.ID_PROCESSO_ITEM \n"
                                            + "WHERE I.ID_PROCESSO = " + processo.getId_processo() + "\n"
                                            + "     AND I.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                            + "	    AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                            + "	    AND I.ID_EXERCICIO = " + Global.exercicio + "\n"
                                            + "     AND " + (rsItens.getString(1) != null ? "L.ID_MATERIAL = " + Util.quotarStr(rsItens.getString(1)) : "L.DESCRICAO = " + Util.quotarStr(rsItens.getString(2)))
                                            : "SELECT I.ID_PROCESSO_ITEM \n"
                                            + "FROM OBTANIX_PROCESSO_ITEM I \n"
                                            + "WHERE " + (rsItens.getString(1) != null ? "ID_MATERIAL = " + Util.quotarStr(rsItens.getString(1)) : "DESCRICAO = " + Util.quotarStr(rsItens.getString(2))) + "\n"
                                            + "    AND (SELECT SUM(QUANTIDADE) \n"
                                            + "             FROM OBTANIX_PROCESSO_ITEM L \n"
                                            + "             WHERE L.ID_PROCESSO = I.ID_PROCESSO \n"
                                            + "                 AND L.ID_MODALIDADE = I.ID_MODALIDADE \n"
                                            + "                 AND L.ID_ORGAO = I.ID_ORGAO \n"
                                            + "                 AND L.ID_EXERCICIO = I.ID_EXERCICIO \n"
                                            + "                 AND " + (rsItens.getString(1) != null ? "L.ID_MATERIAL = I.ID_MATERIAL" : "L.DESCRICAO = I.DESCRICAO") + "\n"
                                            + "             GROUP BY " + (rsItens.getString(1) != null ? "L.ID_MATERIAL" : "L.DESCRICAO") + ") = " + rsItens.getDouble(3) + "\n"
                                            + "    AND I.ID_PROCESSO = " + processo.getId_processo() + "\n"
                                            + "    AND I.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                            + "    AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                            + "    AND I.ID_EXERCICIO = " + Global.exercicio;

                                    ResultSet rsObtanix = getTransacao().createStatement().executeQuery(sql);
                                    if (rsObtanix.next()) {

                                        // The first match is always added. In lot mode the inner
                                        // loop takes the remaining rows and leaves nothing for the
                                        // outer loop; without lots the outer loop takes them. In
                                        // lot mode, id_lote_item keeps the first row's lot.
                                        ids_processo_item.add(id_processo_item = rsObtanix.getInt("ID_PROCESSO_ITEM"));
                                        if (islote) {

                                            ids_lote_item.add(id_lote_item = rsObtanix.getInt("ID_LOTE_ITEM"));

                                            // Cadastra valor para mais de um lote
                                            while (rsObtanix.next()) {
                                                ids_processo_item.add(rsObtanix.getInt("ID_PROCESSO_ITEM"));
                                                ids_lote_item.add(rsObtanix.getInt("ID_LOTE_ITEM"));
                                            }
                                        }

                                        // Cadastra valor para mais de um item e mais de 
                                        // um lote, se seja o caso
                                        while (rsObtanix.next()) {

                                            ids_processo_item.add(id_processo_item = rsObtanix.getInt("ID_PROCESSO_ITEM"));
                                            if (islote) {

                                                ids_lote_item.add(id_lote_item = rsObtanix.getInt("ID_LOTE_ITEM"));

                                                // Cadastra valor para mais de um lote
                                                while (rsObtanix.next()) {
                                                    ids_processo_item.add(rsObtanix.getInt("ID_PROCESSO_ITEM"));
                                                    ids_lote_item.add(rsObtanix.getInt("ID_LOTE_ITEM"));
                                                }
                                            }
                                        }
                                    } else {

                                        // Total do material no memorial, usado na mensagem de divergência
                                        double qtd_material = 0;
                                        // The memorial total for the material is used only in the
                                        // alert text below. If it cannot be read, an error is
                                        // shown and the total stays at 0.
                                        try {

                                            String sql_memorial = "SELECT SUM(QUANTIDADE) as TOTAL "
                                                    + "\n             FROM OBTANIX_PROCESSO_ITEM L "
                                                    + "\n             WHERE L.ID_PROCESSO = " + processo.getId_processo() + "\n"
                                                    + "                 AND L.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                                    + "                 AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                                    + "                 AND L.ID_EXERCICIO = " + Global.exercicio
                                                    + "                 AND L.ID_MATERIAL = " + Util.quotarStr(rsItens.getString(1))
                                                    + "             GROUP BY L.ID_MATERIAL";

                                            ResultSet qryTotalMemorial = acesso.getQuery(sql_memorial);
                                            if (qryTotalMemorial.next()) {
                                                qtd_material = qryTotalMemorial.getDouble("TOTAL");
                                            }
                                            qryTotalMemorial.close();

                                        } catch (Exception ex) {

                                            Util.mensagemErro("Erro ao verificar quantidade total do material no Memorial Descritivo");
                                            ex.printStackTrace();
                                        }

                                        // Builds an OR filter over every requisition of the
                                        // process. With the pairs (5, a) and (8, b) it reads
                                        // AND((R.ID_RCMS = 5 AND R.ID_EXERCICIO = a) OR (R.ID_RCMS
                                        // = 8 AND R.ID_EXERCICIO = b) )), where the last
                                        // parenthesis closes the subquery it ends. The list is
                                        // never empty here, since this code runs only while
                                        // reading rows of that same query.
                                        String requisicoes_processo = "";

                                        for (Integer[] requisicao : requisicoes) {
                                            if (requisicoes_processo.isEmpty()) {
                                                requisicoes_processo += "    AND((R.ID_RCMS = " + requisicao[0] + " AND R.ID_EXERCICIO = " + requisicao[1] + ") \n";
                                            } else {
                                                requisicoes_processo += "    OR (R.ID_RCMS = " + requisicao[0] + " AND R.ID_EXERCICIO = " + requisicao[1] + ") \n";
                                            }
                                        }
                                        requisicoes_processo += "))";

                                        // Second chance: process items of this material are taken
                                        // when the material's total in the process equals its
                                        // total over all the process's requisitions. Items of 6
                                        // and 4 units against requisitions of 7 and 3 units both
                                        // total 10, so both items are returned and receive this
                                        // quote.
                                        String sql_sum_qtd = "SELECT LPI.ID_PROCESSO_ITEM \n"
                                                + "FROM OBTANIX_PROCESSO_ITEM LPI \n"
                                                + "WHERE LPI.ID_MATERIAL =" + Util.quotarStr(rsItens.getString(1)) + "\n"
                                                + "    AND LPI.ID_PROCESSO = " + processo.getId_processo() + "\n"
                                                + "    AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                                + "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                                + "    AND LPI.ID_eXERCICIO = " + Global.exercicio + "\n"
                                                + "    group by LPI.ID_PROCESSO_ITEM ,LPI.ID_MATERIAL,LPI.DESCRICAO\n"
                                                + "\n HAVING "
                                                + "(SELECT sum(lpi.quantidade) \n"
                                                + "FROM OBTANIX_PROCESSO_ITEM LPI \n"
                                                + "WHERE LPI.ID_MATERIAL =" + Util.quotarStr(rsItens.getString(1)) + "\n"
                                                + "    AND LPI.ID_PROCESSO = " + processo.getId_processo() + "\n"
                                                + "    AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                                + "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                                + "    AND LPI.ID_eXERCICIO = " + Global.exercicio + ") "
                                                + "= (SELECT SUM(I.QUANTIDADE) \n"
                                                + "                        FROM RCMS R \n"
                                                + "                            INNER JOIN RCMS_ITEM I ON I.ID_RCMS = R.ID_RCMS \n"
                                                + "                                AND I.ID_ORGAO = R.ID_ORGAO \n"
                                                + "                                AND I.ID_EXERCICIO = R.ID_EXERCICIO \n"
                                                + "                        WHERE (I.ID_MATERIAL = LPI.ID_MATERIAL \n"
                                                + "                                OR I.ID_MATERIAL IS NULL AND I.DESCRICAO = LPI.DESCRICAO) \n"
                                                + "                            " + requisicoes_processo;

                                        try {

                                            ResultSet qryTotalMemorial = acesso.getQuery(sql_sum_qtd);
                                            if (qryTotalMemorial.next()) {

                                                ids_processo_item.add(id_processo_item = qryTotalMemorial.getInt("ID_PROCESSO_ITEM"));

                                                // Cadastra valor para mais de um item
                                                while (qryTotalMemorial.next()) {
                                                    ids_processo_item.add(id_processo_item = qryTotalMemorial.getInt("ID_PROCESSO_ITEM"));
                                                }
                                            }
                                            qryTotalMemorial.close();

                                        } catch (Exception ex) {

                                            Util.mensagemErro("Erro ao verificar requisições");
                                            ex.printStackTrace();
                                        }

                                        // Se não encontrou produto correspondente exibe mensagem de erro
                                        if (id_processo_item == 0) {
                                            // No item matched. The alert names the material, the
                                            // requisition and the requested quantity, and adds the
                                            // memorial total when it is above zero. The id list
                                            // stays empty, so nothing is written for this item.
                                            Util.mensagemAlerta("Erro ao importar estimativa da RCMS. "
                                                    + "\nDivergência nas quantidades requisitadas e especificadas no Memorial Descritivo. "
                                                    + "\n" + (rsItens.getString(1) != null ? "Código do material: " + rsItens.getString(1) + " - " + rsItens.getString(2) : "Descrição do material: " + rsItens.getString(2))
                                                    + "\nRequisição: " + rcms
                                                    + "\nQuantidade requisitada: " + rsItens.getDouble(3)
                                                    + (qtd_material > 0 ? "\nTotal do memorial: " + qtd_material : ""));
                                        }
                                    }
                                }

                                // The unit price read below is the quoted total over its quantity:
                                // 250.0 for 10 units gives 25.0.
                                double vl_unitario;
                                boolean inserir;
                                // One existence check decides between insert and update for every
                                // id in the lists. It uses id_processo_item and id_lote_item as
                                // the lookups above left them.
                                sql = "SELECT COUNT(ID_PROCESSO_ITEM) "
                                        + "\nFROM OBTANIX_ESTIMATIVA "
                                        + "\nWHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                                        + "    AND ID_LOTE_ITEM = " + id_lote_item + "\n"
                                        + "    AND ID_ESTIMATIVA = " + id_estimativa;

                                // Recupera o valor unitário da cotação
                                vl_unitario = rsItensForn.getDouble(1) / rsItensForn.getDouble(2);
                                ResultSet rs3 = getTransacao().createStatement().executeQuery(sql);
                                rs3.next();
                                inserir = (rs3.getInt(1) == 0);
                                rs3.getStatement().close();

                                List<String> scripts_insercao = new ArrayList<>();

                                if (inserir) {

                                    for (int i = 0; i < ids_processo_item.size(); i++) {

                                        int id_proc_item = ids_processo_item.get(i);
                                        // In lot mode, each item id is paired with the lot at the
                                        // same index. Without lots, or past the end of the lot
                                        // list, the single id_lote_item is used, which is 0
                                        // outside lot mode.
                                        int id_lot_item = (islote && i < ids_lote_item.size()) ? ids_lote_item.get(i) : id_lote_item;

                                        sql = "INSERT INTO OBTANIX_ESTIMATIVA (ID_PROCESSO_ITEM, ID_ESTIMATIVA, PRECO_UNITARIO, ID_LOTE_ITEM) "
                                                + "\nVALUES("
                                                + "" + id_proc_item + ", "
                                                + "" + id_estimativa + ", "
                                                + "" + vl_unitario + ", "
                                                + "" + id_lot_item
                                                + ")";

                                        scripts_insercao.add(sql);
                                    }

                                } else {

                                    for (int i = 0; i < ids_processo_item.size(); i++) {

                                        int id_proc_item = ids_processo_item.get(i);

                                        // The update also matches rows with a null ID_LOTE_ITEM,
                                        // so those estimates for the item and round are
                                        // overwritten as well.
                                        sql = "UPDATE OBTANIX_ESTIMATIVA set "
                                                + " PRECO_UNITARIO = " + vl_unitario
                                                + " where ID_PROCESSO_ITEM = " + id_proc_item
                                                + " and (ID_LOTE_ITEM = " + id_lote_item + " OR ID_LOTE_ITEM IS NULL)"
                                                + " and ID_ESTIMATIVA = " + id_estimativa;

                                        scripts_insercao.add(sql);
                                    }
                                }

                                // All writes go through getTransacao(). A failure here is caught
                                // per item, so the items already written for this supplier stay
                                // written.
                                for (String script : scripts_insercao) {
                                    acesso.executarUpdate(getTransacao(), script);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception sqle) {
                    sqle.printStackTrace();
                }
            }
            // The commit is reached only when the outer try completes. Per-item and per-supplier
            // failures were already caught, so their rows are simply absent.
            acesso.getConexao().commit();
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Reads the process number, the subject, and "modality id - name" for the given id and
     * modality, shows them, and disables the search link. The round list is then reloaded. When no
     * row matches, the fields keep their previous text but the rounds are still reloaded. Errors
     * are rethrown unchecked.
     */
    private void exibirProcesso(DlgBuscaProcesso.Processo processoTemp) {
        String sql = "select P.PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME from OBTANIX_PROCESSO P \n"
                + "inner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE\n"
                + "where P.ID_PROCESSO = " + processoTemp.getId_processo()
                + " and P.ID_MODALIDADE = " + processoTemp.getId_modalidade();

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
                lblBuscarProcesso.setEnabled(false);
            }
            rs.getStatement().close();

            preencherEstimativas();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Declares the four-part key of obtanix_processo in the order id_processo, id_modalidade,
     * id_exercicio, id_orgao, and loads the given values. getValor() follows that order, so index
     * 0 is the process id and index 1 the modality. Without a key, the search dialog opens; the
     * total is then computed only after a row is saved or quotes are imported.
     */
    private void iniciarCadastro(String[] conteudoPk) {
        super.setTabela("obtanix_processo");
        super.getChavePrimaria().addCampo("id_processo", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("id_modalidade", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_exercicio", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_orgao", Types.VARCHAR, null);
        super.setValor(conteudoPk);
        super.addContainer(pnlCentro);

        if (conteudoPk == null) {
            buscarProcesso();
            // A new form shows zero until a total is computed.
            txtValorEstimado.setText("0,0000");
        } else {
            lblBuscarProcesso.setEnabled(false);
            super.preencherCampos(true);
            processo = new DlgBuscaProcesso.Processo();
            processo.setId_modalidade(Integer.parseInt(getValor()[1]));
            processo.setId_processo(getValor()[0]);
            exibirProcesso(processo);
            preencherValorEstimado();
        }
    }

    /**
     * Recomputes the total estimate from the stored prices of every round. Rows arrive grouped by
     * item, and by lot in lot mode. The positive unit prices of a group are collected and, when
     * the group ends, turned into one item value that is added to medias; items with no positive
     * price add nothing. The sum of medias becomes estimated_value and the label text. Errors are
     * only printed, leaving the previous total in place.
     */
    private void preencherValorEstimado() {
        try {
            double valorEstimado = 0, quantidade_anterior = 0;
            new Funcao();

            // Without lots, each item joins all its estimate rows, one per round. An item with no
            // estimate of its own borrows the first stored price of another item of the same
            // process and material. The sort keeps the rows of one item next to each other.
            String sql = "SELECT LPI.unidade, LPI.descricao, LPI.quantidade, LPI.ID_PROCESSO_ITEM, \n"
                    + "          COALESCE(LE.PRECO_UNITARIO, (SELECT FIRST 1 ES.PRECO_UNITARIO \n"
                    + "                                                      FROM OBTANIX_ESTIMATIVA ES \n"
                    + "                                                          INNER JOIN OBTANIX_PROCESSO_ITEM LPRI ON LPRI.ID_PROCESSO_ITEM = ES.ID_PROCESSO_ITEM \n"
                    + "                                                              AND LPRI.ID_PROCESSO = LPI.ID_PROCESSO \n"
                    + "                                                              AND LPRI.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                    + "                                                              AND LPRI.ID_ORGAO = LP.ID_ORGAO \n"
                    + "                                                              AND LPRI.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                    + "                                                              AND LPRI.ID_MATERIAL = LPI.ID_MATERIAL)) AS PRECO_UNITARIO, \n"
                    + "          COALESCE(LE.id_estimativa, (SELECT FIRST 1 EST.ID_ESTIMATIVA \n"
                    + "          										      FROM OBTANIX_ESTIMATIVA EST \n"
                    + "          											          INNER JOIN OBTANIX_PROCESSO_ITEM PI ON PI.ID_PROCESSO = LPI.ID_PROCESSO \n"
                    + "          												          AND PI.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                    + "          												          AND PI.ID_ORGAO = LPI.ID_ORGAO \n"
                    + "          												          AND PI.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                    + "          												          AND PI.ID_MATERIAL = LPI.ID_MATERIAL \n"
                    + "          										     WHERE EST.ID_ESTIMATIVA IS NOT NULL)) AS ID_ESTIMATIVA, \n"
                    + "         LP.VL_ESTIMADO  \n"
                    + "FROM OBTANIX_PROCESSO_ITEM LPI \n"
                    + "    INNER JOIN OBTANIX_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n"
                    + "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                    + "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n"
                    + "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                    + "    LEFT JOIN OBTANIX_ESTIMATIVA LE ON LPI.ID_PROCESSO_ITEM = LE.ID_PROCESSO_ITEM \n"
                    + "WHERE LPI.ID_PROCESSO = " + processo.getId_processo() + "\n"
                    + "    AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                    + "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY LPI.DESCRICAO, LPI.ORDEM, LE.ID_ESTIMATIVA";

                // With lots, each lot of each item joins the estimates stored for that lot, and
                // the lot's own description and quantity are used.
                String sql_lotes = "SELECT LPI.UNIDADE, LPL.DESCRICAO, LPL.QUANTIDADE, \n"
                    + "               LPI.ID_PROCESSO_ITEM, LE.PRECO_UNITARIO, \n"
                    + "		  LE.ID_ESTIMATIVA, LP.VL_ESTIMADO, LPL.ID_LOTE_ITEM \n"
                    + "FROM OBTANIX_PROCESSO_LOTE LPL\n"
                    + "	INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM\n"
                    + " 	INNER JOIN OBTANIX_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n"
                    + "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                    + "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n"
                    + "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                    + "    LEFT JOIN OBTANIX_ESTIMATIVA LE ON LPI.ID_PROCESSO_ITEM = LE.ID_PROCESSO_ITEM \n"
                    + "        AND LE.ID_LOTE_ITEM = LPL.ID_LOTE_ITEM \n"
                    + "WHERE LPI.ID_PROCESSO = " + processo.getId_processo() + "\n"
                    + "    AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                    + "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY LPI.DESCRICAO, LPI.ORDEM, LE.ID_ESTIMATIVA";

            ResultSet qry = getTransacao().createStatement().executeQuery(islote ? sql_lotes : sql);
            List<Double> totais = new ArrayList<>();
            List<Double> medias = new ArrayList<>();
            List<Double> cotacoes_item = new ArrayList<>();

            int id_processo_item = 0;
            int id_lote_item = 0;
            while (qry.next()) {

                double valor_cotacao = qry.getDouble("PRECO_UNITARIO");

                // A new group starts when the item id changes, or the lot id in lot mode. The
                // first row always starts one because id_processo_item begins at 0.
                if (id_processo_item != qry.getInt("ID_PROCESSO_ITEM")
                        || (islote && id_lote_item != qry.getInt("ID_LOTE_ITEM"))) {

                    if (!cotacoes_item.isEmpty()) {

                        // Default mode averages the row totals. Quantity 10 with prices 2.5 and
                        // 3.0 gives totals 25 and 30, so (55 + 0.00001) / 2 + 0.00005, truncated
                        // to four places, is 27.5000.
                        for (double cotacao : cotacoes_item) {
                            totais.add(cotacao * quantidade_anterior);
                        }

                        double total = 0;
                        for (final Double total_t : totais) {
                            total += total_t;
                        }

                        total = total + 0.00001;

                        // Unit-price mode averages the prices first and then multiplies: (2.5 +
                        // 3.0) / 2 = 2.75, and times 10 that is 27.5000. The 0.00005 added before
                        // each four-place truncation makes it round at the fourth decimal.
                        if (Global.calcularEstimativaPorValorUnitario) {

                            double soma_cotacoes = 0;
                            for (double cotacao : cotacoes_item) {
                                soma_cotacoes += cotacao;
                            }
                            double media_dos_unitarios = Util.truncarValor(soma_cotacoes / cotacoes_item.size() + 0.00005, 4);
                            medias.add(Util.truncarValor((media_dos_unitarios * quantidade_anterior + 0.00005), 4));

                        } else {

                            medias.add(Util.truncarValor(total / totais.size() + 0.00005, 4));
                        }
                    }

                    cotacoes_item.clear();
                    totais.clear();

                    // The row that opens a group counts as that group's first price. Zero or
                    // missing prices never count.
                    if (valor_cotacao > 0) {
                        // Só considera cotações com valor unitário maior que zero
                        cotacoes_item.add(valor_cotacao);
                    }
                    
                } else if (valor_cotacao > 0) {
                    // Só considera cotações com valor unitário maior que zero
                    cotacoes_item.add(valor_cotacao);
                }

                // The id, lot and quantity are recorded after the group test, so
                // quantidade_anterior still holds the closed group's quantity when that group is
                // priced. Without lots, the lot id is fixed at -1 and ignored.
                id_processo_item = qry.getInt("ID_PROCESSO_ITEM");
                id_lote_item = (islote) ? qry.getInt("ID_LOTE_ITEM") : -1;
                quantidade_anterior = qry.getDouble("quantidade");
            }

            // The loop closes a group only when the next one starts, so the last group is priced
            // here. Its default branch averages price times quantity without the 0.00001 term: (25
            // + 30) / 2 + 0.00005 = 27.50005, giving 27.5000.
            if (!cotacoes_item.isEmpty()) {

                double soma_cotacoes = 0;
                for (double cotacao : cotacoes_item) {
                    soma_cotacoes += cotacao * quantidade_anterior;
                }

                if (Global.calcularEstimativaPorValorUnitario) {

                    soma_cotacoes = 0;
                    for (double cotacao : cotacoes_item) {
                        soma_cotacoes += cotacao;
                    }

                    double media_dos_unitarios = Util.truncarValor(soma_cotacoes / cotacoes_item.size() + 0.00005, 4);
                    medias.add(Util.truncarValor((media_dos_unitarios * quantidade_anterior + 0.00005), 4));

                } else {

                    medias.add(Util.truncarValor(soma_cotacoes / cotacoes_item.size() + 0.00005, 4));
                }

            }

            double sum = 0;
            for (double media_item : medias) {
                sum += media_item;
            }

            valorEstimado = sum;
            estimated_value = sum;
            
            // Shown as R$ using the #,##0.0000 pattern.
            txtValorEstimado.setText("R$ " + Util.formatarDecimal("#,##0.0000", valorEstimado));
            qry.getStatement().close();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Atualiza a média dos preços de um item específico
     *
     * @param old_price - Valor anterior (valor * qtd)
     * @param new_price - Novo valor
     * @param id_processo_item - ID do item do processo
     */
    private void refreshEstimatedValue(Double old_price, Double new_price, int id_processo_item) {
        try {

            //Recupera o valor anterior
            Double[] current_value = price_item.get(id_processo_item);   //[0] price - [1] # cotações
            estimated_value -= (current_value[0] / current_value[1]);

            //Calcula o novo valor (subtraindo o antigo e adicionando o novo)
            current_value[0] = (current_value[0] - old_price + new_price);

            //Adiciona as cotações
            if (old_price == 0 && new_price != 0) {

                current_value[1]++;

            } else if (old_price != 0 && new_price == 0) {

                //Exclui as cotações
                current_value[1]--;
            }

            // Remove para adicionar a nova média
            price_item.remove(id_processo_item);

            //Se os valores anteriores forem válidos ou houver cotação retorna
            //à hashtable
            if (current_value[1] > 0) {

                price_item.put(id_processo_item, current_value);

                //Adiciona a nova média ao valor estimado
                estimated_value += (current_value[0] / current_value[1]);
            }

        } catch (Exception e) {

            // Inicializa a hash com o valor e incrementa 
            // o número de cotações
            Double[] inicial_value = new Double[2];

            // Atribui o preço novo
            inicial_value[0] = new_price;
            // Atribui o número de cotações
            inicial_value[1] = 1.0;

            if (inicial_value[0] != 0) {

                price_item.put(id_processo_item, inicial_value);

                //Adiciona a nova média ao valor estimado
                estimated_value += new_price;
            }
        }

        //Define o valor estimado na tela
        txtValorEstimado.setText("R$ " + Util.formatarDecimal("#,##0.0000", estimated_value));
    }

    /**
     * Rolls back every uncommitted change of this form, saved rows and imported quotes included,
     * then closes. If the rollback fails, the error is rethrown and the form stays open.
     */
    private void cancelar() {
        try {
            getTransacao().rollback();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        fechar();
    }

    @Override
    public void fechar() {
        super.fechar();
        // The superclass closes first; only then is the caller's callback run.
        if (getCallback() != null) {
            getCallback().acao();
        }
    }

    /**
     * Asks whether to store the total in the process. Yes writes estimated_value, truncated to
     * four places, into vl_estimado; an error there is only printed. The commit runs on either
     * answer, so saved rows and imports are kept even when the total is not stored. Then either a
     * fresh process search starts or the form closes.
     */
    private void salvarRegistro(boolean novo) {

        Object[] options = {"Sim", "Não"};
        // The options are passed explicitly, so Sim returns 0 (YES_OPTION). Closing the dialog
        // returns -1 and skips the update.
        int n = JOptionPane.showOptionDialog(EstimativaCad.this,
                "Deseja salvar o valor estimado no Processo em questão?",
                "Confirmacao", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

        if (n == JOptionPane.YES_OPTION) {

            String sql = "update obtanix_processo set vl_estimado = " + Util.truncarValor(estimated_value, 4)
                    + " where id_processo=" + processo.getId_processo()
                    + " and id_modalidade=" + processo.getId_modalidade()
                    + " and id_orgao=" + Util.quotarStr(Global.Orgao.id)
                    + " and id_exercicio=" + Global.exercicio;

            try {
                Statement s = getTransacao().createStatement();
                s.executeUpdate(sql);
                s.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The commit runs whatever the answer; a commit failure is rethrown and the form stays
            // as it is.
            getTransacao().commit();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        if (novo) {
            // The grid and chaveItem are cleared together so they stay in step before the next
            // process is chosen.
            eddyModel.clearRows(true);
            chaveItem.clear();
            novoRegistro();
        } else {
            fechar();
        }
    }
    /**
     * Parallel to the grid rows: entry i is the ID_PROCESSO_ITEM of row i, repeated for each lot
     * row of the same item. salvarItem finds a row's item by this index, so the list must be
     * rebuilt whenever the grid is.
     */
    private final List<Integer> chaveItem = new ArrayList<Integer>();
    private EddyTableModel eddyModelDetail;

    /**
     * Rows cannot be added by hand, since the grid lists the process items; the status stays at
     * navigation.
     */
    private StatusTabela inserirItem() {
        return StatusTabela.NAVEGACAO;
    }
    /**
     * The row being edited. linhaAntiga below holds a copy of its cells taken when editing began,
     * used to restore the row on cancel.
     */
    private EddyTableModel.Row linhaEdicao;
    private EddyTableModel.Row linhaAntiga;

    /**
     * Starts editing the selected row. Its cells are copied to linhaAntiga, it is recolored, and
     * its unit price is emptied and made editable so a new price can be typed. Without a selection
     * an alert is shown and the status stays the same.
     */
    private StatusTabela alterarItem() {
        if (tblItem.getSelectedRow() != -1) {

            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());

            // Cria uma linha com cópia da linha de edição, para salvar o valor antigo
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            // Copies every cell value, including the hidden lot id, so a cancel can restore the
            // whole row.
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }

            // Muda a cor da linha
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            int i = eddyModel.getRowIndex(linhaEdicao);

            linhaEdicao.setCellData(5, "");
            linhaEdicao.getCell(5).setEditable(true);
            eddyModel.fireTableRowsUpdated(i, i);

            return StatusTabela.ALTERACAO;

        } else {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
    }

    /**
     * Writes each saved cell value back into the edited row.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * Leaves editing. A row that is not under alteration is removed from the grid. A row under
     * alteration gets its old values back, is made read-only and loses its colors. If the grid
     * ends up empty, inserirItem decides the status, which is again navigation.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            tblItem.editCellAt(-1, -1);
            if ((modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO)) {
                int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                // Se está alterando um item, recarregar a linha original
                // sem alteração.
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }

            linhaEdicao = null;

            // With no rows left, inserirItem supplies the status.
            if (eddyModel.getRowCount() == 0) {
                return inserirItem();
            }
        }

        return StatusTabela.NAVEGACAO;
    }

    /**
     * A row needs a value in column 0 (item order or lot id) and a chosen process before it can be
     * stored.
     */
    private boolean podeSalvarItem() {

        if (Util.extrairStr(linhaEdicao.getCell(0).getData()).trim().equals("")) {
            Util.mensagemAlerta("Selecione um!");
            return false;
        }

        if (processo == null) {
            Util.mensagemAlerta("Selecione um processo!");
            return false;
        }

        return true;
    }

    /**
     * Returns the selected round, or -1 while the combo is empty. Entries hold the Integer values
     * set by preencherEstimativas and inserirRodadas.
     */
    private int getIdEstimativa() {
        if (txtEstimativa.getSelectedItem() == null) {
            return -1;
        }
        return (Integer) ((Valor) txtEstimativa.getSelectedItem()).getValor();
    }

    /**
     * Stores the edited row's price under the selected round. The row's item comes from chaveItem
     * by row index, and its lot from hidden column 7. An existing estimate row is updated;
     * otherwise one is inserted. The total is then rebuilt from the database. Exactly one affected
     * row unlocks the row and returns navigation; 0 or several rows show an error and keep the
     * current status.
     */
    private StatusTabela salvarItem() {

        try {
            // Stopping the editor pushes the typed value into the model. When no editor is active,
            // getCellEditor returns null and the resulting exception is ignored.
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
            // erro de comitar dados não editados
        }

        if (!podeSalvarItem()) {
            return modeloTeclas.getStatusTabela();
        }

        try {

            int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
            int id_estimativa = getIdEstimativa();
            int id_processo_item = (Integer) (chaveItem.get(idx_edicao));
            // Non-lot rows never set column 7, so their estimates are stored and looked up with
            // lot 0.
            int id_lote_item = (linhaEdicao.getCell(7).getData() != null) ? Util.extrairInteiro(linhaEdicao.getCell(7).getData()) : 0;
            String vl_unitario = Util.parseSqlFloat(linhaEdicao.getCell(5).getData().toString());

            //calcula o valor da média atual 
            Double old_price = Util.parseBrStrToDouble(linhaAntiga.getCell(1).getData().toString()) * Util.parseBrStrToDouble(linhaAntiga.getCell(5).getData().toString());
            Double new_price = Util.parseBrStrToDouble(linhaEdicao.getCell(1).getData().toString()) * Util.parseBrStrToDouble(linhaEdicao.getCell(5).getData().toString());

            // The count is taken for the exact item, lot and round, so the same item can hold a
            // different price in each round and each lot.
            String sql = "select count(*) from OBTANIX_ESTIMATIVA where ID_PROCESSO_ITEM = " + id_processo_item
                    + " and ID_LOTE_ITEM = " + id_lote_item
                    + " and ID_ESTIMATIVA = " + id_estimativa;
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);

            rs.next();

            boolean inserir = (rs.getInt(1) == 0);
            rs.getStatement().close();

            if (inserir) {
                // como não há estimativa, e necessario inserir uma nova
                sql = "insert into OBTANIX_ESTIMATIVA (ID_PROCESSO_ITEM, ID_ESTIMATIVA, PRECO_UNITARIO, ID_LOTE_ITEM) VALUES ("
                        + id_processo_item + ", " + id_estimativa + ", " + vl_unitario + "," + id_lote_item
                        + ")";

            } else {

                // o preco ja esta cadastrado, facamos atualizacao
                sql = "update OBTANIX_ESTIMATIVA set "
                        + " PRECO_UNITARIO = " + vl_unitario
                        + " where ID_PROCESSO_ITEM = " + id_processo_item
                        + " and ID_LOTE_ITEM = " + id_lote_item
                        + " and ID_ESTIMATIVA = " + id_estimativa;
            }
            //salvamos e atualizamos o preço do orçamento
            int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
            // This runs before the affected-row check, so the total already includes the write
            // even when an error follows.
            preencherValorEstimado();

            if (itensAfetados == 0) {
                Util.mensagemErro("Nenhum item inserido.");
                return modeloTeclas.getStatusTabela();
            }
            if (itensAfetados > 1) {
                Util.mensagemErro("Múltiplos itens afetados.");
                return modeloTeclas.getStatusTabela();
            }

            // Only a successful single-row write makes the row read-only again and clears its edit
            // color.
            EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        // Clearing the edited row ends the edit, so cancelarItem has nothing to undo.
        linhaEdicao = null;
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Reloads the grid for the selected round, sorted by item order when ordering is 0 and by
     * description otherwise. Items with lots become one row per lot; other items become one row.
     * chaveItem is rebuilt alongside. Errors are rethrown unchecked.
     */
    private void preencherTabela(int ordering) {
        eddyModel.clearRows();
        chaveItem.clear();
        final int id_estimativa = getIdEstimativa();
        // With no round selected the grid is left empty, and processo is not read.
        if (id_estimativa == -1) {
            return;
        }
        
        // Each item's price is its estimate in this round. Failing that, for items with COTA set,
        // it is the first positive price in this round for the same material among items with the
        // same ID_ORGAO, ID_EXERCICIO and ID_MODALIDADE. Failing that, it is the first price in
        // this round for the same material in this process; otherwise 0. Result columns: 1
        // quantity, 2 material, 3 description, 4 price, 5 item id, 6 unit, 7 order, 8 requisition.
        String sql = "SELECT I.QUANTIDADE, COALESCE(I.ID_MATERIAL, LPL.ID_MATERIAL), I.DESCRICAO,\n"
                + "   COALESCE(LE.PRECO_UNITARIO, (CASE WHEN I.COTA IS NOT NULL THEN\n"
                + "                                    (SELECT FIRST 1 XE.PRECO_UNITARIO\n"
                + "                                        FROM OBTANIX_ESTIMATIVA XE\n"
                + "                                            INNER JOIN OBTANIX_PROCESSO_ITEM IE ON IE.ID_PROCESSO_ITEM = XE.ID_PROCESSO_ITEM\n"
                + "                                        WHERE IE.ID_MATERIAL = I.ID_MATERIAL\n"
                + "                                            AND XE.PRECO_UNITARIO IS NOT NULL\n"
                + "                                            AND XE.PRECO_UNITARIO > 0\n"
                + "                                            AND XE.ID_ESTIMATIVA = " + id_estimativa + "\n"
                + "                                            AND IE.ID_ORGAO = I.ID_ORGAO \n"
                + "                                            AND IE.ID_EXERCICIO = I.ID_EXERCICIO \n"
                + "                                            AND IE.ID_MODALIDADE = I.ID_MODALIDADE \n"
                + "                                            AND IE.ID_EXERCICIO = I.ID_EXERCICIO) \n"
                + "                                    ELSE NULL END), (SELECT FIRST 1 ES.PRECO_UNITARIO \n"
                + "                                                      FROM OBTANIX_ESTIMATIVA ES \n"
                + "                                                          INNER JOIN OBTANIX_PROCESSO_ITEM LPRI ON LPRI.ID_PROCESSO_ITEM = ES.ID_PROCESSO_ITEM \n"
                + "                                                              AND LPRI.ID_PROCESSO = I.ID_PROCESSO \n"
                + "                                                              AND LPRI.ID_MODALIDADE = I.ID_MODALIDADE \n"
                + "                                                              AND LPRI.ID_ORGAO = I.ID_ORGAO \n"
                + "                                                              AND LPRI.ID_EXERCICIO = I.ID_EXERCICIO \n"
                + "                                                              AND ES.ID_ESTIMATIVA = " + id_estimativa + "\n"
                + "                                                              AND LPRI.ID_MATERIAL = I.ID_MATERIAL),0),\n"
                + "I.ID_PROCESSO_ITEM,\n"
                + "   I.UNIDADE, I.ORDEM, R.ID_RCMS\n"
                + "FROM OBTANIX_PROCESSO_ITEM I\n"
                + "    LEFT JOIN OBTANIX_ESTIMATIVA LE ON I.ID_PROCESSO_ITEM=LE.ID_PROCESSO_ITEM\n"
                + "        AND LE.ID_ESTIMATIVA = " + id_estimativa + "\n"
                + "    LEFT JOIN OBTANIX_MEMORIAL_RCMS R ON R.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n"
                + "        AND R.ID_RCMS = I.ID_RCMS\n"
                + "LEFT JOIN OBTANIX_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n"
                + "		AND LE.ID_LOTE_ITEM = LPL.ID_LOTE_ITEM \n"
                + "WHERE I.ID_PROCESSO = " + processo.getId_processo() + "\n"
                + "    AND I.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "    AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND I.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "ORDER BY " + (ordering == 0 ? "I.ORDEM" : "I.DESCRICAO");

        try {
            int id_processo_item_anterior = 0;

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            while (rs.next()) {

                // The memorial and lot joins can return an item more than once, so a row whose
                // item id equals the previous one is skipped.
                if (id_processo_item_anterior == rs.getInt(5)) {
                    continue;
                }

                // Reset per item, so after the loop islote reflects whichever item was read last.
                islote = false;
                // The item's lot rows, each with its own quantity, code, description and the price
                // stored for that lot in this round.
                sql = "SELECT LPL.ID_LOTE_ITEM, LPL.QUANTIDADE, LPL.ID_MATERIAL, \n"
                        + "   LPL.DESCRICAO, LPI.UNIDADE, \n"
                        + "   (SELECT FIRST 1 XE.PRECO_UNITARIO \n"
                        + "        FROM OBTANIX_ESTIMATIVA XE \n"
                        + "            INNER JOIN OBTANIX_PROCESSO_LOTE LO ON LO.ID_PROCESSO_ITEM = XE.ID_PROCESSO_ITEM\n"
                        + "                AND LO.ID_LOTE_ITEM = XE.ID_LOTE_ITEM \n"
                        + "        WHERE XE.ID_LOTE_ITEM = LPL.ID_LOTE_ITEM \n"
                        + "            AND XE.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM \n"
                        + "            AND XE.ID_ESTIMATIVA = " + id_estimativa + ") AS ESTIMATIVA \n"
                        + "FROM OBTANIX_PROCESSO_LOTE LPL \n"
                        + "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM \n"
                        + "WHERE LPL.ID_PROCESSO_ITEM = " + rs.getInt("ID_PROCESSO_ITEM");

                ResultSet rsLote = getTransacao().createStatement().executeQuery(sql);
                while (rsLote.next()) {
                    islote = true;
                    EddyTableModel.Row r = eddyModel.addRow();
                    // Lot rows show the lot id in the Item column and keep it in hidden column 7,
                    // which salvarItem reads.
                    r.setCellData(0, rsLote.getInt("ID_LOTE_ITEM"));
                    r.setCellData(1, rsLote.getDouble("QUANTIDADE"));

                    String material = "";
                    if (rsLote.getString("ID_MATERIAL") != null) {
                        material = Util.mascarar("###.####", rsLote.getString("ID_MATERIAL"));
                    }

                    r.setCellData(2, material);
                    r.setCellData(3, rsLote.getString("DESCRICAO"));
                    r.setCellData(4, rsLote.getString("UNIDADE"));
                    r.setCellData(5, Util.parseSqlToBrFloat(rsLote.getDouble("ESTIMATIVA")));
                    // The total is price times quantity: a price of 2.5 on 10 units shows 25.
                    r.setCellData(6, Util.parseSqlToBrFloat(rsLote.getDouble("ESTIMATIVA") * rsLote.getDouble("QUANTIDADE")));
                    r.setCellData(7, rsLote.getInt("ID_LOTE_ITEM"));

                    // Each lot row records its parent item id, so salvarItem can find the item by
                    // row index.
                    chaveItem.add(rs.getInt("ID_PROCESSO_ITEM"));
                    id_processo_item_anterior = rs.getInt("ID_PROCESSO_ITEM");
                }
                rsLote.close();

                // Items without lots take their values from the main query, with ORDEM in column
                // 0.
                if (!islote) {
                    EddyTableModel.Row r = eddyModel.addRow();
                    r.setCellData(0, rs.getInt(7));
                    r.setCellData(1, Util.parseSqlToBrFloat(rs.getDouble(1)));
                    String material = "";
                    if (rs.getObject(2) != null) {
                        material = Util.mascarar("###.####", rs.getString(2));
                    }
                    r.setCellData(2, material);
                    r.setCellData(3, rs.getString(3));
                    r.setCellData(4, rs.getString(6));
                    r.setCellData(5, Util.parseSqlToBrFloat(rs.getDouble(4)));
                    r.setCellData(6, Util.parseSqlToBrFloat(rs.getDouble(1) * rs.getDouble(4)));
                    chaveItem.add(rs.getInt(5));
                    id_processo_item_anterior = rs.getInt(5);
                }
            }
            // All rows are added first; a single fireTableDataChanged then repaints the grid.
            rs.getStatement().close();
            eddyModel.fireTableDataChanged();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Rows cannot be removed; the status stays at navigation.
     */
    private StatusTabela removerItem() {
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Builds the item grid and its key model. Only the unit price column gets an editor. Column 7
     * is hidden from the view after widths and renderers are set, because the width loop runs over
     * all eight columns.
     */
    private void iniciarTabela() {

        // tabela
        tblItem = new JTable();
        // publica o modelo
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int lin, int col) {
                // Editing the quantity or the price recomputes the row total from the new value
                // and the other cell's current value, before super stores the edit. A price of 2,5
                // on a row of 10 units sets the total to 25.
                if (col == 1) {
                    double qtde = Util.parseBrStrToDouble(Util.extrairStr(object));
                    double vlunitario = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(lin, 5).getData()));
                    getCellAt(lin, 6).setData(Util.parseSqlToBrFloat(qtde * vlunitario));
                    eddyModel.fireTableCellUpdated(lin, 6);
                } else if (col == 5) {
                    double vlunitario = Util.parseBrStrToDouble(Util.extrairStr(object));
                    double qtde = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(lin, 1).getData()));
                    getCellAt(lin, 6).setData(Util.parseSqlToBrFloat(qtde * vlunitario));
                    eddyModel.fireTableCellUpdated(lin, 6);
                }
                super.setValueAt(object, lin, col);
            }
        };
        tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        // The numeric field used as the only cell editor, on column 5.
        edtValor = new EddyNumericField();
        edtValor.setMaximumFractionDigits(4);
        edtValor.setFont(new java.awt.Font("Dialog", 0, 11));
        // define colunas

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cód. material");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Unidade");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Valor unitário");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("ID_LOTE_ITEM");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        // Campos editáveis
        tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtValor));

        // Tamanho das colunas
        int tamanhoColunas[] = {12, 12, 12, 12, 12, 12, 12, 12};
        // One width and one renderer per column; the loop covers all eight because column 7 is
        // still in the view at this point.
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }

        // Hidden from the view but still in the model, so getCell(7) keeps working.
        tblItem.removeColumn(tblItem.getColumnModel()
                .getColumn(7));

        // modelo de teclas
        modeloTeclas = new ModeloTeclas() {
            // Each action of the key model is routed to this form's item method of the same role.
            public StatusTabela inserir() {
                return inserirItem();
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

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                // Repeated statuses are ignored. Otherwise Alterar is enabled only while
                // navigating, and Cancelar and Salvar only while inserting or altering;
                // btnSalvarFechar relies on this to detect an unsaved row.
                if (statusTabela == getStatusTabela()) {
                    return;
                }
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
        };
        // Installs the key model onto the item grid, so its keys and statuses apply there.
        modeloTeclas.instalar(tblItem);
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
     * Prepares the form for another process. It stops any cell edit, clears the fields of
     * pnlCentro, re-enables the search, empties the round combo, and drops processo before opening
     * the search. With the combo empty, preencherTabela stops at the -1 check before it reads
     * processo.
     */
    private void novoRegistro() {
        try {

            // Ignored when no cell is being edited, since getCellEditor then returns null.
            tblItem.getCellEditor().stopCellEditing();

        } catch (Exception e) {
        }

        Util.limparCampos(pnlCentro);
        lblBuscarProcesso.setEnabled(true);
        txtEstimativa.removeAllItems();
        processo = null;
        buscarProcesso();
    }
    /**
     * Maps an item id to its average positive unit price over all rounds; fillTableDetail refills
     * it on each visit.
     */
    private final Hashtable hashValues = new Hashtable();
    /**
     * True once the detail columns have been created.
     */
    private boolean initTable = false;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JTabbedPane jTabbedPane1;
    public componente.EddyLinkLabel lblAlphabetical;
    public componente.EddyLinkLabel lblAlterar;
    private componente.EddyLinkLabel lblBuscarProcesso;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblCotacao;
    public componente.EddyLinkLabel lblInserir;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCentro1;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JPanel pnlTopo1;
    private javax.swing.JScrollPane scrlItem;
    private javax.swing.JTable tblDetail;
    private javax.swing.JTextField txtCodigo;
    private javax.swing.JComboBox txtEstimativa;
    private javax.swing.JTextField txtModalidade;
    private javax.swing.JTextField txtObjeto;
    private javax.swing.JLabel txtValorEstimado;

    // End of variables declaration//GEN-END:variables
    private void initTableDetail() {
        // Creates a fresh model for the five detail columns, from RCMS to Valor Estimado, and sets
        // their preferred widths.
        eddyModelDetail = new EddyTableModel();
        tblDetail.setFont(new java.awt.Font("Dialog", 1, 13));
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("RCMS");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModelDetail.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Destino");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModelDetail.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Solicitante");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModelDetail.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ficha Orçamentária");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModelDetail.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Estimado");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModelDetail.addColumn(c);

        tblDetail.setModel(eddyModelDetail);
        int tamanhoColunas[] = {30, 100, 100, 30, 30};
        for (int i = 0; i < tblDetail.getColumnModel().getColumnCount(); i++) {
            tblDetail.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDetail.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Sums, per requisition, the requested quantity of each linked item times that item's average
     * price. The averages are read first from OBTANIX_ESTIMATIVA, counting only positive prices.
     * Each memorial link then adds to its requisition's row, creating the row the first time that
     * requisition appears. Query errors are printed, and the table keeps what was filled so far.
     */
    private void fillTableDetail() {
        hashValues.clear();
        Hashtable<Integer, Integer> hashRCMS = new Hashtable<Integer, Integer>();
        eddyModelDetail.clearRows();
        String sql = "select avg(preco_unitario), id_processo_item from obtanix_estimativa "
                + "where id_processo_item in (select id_processo_item from obtanix_processo_item where id_processo=" + processo.getId_processo()
                + " and id_modalidade=" + processo.getId_modalidade()
                + " and id_orgao=" + Util.quotarStr(Global.Orgao.id)
                + " and id_exercicio=" + Global.exercicio + ") "
                + " and preco_unitario > 0 "
                + " group by 2 order by 2";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                // Items with no positive price get no entry at all.
                hashValues.put(qry.getInt(2), qry.getDouble(1));
            }
            qry.getStatement().close();
            qry.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        // Every memorial link of the process's items, with requisition, destination name,
        // requester and budget record. The left joins keep links whose requisition or destination
        // is missing.
        sql = "select lmr.id_processo_item, lmr.id_rcms, lmr.quantidade, d.nome, r.requerente, r.id_ficha \n"
                + " FROM obtanix_memorial_rcms lmr INNER JOIN obtanix_processo_item lpi on lmr.id_processo_item=lpi.id_processo_item\n"
                + " LEFT join RCMS r on (lmr.id_rcms=r.id_rcms and r.id_exercicio=lpi.id_exercicio and r.id_orgao=lpi.id_orgao)\n"
                + " LEFT JOIN ESTOQUE_DESTINO d on r.id_destino=d.id_destino"
                + " where lpi.id_processo=" + processo.getId_processo()
                + " and lpi.id_modalidade=" + processo.getId_modalidade()
                + " and lpi.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                + " and lpi.id_exercicio=" + Global.exercicio
                + " order by 2";

        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {

                // hashRCMS maps a requisition id to its detail row, so later links of the same
                // requisition add to that row.
                if (hashRCMS.get(qry.getInt(2)) == null) {
                    EddyTableModel.Row r = eddyModelDetail.addRow();
                    r.setCellData(0, qry.getInt(2));
                    r.setCellData(1, qry.getString(4));
                    r.setCellData(2, qry.getString(5));
                    r.setCellData(3, qry.getString(6));
                    r.setCellData(4, 0);
                    hashRCMS.put(qry.getInt(2), eddyModelDetail.getRowCount() - 1);
                }

                // The running total is parsed back from the cell. Requisition 12 with item A (3
                // units, average 2.0) and item B (5 units, average 1.5) ends at 6.0 + 7.5 = 13.5.
                Double old_value = 0.0;
                int line = (Integer) hashRCMS.get(qry.getInt(2));
                try {
                    old_value = Util.parseBrStrToDouble(eddyModelDetail.getValueAt(line, 4).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Double new_value = 0.0;
                try {
                    // An item with no positive price has no entry, so the unboxing fails. The
                    // empty catch keeps new_value at 0, and the row total is unchanged.
                    new_value = qry.getDouble(3) * ((Double) hashValues.get(qry.getInt(1)));
                } catch (Exception ex) {
                }

                eddyModelDetail.setValueAt(Util.parseSqlToBrFloat(old_value + new_value), line, 4);
                eddyModelDetail.fireTableRowsUpdated(line, line);
            }
            qry.getStatement().close();
            qry.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        // Estimated values are drawn in dark red.
        for (int i = 0; i < eddyModelDetail.getRowCount(); i++) {
            eddyModelDetail.getCellAt(i, 4).setForeground(new Color(119, 0, 0));
        }

    }

    /**
     * The label names the order a click will apply, so after each reload it switches to the other
     * order.
     */
    private void SwapOrderButton() {
        if (lblAlphabetical.getText().equals("Ordem Original")) {
            lblAlphabetical.setText("Ordem Alfabética");
        } else {
            lblAlphabetical.setText("Ordem Original");
        }
    }
}
