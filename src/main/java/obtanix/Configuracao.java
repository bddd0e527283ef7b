/*
 * Swing form that edits the single settings row of OBTANIX_CONFIGURACAO, the row whose
 * ID_CONFIGURACAO is 1. The constructor builds every widget in initComponents and then fills them
 * in iniciarCadastro from one SELECT. salvarRegistro writes them all back in one UPDATE, commits,
 * hands acesso to Global.atualizaConfiguracao and closes. Older settings are stored as integers
 * 1/0, newer ones as 'S'/'N' strings, and the load and save code must use the same encoding for
 * each column. Two checkboxes enable or disable the fields that depend on them. Closing by either
 * button goes through fechar, which runs the optional callback after the form closes.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.DlgConexaoPostgres;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;

/**
 * Settings screen built on ModeloCadastro, which supplies the getTransacao connection used for the
 * load, commit and rollback, and the base fechar that this class overrides. Each widget maps to
 * one column of the configuration row, so adding a setting means touching the SELECT, the load
 * block and the UPDATE together.
 */
public class Configuracao extends ModeloCadastro {

    /**
     * Optional hook run by fechar after the form closes, on save and on cancel alike. It may be
     * null. Because fechar reads it at call time, a value given to setCallback later still takes
     * effect at the next close.
     */
    private Callback callback;
    /**
     * Same Acesso given to the superclass. It runs the UPDATE through executarSQL, supplies
     * getUltimaMensagem for error text, is handed to DlgConexaoPostgres for the debt-check
     * connection, and is passed to Global.atualizaConfiguracao after a load and after a successful
     * save.
     */
    private final Acesso acesso;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnProcurar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.ButtonGroup buttonGroup3;
    private javax.swing.ButtonGroup buttonGroup4;
    private javax.swing.ButtonGroup buttonGroup5;
    /**
     * Holds the two price-reference radio buttons so selecting one clears the other.
     * PRECO_REFERENCIA stores which one is on as 0 or 1.
     */
    private javax.swing.ButtonGroup buttonGroup6;
    /**
     * Stored as 'S'/'N' in HABILITAR_BLL. Its selection decides whether txtURLBLL is editable,
     * through cbHabilitarBLLStateChanged and the explicit setEnabled done at load.
     */
    private javax.swing.JCheckBox cbHabilitarBLL;
    private javax.swing.JCheckBox chkAgruparFornecedores;
    private javax.swing.JCheckBox chkAtaComissaoAudesp;
    private javax.swing.JCheckBox chkAtualizarSituacaoAtaRegistro;
    private javax.swing.JCheckBox chkAtualizarSituacaoContrato;
    private javax.swing.JCheckBox chkBPS;
    private javax.swing.JCheckBox chkBloquearExecucao;
    private javax.swing.JCheckBox chkBuscaFornecedor;
    private javax.swing.JCheckBox chkCotaEpp;
    private javax.swing.JCheckBox chkCotaReservada;
    private javax.swing.JCheckBox chkCriterioJulgamentoMedia;
    /**
     * Backed by the integer column DEBITO_FORNECEDOR, read as 1/0. Ticking it in this session
     * opens a Postgres connection check and the tick is undone if no connection results.
     */
    private javax.swing.JCheckBox chkDebitoFornecedores;
    private javax.swing.JCheckBox chkDestinoOF;
    private javax.swing.JCheckBox chkDireitoPreferencia;
    private javax.swing.JCheckBox chkEstimativaValorUnitario;
    private javax.swing.JCheckBox chkExibirMensagemExecucao;
    private javax.swing.JCheckBox chkExibirTodos;
    private javax.swing.JCheckBox chkExportarOfs;
    private javax.swing.JCheckBox chkFracassarAutomaticamente;
    private javax.swing.JCheckBox chkGerarDocumentoFiscalUnico;
    private javax.swing.JCheckBox chkIncluirValorReferenciaPregao;
    /**
     * Backed by the integer column JULGAR_SEMPRE, read at result position 2. It has no listener;
     * its state matters only when salvarRegistro runs.
     */
    private javax.swing.JCheckBox chkJlg1;
    private javax.swing.JCheckBox chkJulgarEmpatesAutomaticamente;
    private javax.swing.JCheckBox chkLiberaJulgamento;
    private javax.swing.JCheckBox chkLiberaMemorial;
    private javax.swing.JCheckBox chkMemPca;
    /**
     * Stored as 'S'/'N' in NOTIFICAR_SALDO_CONTRATO. It enables or disables txtEmailSaldoInferior
     * and jTextArea1 together.
     */
    private javax.swing.JCheckBox chkNotificarSaldoContratoBaixo;
    private javax.swing.JCheckBox chkOrderByClass;
    private javax.swing.JCheckBox chkPermitirContratoSemProcesso;
    private javax.swing.JCheckBox chkPermitirDataVigencia;
    private javax.swing.JCheckBox chkPropronenteCheck;
    private javax.swing.JCheckBox chkUnificarJulgamento;
    private javax.swing.JCheckBox chkUsarDescricao;
    private javax.swing.JCheckBox chkUtilizarDesclassificarItens;
    private javax.swing.JCheckBox chkUtilizarPregaoPresencial;
    private javax.swing.JCheckBox chkValidaDiretoria;
    private javax.swing.JCheckBox chkValidarPropostaEscrita;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JTabbedPane jTabbedPane1;
    /**
     * Multi-line email body stored in CORPO_EMAIL_SALDO_CONTRATO. It is editable only while
     * chkNotificarSaldoContratoBaixo is ticked, but it is loaded and saved either way.
     */
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JPanel painelEmailNotificacao;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    /**
     * Selected when PRECO_REFERENCIA holds any non-zero value. Saving writes 1 whenever
     * rdUltimaCompra is not the selected radio.
     */
    private javax.swing.JRadioButton rdMediaRCMS;
    /**
     * Selected when PRECO_REFERENCIA is NULL or 0, and saved back as 0.
     */
    private javax.swing.JRadioButton rdUltimaCompra;
    private javax.swing.JTextField txtCargo;
    private javax.swing.JTextField txtCargoSecretario;
    private javax.swing.JTextField txtCpfPrefeito;
    private javax.swing.JTextField txtDiretorJuridico;
    private javax.swing.JTextField txtEditorExterno;
    /**
     * Address stored in EMAIL_ENVIO_SALDO_INFERIOR. It is enabled only while the low-balance
     * notification box is ticked.
     */
    private javax.swing.JTextField txtEmailSaldoInferior;
    private javax.swing.JTextField txtOAB;
    private javax.swing.JTextField txtPrefeito;
    private javax.swing.JTextField txtPresidente;
    /**
     * Number of days saved as RETIRAR_LISTA. Its text goes into the UPDATE without quotes, and 0
     * is used when it is blank.
     */
    private componente.EddyNumericField txtRetirarLista;
    private javax.swing.JTextField txtSalaLicitacoes;
    private javax.swing.JTextField txtSecretario;
    /**
     * Address stored in URL_BLL. It is editable only while cbHabilitarBLL is ticked.
     */
    private javax.swing.JTextField txtURLBLL;
    /**
     * Number of days saved as VENCIMENTO, handled the same way as txtRetirarLista: unquoted, with
     * 0 when blank.
     */
    private componente.EddyNumericField txtVencer;

