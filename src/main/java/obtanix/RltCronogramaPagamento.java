/*
 * Shows a modal dialog that picks a contract and prints its payment schedule, filtered by payment
 * or due status. The constructor builds the widgets, sizes and centres the window, then opens a
 * contract search whose callback stores the chosen contract id and shows it in a label. The Print
 * and Preview buttons and the F6 and F7 hooks all call ok(). ok() reads that stored id and the
 * selected filter radio button, builds one SQL query, hands it to RptCronogramaPagamento and
 * disposes the dialog. F5 and the Cancel button only dispose it.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Dimension;

public class RltCronogramaPagamento extends HotkeyDialog {

    /**
     * Holds the filter radio buttons, so at most one of them is selected at a time; ok() relies on
     * this so it never adds both date clauses.
     */
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblContrato;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdAVencer;
    private javax.swing.JRadioButton rdMotorista4;
    private javax.swing.JRadioButton rdPago;
    private javax.swing.JRadioButton rdTodos;
    private javax.swing.JRadioButton rdVencido;
    /**
     * Used by buscarContrato to start a new transaction for the search dialog, and passed on to
     * the report in ok().
     */
    private Acesso acesso;
    /**
     * Set only by the search callback, and only when a contract comes back; it stays null until
     * then, and ok() reads it unchecked.
     */
    private String id_contrato;

    /**
     * F7 hook; it runs the same path as the Preview button.
     */
    protected void eventoF7() {
        ok();
    }
    
    /**
     * Builds the header (title, hint, icon) at NORTH, the filter body at CENTER and the button bar
     * at SOUTH. pack() at the end is later overridden by the fixed size set in centralizar_form.
     */
    private void initComponents() {

        Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator2 = new javax.swing.JSeparator();
        lblContrato = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        rdTodos = new javax.swing.JRadioButton();
        rdPago = new javax.swing.JRadioButton();
        rdVencido = new javax.swing.JRadioButton();
        rdAVencer = new javax.swing.JRadioButton();

        // This button joins the filter group but is never added to any panel.
        Group.add(rdMotorista4);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(249, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12)); // NOI18N
        labTitulo.setText("CRONOGRAMA DE PAGAMENTOS DO CONTRATO");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and hint stack on the left; the flexible gap pushes the icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2))
            .add(jLabel6)
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }

        });

        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }

        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // The three buttons sit in one row and the separator spans the full width above them.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(38, Short.MAX_VALUE))
            .add(2, jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
        );
        // The separator is fixed at 10 px tall, the Preview and Cancel buttons at 25 px, and a
        // fixed 13 px gap follows the row.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(13, 13, 13))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(249, 250, 255));

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        lblContrato.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
        lblContrato.setText("Contrato:");

        jPanel5.setBackground(new java.awt.Color(249, 250, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(
            null, 
            "Filtros", 
            javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, 
            javax.swing.border.TitledBorder.DEFAULT_POSITION, 
            new java.awt.Font("Bitstream Vera Sans", 1, 11)));

        // Selected by default, so a report with no date clause and no paid-only flag is produced
        // unless the user changes it.
        rdTodos.setBackground(new java.awt.Color(249, 250, 255));
        Group.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        rdTodos.setSelected(true);
        rdTodos.setText("Todos");
        rdTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdTodos.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdTodos.setMargin(new java.awt.Insets(0, 0, 0, 0));

        rdPago.setBackground(new java.awt.Color(249, 250, 255));
        Group.add(rdPago);
        rdPago.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        rdPago.setText("Pagos");
        rdPago.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdPago.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdPago.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdPago.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdPagoActionPerformed(evt);
            }
        });

        rdVencido.setBackground(new java.awt.Color(249, 250, 255));
        Group.add(rdVencido);
        rdVencido.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        rdVencido.setText("Vencidos");
        rdVencido.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdVencido.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdVencido.setMargin(new java.awt.Insets(0, 0, 0, 0));

        rdAVencer.setBackground(new java.awt.Color(249, 250, 255));
        Group.add(rdAVencer);
        rdAVencer.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        rdAVencer.setText("A Vencer");
        rdAVencer.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdAVencer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdAVencer.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdAVencer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdAVencerActionPerformed(evt);
            }
        });

        // The four options sit in one row with fixed gaps of 28, 31 and 28 px; each button may
        // stretch to share any extra width.
        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(rdTodos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(28, 28, 28)
                .add(rdPago, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(31, 31, 31)
                .add(rdAVencer, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(28, 28, 28)
                .add(rdVencido, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdTodos)
                    .add(rdVencido)
                    .add(rdPago)
                    .add(rdAVencer))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The contract label sits above the filter panel, and the filter panel keeps its preferred
        // height.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator2)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblContrato)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(2, jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblContrato)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Preview and Print both call ok(), so the two buttons produce the same report.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok();
    }

    /**
     * Left empty: the radio buttons' state is read only when ok() builds the query, so selecting
     * one triggers no work here.
     */
    private void rdAVencerActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void rdPagoActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * F5 hook, matching the "F5 - Cancelar" button label; it closes the dialog without running the
     * report.
     */
    protected void eventoF5() {
        this.fechar();
    }

    /**
     * F6 hook; it does the same as the Print button.
     */
    protected void eventoF6() {
        ok();
    }
    
    /**
     * The order matters: initComponents must run before buscarContrato, because the callback
     * writes to lblContrato; the search is opened before this dialog is ever shown.
     */
    public RltCronogramaPagamento(Acesso acesso) {
        // No owner window is given, and the dialog is modal.
        super(null, true);
        this.acesso = acesso;
        initComponents();

        centralizar_form();
        
        buscarContrato();
    }
    
    /**
     * The callback ignores a null contract, so cancelling the search leaves id_contrato unset and
     * the label reading "Contrato:".
     */
    private void buscarContrato() {
        DlgBuscaContrato dlg = new DlgBuscaContrato(acesso.novaTransacao(), new DlgBuscaContrato.Callback() {
            @Override
            public void acao(DlgBuscaContrato.Contrato contrato) {
                if (contrato != null) {
                    id_contrato = contrato.getId_contrato();
                    lblContrato.setText("Contrato: " + contrato.getId_contrato());
                }
            }
        });
        dlg.setVisible(true);
    }
    
    /**
     * Disposes the window; with DISPOSE_ON_CLOSE the title-bar close button has the same effect.
     */
    private void fechar() {
        this.dispose();
    }
    
    /**
     * Fixes the size at 400x250 and then centres the window on the screen. For example, on a
     * 1920x1080 screen, x = (1920 - 400) / 2 = 760 and y = (1080 - 250) / 2 = 415; the int cast
     * truncates any half pixel.
     */
    public void centralizar_form() {
        this.setSize(400, 250);
        Dimension dimension = this.getToolkit().getScreenSize();
        int x = (int) ((dimension.getWidth() - this.getSize().getWidth()) / 2);
        int y = (int) ((dimension.getHeight() - this.getSize().getHeight()) / 2);
        this.setLocation(x, y);
    }

    /**
     * Builds the query as one string. Each contract of the current órgão whose id starts with the
     * chosen id is left-joined to the empenhos of types EMO or EME whose contract id shares its
     * first 8 characters. For each empenho the query returns its number/exercise, date, adjusted
     * value, last payment date, paid total and due date, sorted by date. The method then runs the
     * report and closes the dialog.
     */
    private void ok() {
        // "select distinct" collapses identical rows that the prefix joins can repeat.
        String sql = "select distinct\n" +
"	E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO,\n" +
"	E.DATA,\n" +
"    E.VALOR + coalesce((select SUM(E__.VALOR) from CONTABIL_EMPENHO E__ where E__.ID_EMPENHO = E.ID_EMPENHO and E__.NUMERO = E.NUMERO\n" +
"    	and E__.ID_ORGAO = E.ID_ORGAO and E__.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"        and (E.TIPO_DESPESA IN ('EMO', 'EME') and E__.TIPO_DESPESA IN ('EOA', 'EEA'))), 0) +\n" +
"        coalesce((\n" +
"             select sum(V.VALOR)\n" +
"             from CONTABIL_VARIACAO V\n" +
"             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
"             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
"             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
"             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
"             where (PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') )\n" +
"             AND V.ID_EMPENHO = E.ID_EMPENHO \n" +
"             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n" +
"         ), 0) as VL_EMPENHO,\n" +
"(select first 1 P.DATA from CONTABIL_PAGAMENTO P\n" +
"	inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"	where \n" +
"    	(E.TIPO_DESPESA IN ('EMO', 'EME') and E__.TIPO_DESPESA  IN ('EMO', 'SEO', 'EMR', 'SER', 'EME', 'SEE', 'SEA', 'EEA'))\n" +
"    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n" +
"    E__.ID_EMPENHO = E.ID_EMPENHO and P.ANULACAO = 'N' order by P.ID_PAGTO desc) as DT_PAGTO,\n" +
"	(select coalesce(sum(P.VALOR), 0) from CONTABIL_PAGAMENTO P\n" +
"	inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"	where \n" +
"    	(E.TIPO_DESPESA IN ('EMO') and E__.TIPO_DESPESA IN ('EMO', 'SEO', 'EMR', 'SER', 'SEA', 'EEA'))\n" +
"    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n" +
"    E__.ID_EMPENHO = E.ID_EMPENHO and E__.ID_CONTRATO is not null) +     \n" +
"    (select coalesce(sum(P.VALOR), 0) from CONTABIL_PAGAMENTO P \n" +
"    inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
"    where \n" +
"    (E.TIPO_DESPESA IN ('EME') and E__.TIPO_DESPESA IN ('EME', 'SEE'))\n" +
"    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n" +
"    E__.ID_EMPENHO = E.ID_EMPENHO and E__.ID_CONTRATO is not null) as VL_PAGO, \n" +
"    E.VENCIMENTO \n" +
"from CONTABIL_CONTRATO C\n" +
"left join CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) and\n" +
"	E.ID_ORGAO = C.ID_ORGAO and E.TIPO_DESPESA IN ('EMO', 'EME')\n" +
"where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
" and C.ID_CONTRATO like " + Util.quotarStr(Util.desmascarar("'", id_contrato) + "%") + "\n" +
(rdAVencer.isSelected() ? " and e.vencimento >= current_date" : "") +
(rdVencido.isSelected() ? " and e.vencimento < current_date" : "") + 
"\nORDER BY E.DATA ASC";
        // The finished SQL is written to standard output before the report runs.
        System.out.println(sql);
        
        // The date filters below go into the SQL, but "Pagos" adds no clause: it is passed only as
        // the report's last flag. The subtitle is built by plain concatenation with id_contrato.
        RptCronogramaPagamento rpt = new RptCronogramaPagamento(acesso, sql, " - CONTRATO " + id_contrato, rdPago.isSelected());
        // A failure while showing the report is only printed to the console; the method still goes
        // on to close the dialog.
        try {
            rpt.exibirRelatorio();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        
        // The dialog closes after every run, whether or not the report succeeded, so a new report
        // needs a new dialog.
        this.fechar();
    }
    
}
