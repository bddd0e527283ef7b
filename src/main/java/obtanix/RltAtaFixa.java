/*
 * Lets the user choose a procurement process, loads its header, commission, observation and fee
 * data from the database into labels and private fields, and then emits the session minutes report
 * for printing or preview. The constructor builds the Swing layout, then fills the fields either
 * from Global.processo or through the DlgBuscaProcesso callback; both paths call
 * preencherObservacoes and then preencherLabels, which share id_processo and id_modalidade. The
 * buttons and F5/F6/F7 hotkeys lead to ok or fechar. ok reads the loaded fields and the chosen
 * options, builds three SQL strings and a 20-slot parameter array, hands them to RptAtaFixa, and
 * always disposes the dialog afterwards.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Dimension;
import java.awt.Font;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Modal print-options dialog. All process data lives in instance fields, and ok reads them when
 * the user prints or previews, so those fields must be loaded before ok is called.
 */
public class RltAtaFixa extends HotkeyDialog {

    /**
     * Matches the "F7 - Visualizar" button: calls ok(true), the preview path, which is the same as
     * clicking btnVisualizar.
     */
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Builds three regions: a header panel (NORTH), a button bar (SOUTH) and the body with the
     * options panel and the process labels (CENTER). It also sets the default selections that ok
     * later reads, so it must run before any method that writes to these components.
     */
    private void initComponents() {
        Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        GroupFase = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        txtNProcesso = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        txtProcesso = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        txtModalidade = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        lblBuscarProcesso = new componente.EddyLinkLabel();
        jPanel3 = new javax.swing.JPanel();
        rdRetrato = new javax.swing.JRadioButton();
        rdPaisagem = new javax.swing.JRadioButton();
        chkExibirRelFontReduzida = new javax.swing.JCheckBox();
        chkExibirNumeracao = new javax.swing.JCheckBox();
        rdModelo1 = new javax.swing.JRadioButton();
        rdModelo2 = new javax.swing.JRadioButton();
        txtObjeto = new EddydataLabel();

        // rdMotorista4 shares Group with rdRetrato and rdPaisagem, so while it is selected neither
        // orientation button is. The constructor selects rdRetrato at the end to give the
        // orientation a real value.
        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Closing the window disposes it, with the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(250, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Ata de Sessão Pública");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 233, Short.MAX_VALUE)
                .add(jLabel7)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel7))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(btnImprimir)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnVisualizar)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
                    .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE))
                )
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(25, 25, 25))
        );
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new java.awt.Color(153, 0, 0));
        jLabel1.setText("Processo:");

        txtNProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setForeground(new java.awt.Color(153, 0, 0));
        jLabel3.setText("Número:");

        txtProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setForeground(new java.awt.Color(153, 0, 0));
        jLabel4.setText("Modalidade:");

        txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setForeground(new java.awt.Color(153, 0, 0));
        jLabel5.setText("Objeto:");

        // Clicking this link reopens the process search, so the user can replace the process
        // loaded when the dialog opened.
        lblBuscarProcesso.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });

        jPanel3.setBackground(new java.awt.Color(250, 250, 255));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Orientação", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        // Absolute layout: the orientation, checkbox and model controls sit at the fixed x/y
        // coordinates given in each AbsoluteConstraints.
        jPanel3.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        rdRetrato.setBackground(new java.awt.Color(250, 250, 255));
        // Group makes Retrato and Paisagem mutually exclusive. ok only checks rdPaisagem, so any
        // other selection in the group gives the portrait file name.
        Group.add(rdRetrato);
        rdRetrato.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdRetrato.setText("Retrato");
        rdRetrato.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdRetrato.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel3.add(rdRetrato, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 20, -1, -1));

        rdPaisagem.setBackground(new java.awt.Color(250, 250, 255));
        Group.add(rdPaisagem);
        rdPaisagem.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdPaisagem.setText("Paisagem");
        rdPaisagem.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdPaisagem.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdPaisagem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdPaisagemActionPerformed(evt);
            }
        });

        jPanel3.add(rdPaisagem, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 20, -1, -1));

        // When checked, ok picks the reduced-font report path instead of the normal one.
        chkExibirRelFontReduzida.setBackground(new java.awt.Color(250, 250, 255));
        chkExibirRelFontReduzida.setFont(new java.awt.Font("Ubuntu", 0, 11));
        chkExibirRelFontReduzida.setText("Exibir relatório com fonte reduzida");
        jPanel3.add(chkExibirRelFontReduzida, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 40, -1, -1));

        chkExibirNumeracao.setBackground(new java.awt.Color(250, 250, 255));
        chkExibirNumeracao.setFont(new java.awt.Font("Ubuntu", 0, 11));
        // Page numbering is on by default. ok passes this checkbox's state to RptAtaFixa
        // unchanged.
        chkExibirNumeracao.setSelected(true);
        chkExibirNumeracao.setText("Exibir numeração das páginas");
        jPanel3.add(chkExibirNumeracao, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 40, -1, -1));

        rdModelo1.setBackground(new java.awt.Color(250, 250, 255));
        // GroupFase keeps the model choice separate from the orientation choice. Modelo 1 is the
        // default, and ok turns rdModelo2's state into the modelo2 flag.
        GroupFase.add(rdModelo1);
        rdModelo1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdModelo1.setSelected(true);
        rdModelo1.setText("Modelo 1");
        rdModelo1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel3.add(rdModelo1, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 70, -1, -1));

        rdModelo2.setBackground(new java.awt.Color(250, 250, 255));
        GroupFase.add(rdModelo2);
        rdModelo2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdModelo2.setText("Modelo 2");
        rdModelo2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdModelo2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdModelo2ActionPerformed(evt);
            }
        });

        jPanel3.add(rdModelo2, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 70, -1, -1));

        // Top alignment keeps multi-line object text anchored under the "Objeto:" caption.
        // centralizar_form sizes the dialog from this label's "<br>"-separated lines.
        txtObjeto.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        txtObjeto.setFont(new java.awt.Font("Monospaced", 0, 12));
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel5)
                    .add(jLabel4)
                    .add(jLabel3)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtNProcesso)
                    .add(txtModalidade)
                    .add(txtProcesso)
                    .add(txtObjeto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE))
                )
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap(375, Short.MAX_VALUE)
                        .add(lblBuscarProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 101, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtProcesso))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtNProcesso))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtModalidade))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtObjeto))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblBuscarProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(140, 140, 140))
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Starts at 505x502 and centres on the screen. centralizar_form can later resize and
        // recentre the dialog based on the object text.
        setSize(new java.awt.Dimension(505, 502));
        setLocationRelativeTo(null);
    }

    /**
     * No work on click: ok reads rdPaisagem.isSelected() when it builds the report file name.
     */
    private void rdPaisagemActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * No work on click: ok reads rdModelo2.isSelected() when it builds the report.
     */
    private void rdModelo2ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void lblBuscarProcessoMouseClicked(java.awt.event.MouseEvent evt) {
        buscarProcesso();
    }

    /**
     * The Visualizar button previews (true), Imprimir prints (false) and Cancelar only closes. The
     * F7, F6 and F5 hotkeys mirror these.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }
    /**
     * Process state shared by the loaders and ok. An empty id_processo with id_modalidade -1 means
     * no process is selected; the search callback resets to these values when it returns null.
     */
    private String id_processo = "";
    private String objeto = "";
    private int id_modalidade = -1;
    private String presidente = "";
    private String membro1 = "";
    private String membro2 = "";
    private String membro3 = "";
    private String membro4 = "";
    private String membro5 = "";
    private String hr_julgamento = "";
    private String dt_julgamento = "";
    private String obs_descricao = "";
    /**
     * Rebuilt from scratch by each preencherObservacoes call and sent whole to the report as
     * parameter 16.
     */
    StringBuilder obs_itens_descricao = new StringBuilder();
    private String obs_habilitacao = "";
    private String obs_recurso = "";
    private String obs_memorial = "";
    private String hr_ab_envelopes = "";
    /**
     * taxa2 is set when the process type column equals 5, and selects the "_taxa" report file.
     * taxa is also set only when, in addition, the fee mode is "M", and it is passed to
     * RptAtaFixa. preencherLabels resets both to false first.
     */
    private boolean taxa = false;
    private boolean taxa2 = false;

    /**
     * Cria nova instância da janela
     * 
     * @param acesso objeto de acesso ao banco de dados
     */
    public RltAtaFixa(Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        // Plain JDBC queries go through this connection, while acesso serves newQuery and
        // RptAtaFixa. Both come from the same Acesso object.
        this.transacao = acesso.getConexao();
        // Must come before the prefill below, because preencherObservacoes and preencherLabels
        // write into the labels that initComponents creates.
        initComponents();
        if (Global.processo != null) {
            // Observations are loaded with the unmasked id from Util.desmascarar. preencherLabels
            // runs second with the id as stored, so its argument is the one left in
            // this.id_processo for ok and getParalisacoes.
            preencherObservacoes(Util.desmascarar("####/####", Global.processo.getId_processo()), Global.processo.getId_modalidade());
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
        } else {
            buscarProcesso();
        }
        // Runs after loading so the orientation defaults to portrait whichever branch ran. It
        // replaces rdMotorista4 as the selection in Group.
        rdRetrato.setSelected(true);
    }

    /**
     * Exibe dialog para busca e seleção do processo
     */
    private void buscarProcesso() {

        // The callback gets the chosen process. null clears the process labels and resets the ids,
        // so ok then refuses to run because txtNProcesso is empty. Otherwise it loads data in the
        // same order as the constructor.
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {

            public void acao(DlgBuscaProcesso.Processo processo) {
                if (processo == null) {
                    txtProcesso.setText("");
                    txtNProcesso.setText("");
                    txtModalidade.setText("");
                    id_processo = "";
                    id_modalidade = -1;
                } else {
                    preencherObservacoes(Util.desmascarar("####/####", processo.getId_processo()), processo.getId_modalidade());
                    preencherLabels(processo.getId_processo(), processo.getId_modalidade());
                }
            }
        });
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible(true);

    }

    /**
     * Builds one text block per item of the process that has a non-empty observation, ordered by
     * ORDEM and limited to the current organ and exercise. Column 4 (ORDEM), column 2 (DESCRICAO,
     * trimmed) and column 3 (OBSERVACAO) are read by position, so the select list order matters.
     * Example: ORDEM 3, DESCRICAO " Caneta ", OBSERVACAO "Azul" appends "Item 3 - Caneta", two
     * newlines, "Azul", then four newlines.
     */
    private void preencherObservacoes(String id_processo, int id_modalidade) {
        String sql = "select DISTINCT "
                + "ID_PROCESSO_ITEM, DESCRICAO, OBSERVACAO, ORDEM\n"
                + "from obtanix_processo_item \n"
                + "where id_processo = " + Util.quotarStr(id_processo)
                + "\nand id_modalidade = " + id_modalidade
                + "\nand id_orgao = " + Util.quotarStr(Global.Orgao.id)
                + "\nand id_exercicio = " + Global.exercicio
                + "\nAND (observacao IS NOT NULL AND observacao <> '') "
                + "\norder by ordem";

        // descarta as observações de um processo selecionado anteriormente
        obs_itens_descricao.setLength(0);

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);

            while (qry.next()) {
                obs_itens_descricao
                        .append("Item ")
                        .append(qry.getString(4))
                        .append(" - ")
                        .append(qry.getString(2).trim())
                        .append("\n\n")
                        .append(qry.getString(3))
                        .append("\n\n")
                        .append("\n\n");
            }

            // The ids are updated only when the query succeeds. On an exception they keep their
            // previous values, and the builder keeps whatever was appended before the failure.
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preenche labels com os dados do processo selecionado
     * 
     * @param id_processo numero do processo
     * @param id_modalidade modalidade utilizada
     */
    private void preencherLabels(String id_processo, int id_modalidade) {
        // The left join keeps the process row even when it has no commission, in which case the
        // commission columns such as presidente come back null.
        String sql = "select processo, objeto, presidente, membro_01, membro_02, membro_03, hr_julgamento, \n"
                + "dt_julgamento, obs_descricao, obs_habilitacao, membro_04, membro_05, aplicar_lei, hr_ab_envelopes, obs_recurso,obs_memorial,tipo_obtanix,obtanix_modo_taxa \n"
                + "from obtanix_processo \n"
                + "left join obtanix_comissao on obtanix_processo.id_comissao = obtanix_comissao.id_comissao \n"
                + "where id_processo = " + Util.quotarStr(id_processo)
                + "\nand id_modalidade = " + id_modalidade
                + "\nand id_orgao = " + Util.quotarStr(Global.Orgao.id)
                + "\nand id_exercicio = " + Global.exercicio;
        // Cleared before querying so a previous process's fee flags cannot carry over, even when
        // no row is found or the query throws.
        taxa = false;
        taxa2 = false;
        try {

            ResultSet qry = this.transacao.createStatement().executeQuery(sql);
            // Only the first matching row is used. Columns are read by position, so any change to
            // the select list must keep these indexes in step.
            if (qry.next()) {
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
                objeto = qry.getString(2);
                presidente = qry.getString(3);
                membro1 = qry.getString(4);
                membro2 = qry.getString(5);
                membro3 = qry.getString(6);
                // Columns 7 and 8 are converted to Brazilian-format time and date strings by Util
                // before they go into the report parameters.
                hr_julgamento = Util.parseSqlToBrTime(qry.getObject(7));
                dt_julgamento = Util.parseSqlToBrDate(qry.getObject(8));
                obs_descricao = qry.getString(9);
                obs_habilitacao = qry.getString(10);

                obs_recurso = qry.getString(15);
                obs_memorial = qry.getString(16);
                membro4 = qry.getString(11);
                membro5 = qry.getString(12);
                hr_ab_envelopes = qry.getString(14);
                // Example: type 5 with mode "M" sets taxa and taxa2; type 5 with any other mode
                // sets only taxa2; any other type leaves both false. A SQL NULL type reads as 0
                // through getInt, so it sets neither flag.
                if (qry.getInt(17) == 5) {
                    if ("M".equals(qry.getString(18))) {
                        taxa = true;
                    }
                    taxa2 = true;
                }
            } else {
                // With no row only these two labels are cleared. txtNProcesso is still filled
                // below, so ok will not block on the missing process.
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // txtNProcesso shows the id in the ####/#### pattern. ok checks whether this label is
            // empty to decide if a process is selected.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Has its own try block, so the modality name is still looked up when the process query
        // above fails.
        sql = "select nome from obtanix_modalidade where id_modalidade =" + id_modalidade;
        try {

            ResultSet qry = this.transacao.createStatement().executeQuery(sql);
            if (qry.next()) {

                txtModalidade.setText(qry.getString(1));
            } else {
                txtModalidade.setText("");
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fecha janela
     */
    private void fechar() {
        // Disposing ends the dialog. Cancel, F5 and the end of ok all come here.
        this.dispose();
    }

    private javax.swing.ButtonGroup Group;
    private javax.swing.ButtonGroup GroupFase;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JCheckBox chkExibirNumeracao;
    private javax.swing.JCheckBox chkExibirRelFontReduzida;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private componente.EddyLinkLabel lblBuscarProcesso;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdModelo1;
    private javax.swing.JRadioButton rdModelo2;
    private javax.swing.JRadioButton rdMotorista4;
    private javax.swing.JRadioButton rdPaisagem;
    private javax.swing.JRadioButton rdRetrato;
    private javax.swing.JLabel txtModalidade;
    private javax.swing.JLabel txtNProcesso;
    private EddydataLabel txtObjeto;
    private javax.swing.JLabel txtProcesso;
    private final Acesso acesso;
    private final Connection transacao;

    /**
     * Returns the largest of three ints. On a tie between i and j it falls to the else branch,
     * which gives the same value. Example: max(3, 7, 5): 3 > 7 is false, 7 > 5 is true, so it
     * returns 7.
     */
    private int max(int i, int j, int k) {
        if (i > j) {
            if (i > k) {
                return i;
            } else {
                return k;
            }
        } else {
            if (j > k) {
                return j;
            } else {
                return k;
            }
        }
    }

    /**
     * Sizes the dialog around the object text. The height is the sum of the three panel heights
     * plus 15 pixels per "<br>"-separated line of txtObjeto, and the width is the widest of the
     * three panels.
     */
    public void centralizar_form() {

        int nr_lines = this.txtObjeto.getText().split("<br>").length;
        int height = this.pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        int width = max(pnlCorpo.getWidth(), jPanel1.getWidth(), jPanel2.getWidth());

        // Each pass widens the label by 100 and re-reads its line count after forceResized, so the
        // loop ends only when the recomputed height is 620 or less. Example: panels totalling 400
        // plus 16 lines gives 640, so it widens by 100; if the text then has 14 lines the height
        // is 610 and the loop stops.
        while (height > 620) {
            //alarga o label do objeto enquanto a altura passar de 620
            width += 100;
            height -= 100;
            this.txtObjeto.setSize(width, height);
            this.txtObjeto.forceResized();
            nr_lines = this.txtObjeto.getText().split("<br>").length;
            height = this.pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
        }
        // Caps the width at 800 and shrinks the object font to 10 points, one char size smaller,
        // so wider text still fits.
        if (width > 800) {
            this.txtObjeto.setFont(new Font("Monospaced", Font.PLAIN, 10));
            this.txtObjeto.setCharSize(this.txtObjeto.getCharSize() - 1);
            this.txtObjeto.forceResized();
            width = 800;
        }
        this.setSize(width, height);
        // Centres on the screen; the cast is applied before the division by 2. Example: a
        // 1366-pixel screen and an 800-pixel dialog give x = 283.
        Dimension dimension = getToolkit().getScreenSize();  //tamanho da tela
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * visualizar true previews and false prints. Refuses to run while no process number is shown,
     * which is the case after the search is cancelled or before any process is selected.
     */
    private void ok(Boolean visualizar) {
        if (txtNProcesso.getText().length() == 0) {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }
        // parâmetros
        String param_vet[] = new String[20];

        param_vet[0] = txtProcesso.getText();
        param_vet[1] = txtModalidade.getText();
        param_vet[2] = txtNProcesso.getText();
        param_vet[3] = presidente;
        param_vet[4] = membro1;
        param_vet[5] = membro2;
        param_vet[6] = membro3;
        param_vet[7] = hr_julgamento;
        param_vet[8] = dt_julgamento;
        param_vet[9] = obs_descricao;
        param_vet[10] = obs_habilitacao;
        param_vet[11] = membro4;
        param_vet[12] = membro5;
        // Runs a fresh query for the suspension records each time the report is emitted.
        param_vet[13] = getParalisacoes();
        param_vet[14] = objeto;
        param_vet[15] = hr_ab_envelopes;
        param_vet[16] = obs_itens_descricao.toString();
        param_vet[17] = String.valueOf(id_modalidade);
        param_vet[18] = obs_recurso;
        param_vet[19] = obs_memorial;

        // The supplier and item queries are not run here; they are passed as text to RptAtaFixa
        // together with the process keys already embedded in them.
        String sql = "select distinct(f.nome), f.representante  \n"
                + "from fornecedor f \n"
                + "inner join obtanix_proponente p on p.id_fornecedor = f.id_fornecedor and p.id_orgao = f.id_orgao \n"
                + "where p.id_processo = " + Util.quotarStr(id_processo) + "\n"
                + "and p.id_modalidade = " + id_modalidade + "\n"
                + "and p.id_exercicio = " + Global.exercicio + "\n"
                + "and p.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "order by f.nome";

        String sql2 = "select em.unidade, lpi.descricao, lpi.quantidade, lpi.id_processo_item, lpi.ordem \n"
                + "from obtanix_processo_item lpi \n"
                + "left join estoque_material em on lpi.id_material = em.id_material\n"
                + "where lpi.id_processo = " + Util.quotarStr(id_processo) + "\n"
                + "and lpi.id_modalidade = " + id_modalidade + "\n"
                + "and lpi.id_exercicio = " + Global.exercicio + "\n"
                + "and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "order by lpi.ordem asc";

        String sql3 = "select lm.nome,lm.atribuicao from obtanix_membro_comissao lm inner join obtanix_membro_comissao_proc lp on lp.id_membro = lm.id_membro \n"
                + "where lp.id_processo = " + Util.quotarStr(id_processo) + "\n"
                + "and lp.id_modalidade = " + id_modalidade + "\n"
                + "and lp.id_exercicio = " + Global.exercicio + "\n"
                + "and lp.id_orgao = " + Util.quotarStr(Global.Orgao.id);
        // Commission members linked to this process are read now through acesso, split into the
        // president and the other members.
        EddyDataSource.Query qry = this.acesso.newQuery(sql3);
        // Sized by the total row count, including any president row. Non-president names fill from
        // index 0, so each president row leaves one trailing slot null.
        String membros[] = new String[qry.getRowCount()];
        String todosMembros = "";
        String presidente_encontrado = "";
        int c = 0;
        while (qry.next()) {
            if (qry.getInt("atribuicao") == 3) {
                presidente_encontrado = qry.getString("nome");
            } else {
                membros[c] = qry.getString("nome");
                c++;
                // Each name is prefixed with a comma, so members "Ana" and "Rui" give ",Ana,Rui".
                todosMembros = todosMembros + "," + qry.getString("nome");
            }
        }
        String caminho = "";
        // The base path depends on the reduced-font checkbox and Global.atacomissaoaudesp.
        // Orientation and fee suffixes are added below. Example: normal font, audesp off, Paisagem
        // selected and taxa2 set gives "/rpt/ata_pregao3_paisagem_taxa.jasper".
        if (chkExibirRelFontReduzida.isSelected()) {
            caminho = Global.atacomissaoaudesp ? "/rpt/ata_pregao3-audesp-font-reduzida" : "/rpt/ata_pregao3_fonte_reduzida";
        } else {
            caminho = Global.atacomissaoaudesp ? "/rpt/ata_pregao3-audesp" : "/rpt/ata_pregao3";
        }
        boolean modelo2 = false;

        if (rdModelo2.isSelected()) {
            modelo2 = true;
        }
        // executa relatório
        RptAtaFixa rpt = new RptAtaFixa(acesso, sql, sql2, param_vet,
                caminho
                + ((rdPaisagem.isSelected()) ? "_paisagem" : "")
                + ((taxa2) ? "_taxa" : "")
                + ".jasper", todosMembros, membros, presidente_encontrado, chkExibirNumeracao.isSelected(), taxa, modelo2);


        try {
            // Emission errors show a message and a stack trace instead of propagating to the
            // caller.
            rpt.emitir(visualizar);
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao buscar dados da ata");
            ex.printStackTrace();
        }
        // fecha janela
        fechar();
    }

    /**
     * Builds one "timestamp - justificativa" line per suspension record of the current process,
     * skipping rows whose DATA is null. With no query ordering, lines follow the order the
     * database returns. It returns an empty string when there are no rows or the query fails.
     */
    private String getParalisacoes() {
        String paralisacoes = "";

        String sql = "select data, justificativa from obtanix_justificativa \n"
                + "where id_processo = " + Util.quotarStr(id_processo) + "\n"
                + "and id_modalidade = " + id_modalidade + "\n"
                + "and id_exercicio = " + Global.exercicio + "\n"
                + "and id_orgao = " + Util.quotarStr(Global.Orgao.id);
        try {

            ResultSet qry = this.transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                // DATA and JUSTIFICATIVA are read by column label here, unlike the positional
                // reads in the other loaders.
                if (qry.getObject("DATA") != null) {
                    paralisacoes += Util.parseSqlToBrTimestamp(qry.getObject("DATA")) + " - " + qry.getString("JUSTIFICATIVA") + "\n";
                }
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paralisacoes;
    }
}