    /**
     * Builds every widget, wires the listeners and lays out seven tabs: Geral, Pessoal, Endereços,
     * Contratos, Relatórios, Julgamento and Envio de E-Mail e Notificações. Tab order follows the
     * order of the addTab calls. It must run before iniciarCadastro, which writes into these
     * fields and would otherwise hit null references. Every component placed by a GroupLayout must
     * appear in both its horizontal and its vertical group.
     */
    private void initComponents() {
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        buttonGroup3 = new javax.swing.ButtonGroup();
        buttonGroup4 = new javax.swing.ButtonGroup();
        buttonGroup5 = new javax.swing.ButtonGroup();
        buttonGroup6 = new javax.swing.ButtonGroup();
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel2 = new javax.swing.JPanel();
        txtEditorExterno = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        btnProcurar = new javax.swing.JButton();
        chkLiberaMemorial = new javax.swing.JCheckBox();
        chkUsarDescricao = new javax.swing.JCheckBox();
        jPanel8 = new javax.swing.JPanel();
        rdUltimaCompra = new javax.swing.JRadioButton();
        rdMediaRCMS = new javax.swing.JRadioButton();
        chkUtilizarPregaoPresencial = new javax.swing.JCheckBox();
        chkUtilizarDesclassificarItens = new javax.swing.JCheckBox();
        chkBuscaFornecedor = new javax.swing.JCheckBox();
        chkValidaDiretoria = new javax.swing.JCheckBox();
        chkPropronenteCheck = new javax.swing.JCheckBox();
        chkDebitoFornecedores = new javax.swing.JCheckBox();
        chkDestinoOF = new javax.swing.JCheckBox();
        chkBPS = new javax.swing.JCheckBox();
        chkCotaReservada = new javax.swing.JCheckBox();
        chkJulgarEmpatesAutomaticamente = new javax.swing.JCheckBox();
        chkAtaComissaoAudesp = new javax.swing.JCheckBox();
        chkBloquearExecucao = new javax.swing.JCheckBox();
        chkExibirMensagemExecucao = new javax.swing.JCheckBox();
        chkEstimativaValorUnitario = new javax.swing.JCheckBox();
        chkExportarOfs = new javax.swing.JCheckBox();
        chkGerarDocumentoFiscalUnico = new javax.swing.JCheckBox();
        chkPermitirDataVigencia = new javax.swing.JCheckBox();
        chkCotaEpp = new javax.swing.JCheckBox();
        chkAtualizarSituacaoAtaRegistro = new javax.swing.JCheckBox();
        chkMemPca = new javax.swing.JCheckBox();
        txtURLBLL = new javax.swing.JTextField();
        cbHabilitarBLL = new javax.swing.JCheckBox();
        jLabel9 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtDiretorJuridico = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        txtOAB = new javax.swing.JTextField();
        jPanel6 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        txtPrefeito = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        txtCargo = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        txtCpfPrefeito = new javax.swing.JTextField();
        jPanel9 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        txtSecretario = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        txtCargoSecretario = new javax.swing.JTextField();
        jPanel10 = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        txtPresidente = new javax.swing.JTextField();
        jPanel5 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        txtSalaLicitacoes = new javax.swing.JTextField();
        jPanel7 = new javax.swing.JPanel();
        jLabel25 = new javax.swing.JLabel();
        txtRetirarLista = new componente.EddyNumericField();
        jLabel26 = new javax.swing.JLabel();
        txtVencer = new componente.EddyNumericField();
        chkPermitirContratoSemProcesso = new javax.swing.JCheckBox();
        chkAtualizarSituacaoContrato = new javax.swing.JCheckBox();
        jPanel11 = new javax.swing.JPanel();
        chkOrderByClass = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        chkJlg1 = new javax.swing.JCheckBox();
        chkLiberaJulgamento = new javax.swing.JCheckBox();
        chkValidarPropostaEscrita = new javax.swing.JCheckBox();
        chkIncluirValorReferenciaPregao = new javax.swing.JCheckBox();
        chkDireitoPreferencia = new javax.swing.JCheckBox();
        chkExibirTodos = new javax.swing.JCheckBox();
        chkUnificarJulgamento = new javax.swing.JCheckBox();
        chkAgruparFornecedores = new javax.swing.JCheckBox();
        chkCriterioJulgamentoMedia = new javax.swing.JCheckBox();
        chkFracassarAutomaticamente = new javax.swing.JCheckBox();
        jPanel12 = new javax.swing.JPanel();
        painelEmailNotificacao = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jLabel14 = new javax.swing.JLabel();
        txtEmailSaldoInferior = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        chkNotificarSaldoContratoBaixo = new javax.swing.JCheckBox();

        // Focus gained on the form is routed to formFocusGained, whose body is empty, so focus
        // changes have no effect here.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // The form uses BorderLayout: the title strip pnlTopo goes NORTH and the tabbed body
        // pnlCentro goes CENTER.
        setLayout(new java.awt.BorderLayout());

        // White header strip with a preferred height of 23 pixels, which holds the bold title and
        // a green separator under it.
        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Configurações");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        // Uses the swing-layout GroupLayout from org.jdesktop.layout, not javax.swing.GroupLayout,
        // so its alignment constants and LayoutStyle come from that library.
        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        // The separator stretches across the full width. The title is followed by a container gap
        // that can grow to Short.MAX_VALUE, so the title stays at the left edge as the window
        // widens.
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator6, javax.swing.GroupLayout.DEFAULT_SIZE, 1017, Short.MAX_VALUE).add(
                pnlTopoLayout.createSequentialGroup().add(jLabel8).addContainerGap(924, Short.MAX_VALUE)));
        // Vertically the title sits at the top, a flexible gap absorbs any extra height, and the
        // separator keeps its preferred height at the bottom of the strip.
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(2,
                pnlTopoLayout.createSequentialGroup().add(jLabel8).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        // White body panel holding the tab set and the Salvar & Fechar and Cancelar buttons below
        // it.
        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // Salvar & Fechar, reachable with Alt+F through the mnemonic, runs salvarRegistro. That
        // method closes the form only when the save path finishes without an exception.
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        // Cancelar, reachable with Alt+C, closes without writing to the database, but fechar still
        // runs the callback.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));

        txtEditorExterno.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Editor de Texto Externo:");

        btnProcurar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnProcurar.setText("Navegar");
        // Navegar opens a file chooser and copies the chosen path into txtEditorExterno. It saves
        // nothing until salvarRegistro runs.
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        chkLiberaMemorial.setBackground(new java.awt.Color(255, 255, 255));
        chkLiberaMemorial.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkLiberaMemorial.setText("Liberar controle de duplicidade de itens no memorial descritivo");
        chkLiberaMemorial.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Backed by the integer column LIBERA_MEMORIAL, read at result position 15.
        chkLiberaMemorial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkLiberaMemorialActionPerformed(evt);
            }
        });

        chkUsarDescricao.setBackground(new java.awt.Color(255, 255, 255));
        chkUsarDescricao.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkUsarDescricao.setText("Utilizar descrição do material no memorial descritivo");
        chkUsarDescricao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Backed by the integer column USAR_DESCRICAO, read at result position 11.
        chkUsarDescricao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkUsarDescricaoActionPerformed(evt);
            }
        });

        // Titled box for the price-reference choice, placed at the bottom of the Geral tab.
        jPanel8.setBackground(new java.awt.Color(255, 255, 255));
        jPanel8.setBorder(javax.swing.BorderFactory.createTitledBorder("Preço de Referência"));

        rdUltimaCompra.setBackground(new java.awt.Color(255, 255, 255));
        // Putting both radios in buttonGroup6 lets at most one be selected. The load always
        // selects one of them when the row is read successfully.
        buttonGroup6.add(rdUltimaCompra);
        rdUltimaCompra.setText("Buscar preço pelo último item comprado");

        rdMediaRCMS.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup6.add(rdMediaRCMS);
        rdMediaRCMS.setText("Buscar preço pela média das cotações da RCMS");

        // The two radios sit side by side with a fixed 18-pixel gap and share a baseline in the
        // vertical group.
        org.jdesktop.layout.GroupLayout jPanel8Layout = new org.jdesktop.layout.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
                jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel8Layout.createSequentialGroup().addContainerGap().add(rdUltimaCompra).add(18, 18, 18).add(rdMediaRCMS).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel8Layout.setVerticalGroup(
                jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel8Layout.createSequentialGroup().add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(rdUltimaCompra).add(rdMediaRCMS)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        chkUtilizarPregaoPresencial.setBackground(new java.awt.Color(255, 255, 255));
        chkUtilizarPregaoPresencial.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkUtilizarPregaoPresencial.setText("Utilizar Módulo de Pregão Presencial");
        chkUtilizarPregaoPresencial.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Backed by the integer column UTILIZAR_PREGAO_PRESENCIAL, read at result position 18.
        chkUtilizarPregaoPresencial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkUtilizarPregaoPresencialActionPerformed(evt);
            }
        });

        chkUtilizarDesclassificarItens.setBackground(new java.awt.Color(255, 255, 255));
        chkUtilizarDesclassificarItens.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkUtilizarDesclassificarItens.setText("Utilizar Módulo de Desclassificar Itens após a Negociacao");
        chkUtilizarDesclassificarItens.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Backed by the integer column DESCLASSIFICAR_ITEM, read at result position 20.
        chkUtilizarDesclassificarItens.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkUtilizarDesclassificarItensActionPerformed(evt);
            }
        });

        chkBuscaFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        chkBuscaFornecedor.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkBuscaFornecedor.setText("Buscar por CNPJ Fornecedor");
        chkBuscaFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Backed by the integer column BUSCA_FORNECEDOR_CNPJ, read at result position 21.
        chkBuscaFornecedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkBuscaFornecedorActionPerformed(evt);
            }
        });

        // Has no listener. It is stored as 'S'/'N' in DIRETORIA_REQUISITANTE and read by position
        // 22, unlike the other string flags, which are read by name.
        chkValidaDiretoria.setBackground(new java.awt.Color(255, 255, 255));
        chkValidaDiretoria.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkValidaDiretoria.setText("Validar Diretoria Requisitante");
        chkValidaDiretoria.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Stored as 'S'/'N' in PROPRONENTE_CHECK, read by position 23.
        chkPropronenteCheck.setBackground(new java.awt.Color(255, 255, 255));
        chkPropronenteCheck.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkPropronenteCheck.setText("Utilizar campos propronentes e seleção de registro e recursos ");
        chkPropronenteCheck.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkDebitoFornecedores.setBackground(new java.awt.Color(255, 255, 255));
        chkDebitoFornecedores.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkDebitoFornecedores.setText("Consultar Débito dos Fornecedores");
        chkDebitoFornecedores.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Routes clicks to chkDebitoFornecedoresActionPerformed, which may open the Postgres
        // connection dialog before the tick is accepted.
        chkDebitoFornecedores.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkDebitoFornecedoresActionPerformed(evt);
            }
        });

        chkDestinoOF.setBackground(new java.awt.Color(255, 255, 255));
        chkDestinoOF.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkDestinoOF.setText("Incluir destino ao gerar OFs");
        chkDestinoOF.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // This and the following Geral checkboxes up to chkMemPca are 'S'/'N' columns read by
        // name: DESTINO_OF, UTILIZAR_BPS, UTILIZAR_COTA_RESERVADA, DESEMPATE_AUTOMATICO,
        // ATA_COMISSAO_AUDESP, BLOQUEAR_EXECUCAO, EXIBIR_MENSAGEM_EXECUCAO,
        // ESTIMATIVA_POR_UNITARIO, EXPORTAR_OFS, GERAR_DOCUMENTO_UNICO, PERMITIR_VIGENCIA,
        // COTA_EPP, ATUALIZAR_ATA_REGISTRO and MEM_PCA.
        chkDestinoOF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkDestinoOFActionPerformed(evt);
            }
        });

        chkBPS.setBackground(new java.awt.Color(255, 255, 255));
        chkBPS.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkBPS.setText("Utilizar módulo de BPS");
        chkBPS.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkBPS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkBPSActionPerformed(evt);
            }
        });

        chkCotaReservada.setBackground(new java.awt.Color(255, 255, 255));
        chkCotaReservada.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkCotaReservada.setText("Utilizar módulo de Cota Reservada");
        chkCotaReservada.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkCotaReservada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkCotaReservadaActionPerformed(evt);
            }
        });

        chkJulgarEmpatesAutomaticamente.setBackground(new java.awt.Color(255, 255, 255));
        chkJulgarEmpatesAutomaticamente.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkJulgarEmpatesAutomaticamente.setText("Julgar empates automaticamente");
        chkJulgarEmpatesAutomaticamente.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkJulgarEmpatesAutomaticamente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkJulgarEmpatesAutomaticamenteActionPerformed(evt);
            }
        });

        chkAtaComissaoAudesp.setBackground(new java.awt.Color(255, 255, 255));
        chkAtaComissaoAudesp.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkAtaComissaoAudesp.setText("Utilizar Comissão Audesp para Ata de Sessão");
        chkAtaComissaoAudesp.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkAtaComissaoAudesp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAtaComissaoAudespActionPerformed(evt);
            }
        });

        chkBloquearExecucao.setBackground(new java.awt.Color(255, 255, 255));
        chkBloquearExecucao.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkBloquearExecucao.setText("Bloquear execuções que ultrapassem o saldo do empenho");
        chkBloquearExecucao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkBloquearExecucao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkBloquearExecucaoActionPerformed(evt);
            }
        });

        chkExibirMensagemExecucao.setBackground(new java.awt.Color(255, 255, 255));
        chkExibirMensagemExecucao.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkExibirMensagemExecucao.setText("Exibir mensagem informativa sobre saldo de empenhos na execução");
        chkExibirMensagemExecucao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkExibirMensagemExecucao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkExibirMensagemExecucaoActionPerformed(evt);
            }
        });

        chkEstimativaValorUnitario.setBackground(new java.awt.Color(255, 255, 255));
        chkEstimativaValorUnitario.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkEstimativaValorUnitario.setText("Calcular estimativa pela média do valor unitário");
        chkEstimativaValorUnitario.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkEstimativaValorUnitario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkEstimativaValorUnitarioActionPerformed(evt);
            }
        });

        chkExportarOfs.setBackground(new java.awt.Color(255, 255, 255));
        chkExportarOfs.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkExportarOfs.setText("Permitir exportar OF's realizadas");
        chkExportarOfs.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkExportarOfs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkExportarOfsActionPerformed(evt);
            }
        });

        chkGerarDocumentoFiscalUnico.setBackground(new java.awt.Color(255, 255, 255));
        chkGerarDocumentoFiscalUnico.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkGerarDocumentoFiscalUnico.setText("Gerar arquivo único para documento fiscal e pagamento");
        chkGerarDocumentoFiscalUnico.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkGerarDocumentoFiscalUnico.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkGerarDocumentoFiscalUnicoActionPerformed(evt);
            }
        });

        chkPermitirDataVigencia.setBackground(new java.awt.Color(255, 255, 255));
        chkPermitirDataVigencia.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkPermitirDataVigencia.setText("Permitir inicio de vigência menor que data de assinatura");
        chkPermitirDataVigencia.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkPermitirDataVigencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkPermitirDataVigenciaActionPerformed(evt);
            }
        });

        chkCotaEpp.setBackground(new java.awt.Color(255, 255, 255));
        chkCotaEpp.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkCotaEpp.setText("Utilizar regra de cota reservada, na seleção de fornecedores EPP/ME's, automaticamente");
        chkCotaEpp.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkCotaEpp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkCotaEppActionPerformed(evt);
            }
        });

        chkAtualizarSituacaoAtaRegistro.setBackground(new java.awt.Color(255, 255, 255));
        chkAtualizarSituacaoAtaRegistro.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkAtualizarSituacaoAtaRegistro.setText("Inativar automaticamente Ata de Registro Vencida");
        chkAtualizarSituacaoAtaRegistro.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkAtualizarSituacaoAtaRegistro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAtualizarSituacaoAtaRegistroActionPerformed(evt);
            }
        });

        chkMemPca.setBackground(new java.awt.Color(255, 255, 255));
        chkMemPca.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkMemPca.setText("Habilitar cadastro de MEM e PCA.");
        chkMemPca.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkMemPca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkMemPcaActionPerformed(evt);
            }
        });

        // iniciarCadastro replaces this initial text with URL_BLL as soon as the row loads.
        txtURLBLL.setText("jTextField1");

        cbHabilitarBLL.setFont(new java.awt.Font("Dialog", 0, 11));
        cbHabilitarBLL.setText("Habilitar BLL");
        // Uses a ChangeListener rather than an ActionListener, so programmatic setSelected calls
        // during load also reach the handler. It also fires on rollover and press, which is
        // harmless because the handler only copies isSelected into txtURLBLL.
        cbHabilitarBLL.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                cbHabilitarBLLStateChanged(evt);
            }
        });

        jLabel9.setText("Envio de Licitações online");

        // Geral is laid out in two columns: the left holds the editor label, the path field with
        // its Navegar button, and the first group of checkboxes; after a stretchable gap, the
        // right holds the remaining checkboxes, the BLL row and its caption. The price-reference
        // box spans both columns.
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel2Layout.createSequentialGroup().addContainerGap().add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel8, javax.swing.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                2,
                jPanel2Layout.createSequentialGroup().add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(chkLiberaMemorial).add(jLabel1).add(
                jPanel2Layout.createSequentialGroup().add(txtEditorExterno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 337, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                btnProcurar)).add(chkUtilizarPregaoPresencial).add(chkUtilizarDesclassificarItens).add(chkBuscaFornecedor).add(chkValidaDiretoria).add(chkPropronenteCheck).add(chkDebitoFornecedores).add(chkDestinoOF).add(chkBPS).add(chkCotaReservada).add(chkJulgarEmpatesAutomaticamente).add(chkAtaComissaoAudesp).add(chkBloquearExecucao).add(chkExibirMensagemExecucao).add(chkUsarDescricao)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(chkExportarOfs).add(chkEstimativaValorUnitario).add(chkGerarDocumentoFiscalUnico).add(chkPermitirDataVigencia).add(chkCotaEpp).add(chkAtualizarSituacaoAtaRegistro).add(chkMemPca).add(jPanel2Layout.createSequentialGroup().add(cbHabilitarBLL).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(txtURLBLL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 262, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(jLabel9)))).addContainerGap()));
        // Rows pair one left item with one right item on a shared baseline. For example,
        // chkLiberaMemorial lines up with chkEstimativaValorUnitario, and chkBPS lines up with the
        // BLL checkbox and URL field. Moving a checkbox therefore means editing this vertical
        // group as well as the horizontal one.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel2Layout.createSequentialGroup().addContainerGap().add(jLabel1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(txtEditorExterno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnProcurar)).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(chkLiberaMemorial).add(chkEstimativaValorUnitario)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(chkUsarDescricao).add(chkExportarOfs)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(chkUtilizarPregaoPresencial).add(chkGerarDocumentoFiscalUnico)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(chkUtilizarDesclassificarItens).add(chkPermitirDataVigencia)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(chkBuscaFornecedor).add(chkAtualizarSituacaoAtaRegistro)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(chkValidaDiretoria).add(chkCotaEpp)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(chkPropronenteCheck).add(chkMemPca)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkDebitoFornecedores).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(chkDestinoOF).add(jLabel9)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(chkBPS).add(cbHabilitarBLL).add(txtURLBLL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkCotaReservada).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkJulgarEmpatesAutomaticamente).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkAtaComissaoAudesp).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkExibirMensagemExecucao).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkBloquearExecucao).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(18, 18, 18)));

        // The first tab added, so Geral is the tab shown when the form opens.
        jTabbedPane1.addTab("Geral", jPanel2);

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));

        jPanel4.setBackground(new java.awt.Color(255, 255, 255));
        // Titled box whose two fields save to DIRETOR_JURIDICO (txtDiretorJuridico, position 5)
        // and REGISTRO_OAB (txtOAB, position 6).
        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Diretor de Assuntos Jurídicos", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));

        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Diretor de Assuntos Jurídicos:");

        txtDiretorJuridico.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Registo OAB:");

        txtOAB.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel4Layout.createSequentialGroup().addContainerGap().add(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel3).add(jLabel4).add(txtDiretorJuridico, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 346, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(txtOAB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 130, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel4Layout.createSequentialGroup().add(jLabel3).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtDiretorJuridico, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel4).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtOAB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(102, Short.MAX_VALUE)));

        jPanel6.setBackground(new java.awt.Color(255, 255, 255));
        // Titled box for the head of the body. txtCargo saves to CARGO (position 8), txtPrefeito
        // to PREFEITO (position 4) and txtCpfPrefeito to CPF_PREFEITO, which is read by name.
        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Responsável pelo Órgao:", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Cargo (Prefeito, Presidente da Fundação, etc):");

        txtPrefeito.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));

        jLabel6.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel6.setText("Nome:");

        txtCargo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));

        jLabel7.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("CPF:");

        txtCpfPrefeito.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));

        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel6Layout.createSequentialGroup().addContainerGap().add(
                jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(txtPrefeito, javax.swing.GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE).add(jLabel6).add(jLabel2).add(txtCargo, javax.swing.GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE).add(txtCpfPrefeito, javax.swing.GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE).add(jLabel7)).addContainerGap()));
        // Vertical order is the role label and txtCargo first, then Nome with txtPrefeito, then
        // CPF, so the on-screen order differs from the order in which the fields are created.
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel6Layout.createSequentialGroup().add(jLabel2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtCargo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel6).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtPrefeito, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel7).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtCpfPrefeito, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(19, Short.MAX_VALUE)));

        jPanel9.setBackground(new java.awt.Color(255, 255, 255));
        // Sector box: txtCargoSecretario saves to CARGO_SECRETARIO (position 14) and txtSecretario
        // to SECRETARIO (position 16). The role field is shown above the name field.
        jPanel9.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Responsável pelo Setor:", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));

        jLabel10.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel10.setText("Cargo (Setor, Departamento, etc):");

        txtSecretario.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));

        jLabel11.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel11.setText("Nome:");

        txtCargoSecretario.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));

        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
                jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel9Layout.createSequentialGroup().addContainerGap().add(
                jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(txtSecretario, javax.swing.GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE).add(jLabel11).add(jLabel10).add(txtCargoSecretario, javax.swing.GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE)).addContainerGap()));
        jPanel9Layout.setVerticalGroup(
                jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel9Layout.createSequentialGroup().add(jLabel10).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtCargoSecretario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel11).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(txtSecretario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()));

        jPanel10.setBackground(new java.awt.Color(255, 255, 255));
        // Titled box whose single field txtPresidente saves to PRESIDENTE_OBTANIX (position 13).
        jPanel10.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Presidente da Comissão de Licitações:", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));

        jLabel12.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel12.setText("Presidente:");

        txtPresidente.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));

        org.jdesktop.layout.GroupLayout jPanel10Layout = new org.jdesktop.layout.GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
                jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel10Layout.createSequentialGroup().addContainerGap().add(
                jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel12).add(txtPresidente, javax.swing.GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)).addContainerGap()));
        jPanel10Layout.setVerticalGroup(
                jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel10Layout.createSequentialGroup().add(jLabel12).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtPresidente, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Pessoal is a two-by-two grid with an 18-pixel gap between columns: the body-head and
        // sector boxes on top, the legal-director and commission-president boxes below. The
        // right-hand boxes stretch and the left ones keep their preferred width.
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel3Layout.createSequentialGroup().addContainerGap().add(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel3Layout.createSequentialGroup().add(jPanel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(jPanel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(
                jPanel3Layout.createSequentialGroup().add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(jPanel10, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addContainerGap()));
        // In the lower row the president box is top-aligned, while the legal-director box is
        // pushed down by a zero-minimum flexible gap.
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel3Layout.createSequentialGroup().addContainerGap().add(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jPanel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel3Layout.createSequentialGroup().add(jPanel10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()).add(2, jPanel3Layout.createSequentialGroup().add(0, 0, Short.MAX_VALUE).add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))));

        // Second tab, holding the four responsible-person boxes.
        jTabbedPane1.addTab("Pessoal", jPanel3);

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));

        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Sala de Licitações:");

        // Only field on the Endereços tab. It saves to SALA_LICITACOES, read at position 7.
        txtSalaLicitacoes.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel5Layout.createSequentialGroup().addContainerGap().add(
                jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(txtSalaLicitacoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 464, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel5)).addContainerGap(512, Short.MAX_VALUE)));
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel5Layout.createSequentialGroup().add(13, 13, 13).add(jLabel5).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtSalaLicitacoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(377, Short.MAX_VALUE)));

        // Third tab, with the single room field.
        jTabbedPane1.addTab("Endereços", jPanel5);

        jPanel7.setBackground(new java.awt.Color(255, 255, 255));

        jLabel25.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel25.setText("Retirar da Lista (dias):");

        // An empty decimal format plus integer-only mode configure this field for whole days.
        txtRetirarLista.setDecimalFormat("");
        txtRetirarLista.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtRetirarLista.setIntegerOnly(true);
        txtRetirarLista.setName("VALOR");

        jLabel26.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel26.setText("Contratos a vencer (dias):");

        txtVencer.setDecimalFormat("");
        txtVencer.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtVencer.setIntegerOnly(true);
        txtVencer.setName("VALOR");

        // Stored as 'S'/'N' in PERMITIR_CONTRATO_PROCESSO.
        chkPermitirContratoSemProcesso.setBackground(new java.awt.Color(255, 255, 255));
        chkPermitirContratoSemProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkPermitirContratoSemProcesso.setText("Liberar cadastro de contrato sem processo vinculado");
        chkPermitirContratoSemProcesso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkPermitirContratoSemProcesso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkPermitirContratoSemProcessoActionPerformed(evt);
            }
        });

        // Stored as 'S'/'N' in ATUALIZAR_CONTRATO.
        chkAtualizarSituacaoContrato.setBackground(new java.awt.Color(255, 255, 255));
        chkAtualizarSituacaoContrato.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkAtualizarSituacaoContrato.setText("Atualizar automaticamente situação do contrato a partir da data de vencimento");
        chkAtualizarSituacaoContrato.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkAtualizarSituacaoContrato.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAtualizarSituacaoContratoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel7Layout = new org.jdesktop.layout.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        // The labels form one column and the two numeric fields another. The fields sit in a
        // non-resizable parallel group, so both take the same width, based on txtRetirarLista's
        // preferred 79 pixels. The two contract checkboxes sit below them.
        jPanel7Layout.setHorizontalGroup(
                jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel7Layout.createSequentialGroup().addContainerGap().add(
                jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel7Layout.createSequentialGroup().add(
                jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                2,
                jPanel7Layout.createSequentialGroup().add(jLabel25).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)).add(jPanel7Layout.createSequentialGroup().add(jLabel26).add(6, 6, 6))).add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(txtVencer, 0, 1, Short.MAX_VALUE).add(txtRetirarLista, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE))).add(chkPermitirContratoSemProcesso).add(chkAtualizarSituacaoContrato)).add(50, 50, 50)));
        // Both numeric fields are fixed at 21 pixels high and share a baseline with their labels.
        jPanel7Layout.setVerticalGroup(
                jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel7Layout.createSequentialGroup().addContainerGap().add(
                jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel25).add(txtRetirarLista, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel26).add(txtVencer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkPermitirContratoSemProcesso).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkAtualizarSituacaoContrato).addContainerGap(352, Short.MAX_VALUE)));

        // Fourth tab, holding the day counts and the two contract options.
        jTabbedPane1.addTab("Contratos", jPanel7);

        jPanel11.setBackground(new java.awt.Color(255, 255, 255));

        // Only option on Relatórios. It is backed by the integer column ORDER_CLASSIFICACAO, read
        // at position 19.
        chkOrderByClass.setBackground(new java.awt.Color(255, 255, 255));
        chkOrderByClass.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkOrderByClass.setText("Ordernar por Classificação em Listagem dos Proponentes Vencedores");
        chkOrderByClass.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkOrderByClass.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkOrderByClassActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel11Layout = new org.jdesktop.layout.GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
                jPanel11Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel11Layout.createSequentialGroup().addContainerGap().add(chkOrderByClass, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 373, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(603, Short.MAX_VALUE)));
        jPanel11Layout.setVerticalGroup(
                jPanel11Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel11Layout.createSequentialGroup().add(22, 22, 22).add(chkOrderByClass).addContainerGap(401, Short.MAX_VALUE)));

        // Fifth tab, with the single report-ordering option.
        jTabbedPane1.addTab("Relatórios", jPanel11);

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));

        // Has no listener. It is saved as JULGAR_SEMPRE through selecionado.
        chkJlg1.setBackground(new java.awt.Color(255, 255, 255));
        chkJlg1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkJlg1.setText("Julgar os processos em todo acesso à tela de julgamento");
        chkJlg1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkLiberaJulgamento.setBackground(new java.awt.Color(255, 255, 255));
        chkLiberaJulgamento.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkLiberaJulgamento.setText("Liberar finalização do julgamento com itens sem propostas");
        chkLiberaJulgamento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Backed by the integer column LIBERA_JULGAMENTO, read at position 12.
        chkLiberaJulgamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkLiberaJulgamentoActionPerformed(evt);
            }
        });

        chkValidarPropostaEscrita.setBackground(new java.awt.Color(255, 255, 255));
        chkValidarPropostaEscrita.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkValidarPropostaEscrita.setText("Validar Propostas Escritas Limitando ao Preço de Referência");
        chkValidarPropostaEscrita.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Stored as 'S'/'N' in VALIDAR_PROPOSTA_ESCRITA, read by position 25, the last positional
        // read in the load.
        chkValidarPropostaEscrita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkValidarPropostaEscritaActionPerformed(evt);
            }
        });

        chkIncluirValorReferenciaPregao.setBackground(new java.awt.Color(255, 255, 255));
        chkIncluirValorReferenciaPregao.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkIncluirValorReferenciaPregao.setText("Incluir coluna de Valor de Referência em Pregão Presencial");
        chkIncluirValorReferenciaPregao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // This and the following Julgamento checkboxes are 'S'/'N' columns read by name:
        // INCLUIR_VALOR_REFERENCIA, DIREITO_PREFERENCIA, EXIBIR_TODOS, UNIFICAR_JULGAMENTO,
        // AGRUPAR_FORNECEDORES, CRITERIO_JULGAMENTO_MEDIA and FRACASSAR_AUTOMATICAMENTE.
        chkIncluirValorReferenciaPregao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkIncluirValorReferenciaPregaoActionPerformed(evt);
            }
        });

        chkDireitoPreferencia.setBackground(new java.awt.Color(255, 255, 255));
        chkDireitoPreferencia.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkDireitoPreferencia.setText("Carregar Módulo de Direito de Preferência");
        chkDireitoPreferencia.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkDireitoPreferencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkDireitoPreferenciaActionPerformed(evt);
            }
        });

        chkExibirTodos.setBackground(new java.awt.Color(255, 255, 255));
        chkExibirTodos.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkExibirTodos.setText("Exibir em lances todos os fornecedores e seus respectivos estados");
        chkExibirTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkExibirTodos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkExibirTodosActionPerformed(evt);
            }
        });

        chkUnificarJulgamento.setBackground(new java.awt.Color(255, 255, 255));
        chkUnificarJulgamento.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkUnificarJulgamento.setText("Unificar julgamento de itens de cota reservada automaticamente");
        chkUnificarJulgamento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkUnificarJulgamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkUnificarJulgamentoActionPerformed(evt);
            }
        });

        chkAgruparFornecedores.setBackground(new java.awt.Color(255, 255, 255));
        chkAgruparFornecedores.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkAgruparFornecedores.setText("Agrupar fornecedores por valor na classificação ");
        chkAgruparFornecedores.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkAgruparFornecedores.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAgruparFornecedoresActionPerformed(evt);
            }
        });

        chkCriterioJulgamentoMedia.setBackground(new java.awt.Color(255, 255, 255));
        chkCriterioJulgamentoMedia.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkCriterioJulgamentoMedia.setText("Critério Julgamento por média da estimativa");
        chkCriterioJulgamentoMedia.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkCriterioJulgamentoMedia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkCriterioJulgamentoMediaActionPerformed(evt);
            }
        });

        chkFracassarAutomaticamente.setBackground(new java.awt.Color(255, 255, 255));
        chkFracassarAutomaticamente.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        chkFracassarAutomaticamente.setText("Fracassar automaticamente itens acima do valor de referência no julgamento automático");
        chkFracassarAutomaticamente.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkFracassarAutomaticamente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkFracassarAutomaticamenteActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The ten Julgamento checkboxes are stacked in one left-aligned column, with a flexible
        // trailing gap that takes the remaining width.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel1Layout.createSequentialGroup().addContainerGap().add(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(chkJlg1).add(chkLiberaJulgamento).add(chkValidarPropostaEscrita).add(chkIncluirValorReferenciaPregao).add(chkDireitoPreferencia).add(chkExibirTodos).add(chkUnificarJulgamento).add(chkAgruparFornecedores).add(chkCriterioJulgamentoMedia).add(chkFracassarAutomaticamente)).addContainerGap(447, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel1Layout.createSequentialGroup().add(19, 19, 19).add(chkJlg1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkLiberaJulgamento).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkValidarPropostaEscrita).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkIncluirValorReferenciaPregao).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkDireitoPreferencia).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkExibirTodos).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkUnificarJulgamento).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkAgruparFornecedores).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkCriterioJulgamentoMedia).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(chkFracassarAutomaticamente).addContainerGap(179, Short.MAX_VALUE)));

        // Sixth tab, holding the judgement options.
        jTabbedPane1.addTab("Julgamento", jPanel1);

        jPanel12.setBackground(new java.awt.Color(255, 255, 255));

        // Email body editor of 20 columns by 5 rows, wrapped in a scroll pane that the layout
        // fixes at 701 by 228 pixels.
        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        jLabel14.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel14.setText("Mensagem:");

        txtEmailSaldoInferior.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));

        jLabel13.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel13.setText("E-Mail Notificação Saldo Contrato:");

        // Inner panel grouping the notification address and message. Only the two fields inside it
        // are enabled or disabled; the panel itself is not.
        org.jdesktop.layout.GroupLayout painelEmailNotificacaoLayout = new org.jdesktop.layout.GroupLayout(painelEmailNotificacao);
        painelEmailNotificacao.setLayout(painelEmailNotificacaoLayout);
        painelEmailNotificacaoLayout.setHorizontalGroup(
                painelEmailNotificacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                painelEmailNotificacaoLayout.createSequentialGroup().addContainerGap().add(
                painelEmailNotificacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel13).add(txtEmailSaldoInferior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 451, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel14).add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 701, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(206, Short.MAX_VALUE)));
        painelEmailNotificacaoLayout.setVerticalGroup(
                painelEmailNotificacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                painelEmailNotificacaoLayout.createSequentialGroup().addContainerGap().add(jLabel13).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtEmailSaldoInferior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(jLabel14).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 228, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(28, Short.MAX_VALUE)));

        chkNotificarSaldoContratoBaixo.setBackground(new java.awt.Color(255, 255, 255));
        chkNotificarSaldoContratoBaixo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        // The 30% appears only in this label text. Nothing in this class computes a contract
        // balance.
        chkNotificarSaldoContratoBaixo.setText("Utilizar rotina de alerta de Saldo de Contrato  igual ou inferior 30%");
        chkNotificarSaldoContratoBaixo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Uses a ChangeListener, like the BLL box, so a programmatic setSelected that changes the
        // state also toggles the dependent fields.
        chkNotificarSaldoContratoBaixo.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                chkNotificarSaldoContratoBaixoStateChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel12Layout = new org.jdesktop.layout.GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        // The notification checkbox sits above the email panel, and both keep their preferred
        // widths.
        jPanel12Layout.setHorizontalGroup(
                jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel12Layout.createSequentialGroup().addContainerGap().add(
                jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(chkNotificarSaldoContratoBaixo).add(painelEmailNotificacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(57, Short.MAX_VALUE)));
        jPanel12Layout.setVerticalGroup(
                jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel12Layout.createSequentialGroup().addContainerGap().add(chkNotificarSaldoContratoBaixo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelEmailNotificacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(81, Short.MAX_VALUE)));

        // Last tab, holding the low-balance notification settings.
        jTabbedPane1.addTab("Envio de E-Mail e Notificações", jPanel12);

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The tab set spans the body. Below it the two buttons are followed by a zero-minimum
        // flexible gap, which keeps them at the left edge.
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                pnlCentroLayout.createSequentialGroup().addContainerGap().add(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jTabbedPane1).add(pnlCentroLayout.createSequentialGroup().add(btnSalvarFechar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        // The tab set is fixed at 479 pixels high. The button row can grow, and a fixed 67-pixel
        // gap ends the column.
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                pnlCentroLayout.createSequentialGroup().addContainerGap().add(jTabbedPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 479, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnSalvarFechar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnCancelar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(67, 67, 67)));

        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every focus gain through the listener added in initComponents, and does nothing.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    /**
     * Closes without saving. The callback still fires because cancelar goes through fechar.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Saves and closes. On an exception the form stays open after the error message.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        salvarRegistro();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Empty, as is every per-checkbox action handler in this class except
     * chkDebitoFornecedoresActionPerformed. Checkbox states are read later by salvarRegistro, not
     * at click time.
     */
    private void chkLiberaJulgamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkLiberaJulgamentoActionPerformed
    }//GEN-LAST:event_chkLiberaJulgamentoActionPerformed

    private void chkOrderByClassActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkOrderByClassActionPerformed
    }//GEN-LAST:event_chkOrderByClassActionPerformed

    private void chkUtilizarDesclassificarItensActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkUtilizarDesclassificarItensActionPerformed
    }//GEN-LAST:event_chkUtilizarDesclassificarItensActionPerformed

    private void chkUtilizarPregaoPresencialActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkUtilizarPregaoPresencialActionPerformed
    }//GEN-LAST:event_chkUtilizarPregaoPresencialActionPerformed

    private void chkUsarDescricaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkUsarDescricaoActionPerformed
    }//GEN-LAST:event_chkUsarDescricaoActionPerformed

    private void chkLiberaMemorialActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkLiberaMemorialActionPerformed
    }//GEN-LAST:event_chkLiberaMemorialActionPerformed

    /**
     * Shows an open-file dialog. On approval it writes the chosen file's absolute path into the
     * editor field; on cancel or close the field keeps its text.
     */
    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed

        JFileChooser arquivo = new JFileChooser();
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            txtEditorExterno.setText(cam);
        }
    }//GEN-LAST:event_btnProcurarActionPerformed

    private void chkBuscaFornecedorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkBuscaFornecedorActionPerformed
    }//GEN-LAST:event_chkBuscaFornecedorActionPerformed

    /**
     * Runs when chkDebitoFornecedores is clicked, after Swing has already toggled the box. It only
     * acts on a tick, and unticking needs no connection.
     */
    private void chkDebitoFornecedoresActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkDebitoFornecedoresActionPerformed

        // Unticking skips this block, so the box simply stays unticked and nothing is
        // disconnected.
        if (chkDebitoFornecedores.isSelected()) {
            /* Conecta no Postgres */
            DlgConexaoPostgres dlg = new DlgConexaoPostgres(Global.principal, true, acesso);

            // If the dialog reports a connection as soon as it is created, it is never shown and
            // the tick is kept by the branch below.
            if (!dlg.isConectado()) {
                dlg.setVisible(true);
                // Once setVisible returns, the connection state is checked again. Example: the
                // user ticks the box, the dialog opens, the user closes it without connecting,
                // isConectado is false, and the box is unticked. A value of 1 loaded from the row
                // stays ticked without this check.
                if (dlg.isConectado()) {
                    chkDebitoFornecedores.setSelected(true);
                } else {
                    chkDebitoFornecedores.setSelected(false);
                }
            } else {
                chkDebitoFornecedores.setSelected(true);
            }
        }


    }//GEN-LAST:event_chkDebitoFornecedoresActionPerformed

    private void chkValidarPropostaEscritaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkValidarPropostaEscritaActionPerformed
    }//GEN-LAST:event_chkValidarPropostaEscritaActionPerformed

    private void chkDestinoOFActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkDestinoOFActionPerformed
    }//GEN-LAST:event_chkDestinoOFActionPerformed

    private void chkIncluirValorReferenciaPregaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkIncluirValorReferenciaPregaoActionPerformed
    }//GEN-LAST:event_chkIncluirValorReferenciaPregaoActionPerformed

    private void chkBPSActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkBPSActionPerformed
    }//GEN-LAST:event_chkBPSActionPerformed

    private void chkCotaReservadaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkCotaReservadaActionPerformed
    }//GEN-LAST:event_chkCotaReservadaActionPerformed

    private void chkDireitoPreferenciaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkDireitoPreferenciaActionPerformed
    }//GEN-LAST:event_chkDireitoPreferenciaActionPerformed

    private void chkExibirTodosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkExibirTodosActionPerformed
    }//GEN-LAST:event_chkExibirTodosActionPerformed

    private void chkJulgarEmpatesAutomaticamenteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkJulgarEmpatesAutomaticamenteActionPerformed
    }//GEN-LAST:event_chkJulgarEmpatesAutomaticamenteActionPerformed

    private void chkAtaComissaoAudespActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkAtaComissaoAudespActionPerformed
    }//GEN-LAST:event_chkAtaComissaoAudespActionPerformed

    private void chkUnificarJulgamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkUnificarJulgamentoActionPerformed
    }//GEN-LAST:event_chkUnificarJulgamentoActionPerformed

    private void chkBloquearExecucaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkBloquearExecucaoActionPerformed
    }//GEN-LAST:event_chkBloquearExecucaoActionPerformed

    private void chkExibirMensagemExecucaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkExibirMensagemExecucaoActionPerformed
    }//GEN-LAST:event_chkExibirMensagemExecucaoActionPerformed

    private void chkAgruparFornecedoresActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkAgruparFornecedoresActionPerformed
    }//GEN-LAST:event_chkAgruparFornecedoresActionPerformed

    private void chkPermitirContratoSemProcessoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkPermitirContratoSemProcessoActionPerformed
    }//GEN-LAST:event_chkPermitirContratoSemProcessoActionPerformed

    private void chkEstimativaValorUnitarioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkEstimativaValorUnitarioActionPerformed
    }//GEN-LAST:event_chkEstimativaValorUnitarioActionPerformed

    private void chkExportarOfsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkExportarOfsActionPerformed
    }//GEN-LAST:event_chkExportarOfsActionPerformed

    private void chkCriterioJulgamentoMediaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkCriterioJulgamentoMediaActionPerformed
    }//GEN-LAST:event_chkCriterioJulgamentoMediaActionPerformed

    private void chkFracassarAutomaticamenteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkFracassarAutomaticamenteActionPerformed
    }//GEN-LAST:event_chkFracassarAutomaticamenteActionPerformed

    private void chkGerarDocumentoFiscalUnicoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkGerarDocumentoFiscalUnicoActionPerformed
    }//GEN-LAST:event_chkGerarDocumentoFiscalUnicoActionPerformed

    private void chkAtualizarSituacaoContratoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkAtualizarSituacaoContratoActionPerformed
    }//GEN-LAST:event_chkAtualizarSituacaoContratoActionPerformed

    private void chkPermitirDataVigenciaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkPermitirDataVigenciaActionPerformed
    }//GEN-LAST:event_chkPermitirDataVigenciaActionPerformed

    private void chkCotaEppActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkCotaEppActionPerformed
    }//GEN-LAST:event_chkCotaEppActionPerformed

    private void chkAtualizarSituacaoAtaRegistroActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkAtualizarSituacaoAtaRegistroActionPerformed
    }//GEN-LAST:event_chkAtualizarSituacaoAtaRegistroActionPerformed

    private void chkMemPcaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkMemPcaActionPerformed
    }//GEN-LAST:event_chkMemPcaActionPerformed

    /**
     * Runs on every ChangeEvent of the notification box, including rollover. It sets the address
     * field and the message area to the same enabled state as the box. Both keep their text while
     * disabled.
     */
    private void chkNotificarSaldoContratoBaixoStateChanged(ChangeEvent evt) {//GEN-FIRST:event_chkNotificarSaldoContratoBaixoStateChanged
        if (!chkNotificarSaldoContratoBaixo.isSelected()) {

            txtEmailSaldoInferior.setEnabled(false);
            jTextArea1.setEnabled(false);
        } else {
            txtEmailSaldoInferior.setEnabled(true);
            jTextArea1.setEnabled(true);
        }
    }//GEN-LAST:event_chkNotificarSaldoContratoBaixoStateChanged

    /**
     * Mirrors cbHabilitarBLL into txtURLBLL's enabled state. The URL text is kept, and is still
     * saved, while the field is disabled.
     */
    private void cbHabilitarBLLStateChanged(ChangeEvent evt) {//GEN-FIRST:event_cbHabilitarBLLStateChanged
        if (!cbHabilitarBLL.isSelected()) {
            txtURLBLL.setEnabled(false);
        } else {
            txtURLBLL.setEnabled(true);
        }
    }//GEN-LAST:event_cbHabilitarBLLStateChanged

    /**
     * Creates new form Configuracao
     */
    public Configuracao(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        // super(acesso) must come first. It sets up the base form that getTransacao and fechar
        // rely on.
        super(acesso);

        this.acesso = acesso;
        this.callback = callback;

        // Builds the widgets before iniciarCadastro fills them. Reversing these two calls would
        // make the load write into null fields.
        initComponents();
        iniciarCadastro();
    }

    /**
     * Reads row 1 in one query and copies each column into its widget. Integer flags tick their
     * box only when the value is 1, and 'S' string flags tick theirs only when the value is
     * exactly "S". NULL columns leave boxes unticked and text fields empty. Any exception is
     * printed and loading stops, so widgets filled before the failure keep their values and the
     * rest keep their initComponents defaults.
     */
    private void iniciarCadastro() {
        JCheckBox[] vet = {chkJlg1};
        // The column order here fixes the result positions read below: 2 JULGAR_SEMPRE, 3
        // EDITOR_EXTERNO, 4 PREFEITO, up to 25 VALIDAR_PROPOSTA_ESCRITA. Inserting or moving a
        // column before position 25 shifts every positional read after it. Columns after that
        // point are read by name and are unaffected.
        String sql = "SELECT ID_CONFIGURACAO, JULGAR_SEMPRE, EDITOR_EXTERNO, PREFEITO, "
                + "DIRETOR_JURIDICO, REGISTRO_OAB, SALA_LICITACOES, CARGO, "
                + "RETIRAR_LISTA, VENCIMENTO, USAR_DESCRICAO, "
                + "LIBERA_JULGAMENTO,PRESIDENTE_OBTANIX, "
                + "CARGO_SECRETARIO, LIBERA_MEMORIAL, SECRETARIO, PRECO_REFERENCIA, "
                + "UTILIZAR_PREGAO_PRESENCIAL, ORDER_CLASSIFICACAO, DESCLASSIFICAR_ITEM, "
                + "BUSCA_FORNECEDOR_CNPJ, DIRETORIA_REQUISITANTE, PROPRONENTE_CHECK, "
                + "DEBITO_FORNECEDOR, VALIDAR_PROPOSTA_ESCRITA, DESTINO_OF, "
                + "INCLUIR_VALOR_REFERENCIA, UTILIZAR_BPS, UTILIZAR_COTA_RESERVADA, "
                + "DIREITO_PREFERENCIA, EXIBIR_TODOS, DESEMPATE_AUTOMATICO, "
                + "ATA_COMISSAO_AUDESP, UNIFICAR_JULGAMENTO, EXIBIR_MENSAGEM_EXECUCAO, "
                + "BLOQUEAR_EXECUCAO, AGRUPAR_FORNECEDORES, PERMITIR_CONTRATO_PROCESSO, "
                + "ESTIMATIVA_POR_UNITARIO,CPF_PREFEITO, EXPORTAR_OFS,"
                + "CRITERIO_JULGAMENTO_MEDIA, FRACASSAR_AUTOMATICAMENTE,GERAR_DOCUMENTO_UNICO,"
                + "ATUALIZAR_CONTRATO, ATUALIZAR_ATA_REGISTRO , PERMITIR_VIGENCIA,"
                + "COTA_EPP,MEM_PCA, NOTIFICAR_SALDO_CONTRATO,"
                + "EMAIL_ENVIO_SALDO_INFERIOR, CORPO_EMAIL_SALDO_CONTRATO, "
                + " URL_BLL, "
                + " HABILITAR_BLL"
                + " FROM OBTANIX_CONFIGURACAO WHERE ID_CONFIGURACAO = 1";

        try {

            // Uses the superclass's transaction connection. The Statement is closed at the end
            // through qry.getStatement().
            ResultSet qry = super.getTransacao().createStatement().executeQuery(sql);
            // The return value of next is not checked. If row 1 is missing, the first getInt
            // throws, the catch prints it, and every widget keeps its default, with neither radio
            // selected and Global.atualizaConfiguracao not called.
            qry.next();
            // JDBC getInt returns 0 for SQL NULL, so a NULL flag leaves the box unticked. Only 1
            // ticks it: a stored 2 also leaves it unticked, and the next save writes 0. These
            // blocks only ever tick, relying on initComponents having left every box unticked.
            if (qry.getInt(2) == 1) {
                chkJlg1.setSelected(true);
            }

            if (qry.getInt(15) == 1) {
                chkLiberaMemorial.setSelected(true);
            }

            if (qry.getInt(11) == 1) {
                chkUsarDescricao.setSelected(true);
            }

            if (qry.getInt(12) == 1) {
                chkLiberaJulgamento.setSelected(true);
            }

            //caso seja nulo o deixo no valor padrão, caso contrário 
            //verifico o valor da coluna.
            if (qry.getObject(17) == null || qry.getInt(17) == 0) {
                // PRECO_REFERENCIA at position 17. NULL or 0 selects the last-purchase radio, and
                // any other value selects the RCMS-average radio. Example: a stored 2 selects RCMS
                // average, and the next save writes 1 because rdUltimaCompra is not selected.
                rdUltimaCompra.setSelected(true);
            } else {
                rdMediaRCMS.setSelected(true);
            }

            if (qry.getInt(18) == 1) {
                chkUtilizarPregaoPresencial.setSelected(true);
            }

            if (qry.getInt(19) == 1) {
                chkOrderByClass.setSelected(true);
            }

            if (qry.getInt(20) == 1) {
                chkUtilizarDesclassificarItens.setSelected(true);
            }

            if (qry.getInt(21) == 1) {
                chkBuscaFornecedor.setSelected(true);
            }

            // DEBITO_FORNECEDOR is read as an integer here. The save passes 1 or 0 through
            // Util.quotarStr instead of the S/N strings used by the neighbouring columns.
            if (qry.getInt(24) == 1) {
                chkDebitoFornecedores.setSelected(true);
            }

            // From here the string flags are read by column name. "S".equals also handles NULL, so
            // NULL, "N" or a lowercase "s" all leave the box unticked.
            if ("S".equals(qry.getString("DESTINO_OF"))) {
                chkDestinoOF.setSelected(true);
            }

            if ("S".equals(qry.getString("UTILIZAR_BPS"))) {
                chkBPS.setSelected(true);
            }

            if ("S".equals(qry.getString("UTILIZAR_COTA_RESERVADA"))) {
                chkCotaReservada.setSelected(true);
            }

            if ("S".equals(qry.getString("ATA_COMISSAO_AUDESP"))) {
                chkAtaComissaoAudesp.setSelected(true);
            }

            // JTextComponent.setText treats null as empty, so a NULL column clears the field
            // instead of failing.
            txtEditorExterno.setText(qry.getString(3));

            txtPrefeito.setText(qry.getString(4));
            txtDiretorJuridico.setText(qry.getString(5));
            txtOAB.setText(qry.getString(6));
            txtSalaLicitacoes.setText(qry.getString(7));
            txtCargo.setText(qry.getString(8));
            // A NULL day count arrives as 0 from getInt, so the field shows 0 rather than staying
            // blank.
            txtRetirarLista.setValue(qry.getInt(9));
            txtVencer.setValue(qry.getInt(10));
            txtCargoSecretario.setText(qry.getString(14));
            txtSecretario.setText(qry.getString(16));
            // PRESIDENTE_OBTANIX sits at position 13, earlier in the select list than the
            // secretary columns read just above it.
            txtPresidente.setText(qry.getString(13));
            txtCpfPrefeito.setText(qry.getString("CPF_PREFEITO"));
            // Passing the boolean to setSelected sets both ticked and unticked states, unlike the
            // earlier if blocks, which only tick.
            chkValidaDiretoria.setSelected("S".equals(qry.getString(22)));
            chkPropronenteCheck.setSelected("S".equals(qry.getString(23)));
            chkValidarPropostaEscrita.setSelected("S".equals(qry.getString(25)));
            chkIncluirValorReferenciaPregao.setSelected("S".equals(qry.getString("INCLUIR_VALOR_REFERENCIA")));
            chkDireitoPreferencia.setSelected("S".equals(qry.getString("DIREITO_PREFERENCIA")));
            chkExibirTodos.setSelected("S".equals(qry.getString("EXIBIR_TODOS")));
            chkJulgarEmpatesAutomaticamente.setSelected("S".equals(qry.getString("DESEMPATE_AUTOMATICO")));
            chkUnificarJulgamento.setSelected("S".equals(qry.getString("UNIFICAR_JULGAMENTO")));
            chkExibirMensagemExecucao.setSelected("S".equals(qry.getString("EXIBIR_MENSAGEM_EXECUCAO")));
            chkBloquearExecucao.setSelected("S".equals(qry.getString("BLOQUEAR_EXECUCAO")));
            chkAgruparFornecedores.setSelected("S".equals(qry.getString("AGRUPAR_FORNECEDORES")));
            chkPermitirContratoSemProcesso.setSelected("S".equals(qry.getString("PERMITIR_CONTRATO_PROCESSO")));
            chkAtualizarSituacaoContrato.setSelected("S".equals(qry.getString("ATUALIZAR_CONTRATO")));
            chkAtualizarSituacaoAtaRegistro.setSelected("S".equals(qry.getString("ATUALIZAR_ATA_REGISTRO")));
            chkEstimativaValorUnitario.setSelected("S".equals(qry.getString("ESTIMATIVA_POR_UNITARIO")));
            chkExportarOfs.setSelected("S".equals(qry.getString("EXPORTAR_OFS")));
            chkGerarDocumentoFiscalUnico.setSelected("S".equals(qry.getString("GERAR_DOCUMENTO_UNICO")));
            chkCriterioJulgamentoMedia.setSelected("S".equals(qry.getString("CRITERIO_JULGAMENTO_MEDIA")));
            chkFracassarAutomaticamente.setSelected("S".equals(qry.getString("FRACASSAR_AUTOMATICAMENTE")));
            chkPermitirDataVigencia.setSelected("S".equals(qry.getString("PERMITIR_VIGENCIA")));
            chkCotaEpp.setSelected("S".equals(qry.getString("COTA_EPP")));
            chkMemPca.setSelected("S".equals(qry.getString("MEM_PCA")));
            // setSelected notifies listeners only when the state actually changes. When the row
            // holds N, the box is already unticked, no event fires and the listener never disables
            // the fields, so the block below disables them directly.
            chkNotificarSaldoContratoBaixo.setSelected("S".equals(qry.getString("NOTIFICAR_SALDO_CONTRATO")));
            if (!chkNotificarSaldoContratoBaixo.isSelected()) {

                txtEmailSaldoInferior.setEnabled(false);
                jTextArea1.setEnabled(false);
                jPanel10.setEnabled(false);
            }
            // The email address and body are loaded even when their fields are disabled, so a save
            // writes them back unchanged.
            txtEmailSaldoInferior.setText(qry.getString("EMAIL_ENVIO_SALDO_INFERIOR"));
            jTextArea1.setText(qry.getString("CORPO_EMAIL_SALDO_CONTRATO"));
            txtURLBLL.setText(qry.getString("URL_BLL"));
            // The same rule applies here: with HABILITAR_BLL not 'S', the box stays unticked
            // without firing an event, so the next line sets txtURLBLL's enabled state directly.
            cbHabilitarBLL.setSelected("S".equals(qry.getString("HABILITAR_BLL")));
            txtURLBLL.setEnabled("S".equals(qry.getString("HABILITAR_BLL")));

            // Runs only after every widget has loaded. An exception earlier in the block skips it.
            Global.atualizaConfiguracao(acesso);
            
            // The statement is closed before the result set. Both calls are skipped when an
            // exception jumps to the catch.
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancel path. No SQL runs, and the overridden fechar still fires the callback.
     */
    private void cancelar() {
        fechar();
    }

    /**
     * Encodes a checkbox state for the integer flag columns. For example, a ticked
     * chkLiberaMemorial produces LIBERA_MEMORIAL = 1, and an unticked one produces 0.
     */
    private int selecionado(boolean chk) {
        return chk ? 1 : 0;
    }

    /**
     * Builds one UPDATE for row 1 covering every column that iniciarCadastro reads, apart from the
     * ID. It runs the statement through acesso, commits on getTransacao, then refreshes Global and
     * closes. On an exception it rolls back, shows the error and returns with the form still open.
     * Text in disabled fields is saved as well.
     */
    public void salvarRegistro() {
        try {

            // aspas simples duplicadas para não quebrar o literal SQL
            String editor_externo = txtEditorExterno.getText().replace("'", "''");

            // Text values are wrapped in single quotes with each inner quote doubled. For example,
            // "Sala D'Água" is written as 'Sala D''Água'. Integer flags go in unquoted through
            // selecionado, S/N flags through Util.quotarStr, and the day counts as raw field text,
            // with 0 used when the trimmed text is empty: a blank txtVencer produces VENCIMENTO =
            // 0, and "30" produces VENCIMENTO = 30.
            String sql = "UPDATE OBTANIX_CONFIGURACAO SET  JULGAR_SEMPRE = " + selecionado(chkJlg1.isSelected())
                    + ", LIBERA_MEMORIAL = " + selecionado(chkLiberaMemorial.isSelected())
                    + ", USAR_DESCRICAO = " + selecionado(chkUsarDescricao.isSelected())
                    + ", LIBERA_JULGAMENTO = " + selecionado(chkLiberaJulgamento.isSelected())
                    + ", ORDER_CLASSIFICACAO = " + selecionado(chkOrderByClass.isSelected())
                    + ", EDITOR_EXTERNO = '" + editor_externo
                    + "', PREFEITO = '" + txtPrefeito.getText().replace("'", "''")
                    + "', DIRETOR_JURIDICO = '" + txtDiretorJuridico.getText().replace("'", "''")
                    + "', REGISTRO_OAB = '" + txtOAB.getText().replace("'", "''")
                    + "', SALA_LICITACOES = '" + txtSalaLicitacoes.getText().replace("'", "''")
                    + "', CARGO = '" + txtCargo.getText().replace("'", "''")
                    + "', CPF_PREFEITO = '" + txtCpfPrefeito.getText().replace("'", "''")
                    + "', CARGO_SECRETARIO = '" + txtCargoSecretario.getText().replace("'", "''")
                    + "', SECRETARIO = '" + txtSecretario.getText().replace("'", "''")
                    + "', PRESIDENTE_OBTANIX = '" + txtPresidente.getText().replace("'", "''")
                    + "', RETIRAR_LISTA="
                    + (txtRetirarLista.getText().trim().equals("") ? "0" : txtRetirarLista.getText())
                    + " , VENCIMENTO = "
                    + (txtVencer.getText().trim().equals("") ? "0" : txtVencer.getText())
                    + " , PRECO_REFERENCIA = "
                    + (rdUltimaCompra.isSelected() ? 0 : 1)
                    + " , UTILIZAR_PREGAO_PRESENCIAL = "
                    + selecionado(chkUtilizarPregaoPresencial.isSelected())
                    + " , DESCLASSIFICAR_ITEM = "
                    + selecionado(chkUtilizarDesclassificarItens.isSelected())
                    + " , BUSCA_FORNECEDOR_CNPJ = "
                    + selecionado(chkBuscaFornecedor.isSelected())
                    + " , DIRETORIA_REQUISITANTE = "
                    + Util.quotarStr(chkValidaDiretoria.isSelected() ? "S" : "N")
                    + " , PROPRONENTE_CHECK = "
                    + Util.quotarStr(chkPropronenteCheck.isSelected() ? "S" : "N")
                    + " , DEBITO_FORNECEDOR = "
                    + Util.quotarStr(chkDebitoFornecedores.isSelected() ? 1 : 0)
                    + " , VALIDAR_PROPOSTA_ESCRITA = "
                    + Util.quotarStr(chkValidarPropostaEscrita.isSelected() ? "S" : "N")
                    + " , DESTINO_OF = "
                    + Util.quotarStr(chkDestinoOF.isSelected() ? "S" : "N")
                    + " , UTILIZAR_BPS = "
                    + Util.quotarStr(chkBPS.isSelected() ? "S" : "N")
                    + " , UTILIZAR_COTA_RESERVADA = "
                    + Util.quotarStr(chkCotaReservada.isSelected() ? "S" : "N")
                    + " , INCLUIR_VALOR_REFERENCIA = "
                    + Util.quotarStr(chkIncluirValorReferenciaPregao.isSelected() ? "S" : "N")
                    + " , DIREITO_PREFERENCIA = "
                    + Util.quotarStr(chkDireitoPreferencia.isSelected() ? "S" : "N")
                    + " , EXIBIR_TODOS = "
                    + Util.quotarStr(chkExibirTodos.isSelected() ? "S" : "N")
                    + " , DESEMPATE_AUTOMATICO  = "
                    + Util.quotarStr(chkJulgarEmpatesAutomaticamente.isSelected() ? "S" : "N")
                    + " , ATA_COMISSAO_AUDESP = "
                    + Util.quotarStr(chkAtaComissaoAudesp.isSelected() ? "S" : "N")
                    + " , UNIFICAR_JULGAMENTO = "
                    + Util.quotarStr(chkUnificarJulgamento.isSelected() ? "S" : "N")
                    + " , EXIBIR_MENSAGEM_EXECUCAO = "
                    + Util.quotarStr(chkExibirMensagemExecucao.isSelected() ? "S" : "N")
                    + " , BLOQUEAR_EXECUCAO = "
                    + Util.quotarStr(chkBloquearExecucao.isSelected() ? "S" : "N")
                    + " , AGRUPAR_FORNECEDORES = "
                    + Util.quotarStr(chkAgruparFornecedores.isSelected() ? "S" : "N")
                    + " , PERMITIR_CONTRATO_PROCESSO = "
                    + Util.quotarStr(chkPermitirContratoSemProcesso.isSelected() ? "S" : "N")
                    + " , ESTIMATIVA_POR_UNITARIO = "
                    + Util.quotarStr(chkEstimativaValorUnitario.isSelected() ? "S" : "N")
                    + " , EXPORTAR_OFS = "
                    + Util.quotarStr(chkExportarOfs.isSelected() ? "S" : "N")
                    + " , CRITERIO_JULGAMENTO_MEDIA = "
                    + Util.quotarStr(chkCriterioJulgamentoMedia.isSelected() ? "S" : "N")
                    + " , FRACASSAR_AUTOMATICAMENTE = "
                    + Util.quotarStr(chkFracassarAutomaticamente.isSelected() ? "S" : "N")
                    + " , GERAR_DOCUMENTO_UNICO = "
                    + Util.quotarStr(chkGerarDocumentoFiscalUnico.isSelected() ? "S" : "N")
                    + " , ATUALIZAR_CONTRATO = "
                    + Util.quotarStr(chkAtualizarSituacaoContrato.isSelected() ? "S" : "N")
                    + " , ATUALIZAR_ATA_REGISTRO = "
                    + Util.quotarStr(chkAtualizarSituacaoAtaRegistro.isSelected() ? "S" : "N")
                    + " , PERMITIR_VIGENCIA = "
                    + Util.quotarStr(chkPermitirDataVigencia.isSelected() ? "S" : "N")
                    + " , COTA_EPP = "
                    + Util.quotarStr(chkCotaEpp.isSelected() ? "S" : "N")
                    + " , MEM_PCA = "
                    + Util.quotarStr(chkMemPca.isSelected() ? "S" : "N")
                    + ", NOTIFICAR_SALDO_CONTRATO = "
                    + Util.quotarStr(chkNotificarSaldoContratoBaixo.isSelected() ? "S" : "N")
                    + ", EMAIL_ENVIO_SALDO_INFERIOR = '"
                    + txtEmailSaldoInferior.getText().replace("'", "''") + "'"
                    + ", CORPO_EMAIL_SALDO_CONTRATO = '"
                    + jTextArea1.getText().replace("'", "''") + "'"
                    + ", URL_BLL = '"
                    + txtURLBLL.getText().replace("'", "''") + "'"
                    + " , HABILITAR_BLL = "
                    + Util.quotarStr(cbHabilitarBLL.isSelected() ? "S" : "N")
                    + "  WHERE ID_CONFIGURACAO = 1";
            // A false result from executarSQL shows "Falha ao salvar item." together with acesso's
            // last message, and execution then continues to the commit below.
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar item.", acesso.getUltimaMensagem());
            }

            // Commits on the superclass's transaction connection. If the commit throws, control
            // moves to the rollback branch.
            getTransacao().commit();

        } catch (Exception e) {
            // The rollback runs inside its own try block, so a failing rollback is only printed
            // and the user still sees the original error.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reports the original exception and returns early, which skips the Global refresh and
            // fechar, so the user can correct the form and save again.
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // Reached only when no exception occurred. Global is refreshed before fechar, so the
        // callback run by fechar sees the updated configuration.
        Global.atualizaConfiguracao(acesso);
        fechar();
    }

    /**
     * Shared close path for save and cancel. The base close runs first, and the callback, if one
     * is set, runs afterwards.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * @return the callback
     */
    public Callback getCallback() {
        // Returns the hook that fechar will run. It may be null.
        return callback;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(Callback callback) {
        // Replaces the hook. The new value is used at the next fechar, and passing null turns the
        // callback off.
        this.callback = callback;
    }

}
