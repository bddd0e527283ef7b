/*
 * Collects a date period and two options, builds a SQL query listing the contracts whose term
 * overlaps that period, and hands it to RptVigenciaContrato for preview or printing.
 * initComponents lays out a header, a body with two masked date fields and two checkboxes, and a
 * button bar; the constructor runs it and then centres the dialog on the screen. The Visualizar
 * and Imprimir buttons and the F7 and F6 hooks all lead into ok, and the only difference between
 * them is the boolean it passes on. Cancelar and F5 lead to fechar. ok reads the fields, rewrites
 * both dates in year-month-day order, concatenates the query, runs the report and then always
 * disposes the dialog.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Checkbox;
import java.awt.Dimension;

public class RltContratoVigencia extends HotkeyDialog {

    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    /**
     * When checked, ok appends a WHERE clause that keeps only contracts whose id is at most 8
     * characters long.
     */
    private Checkbox chkDesconsiderarAditivos;
    /**
     * When checked, ok also requires the contract to start on or after the period start, and it
     * prefixes the start label given to the report.
     */
    private Checkbox chkIniciados;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdMotorista4;
    /**
     * Period start: its text is parsed to build the SQL bounds, and the same raw text is also
     * passed to the report as a label.
     */
    private EddyFormattedTextField txtData1;
    /**
     * Period end: it is handled the same way as txtData1 and gives the upper bound of the overlap
     * test.
     */
    private EddyFormattedTextField txtData2;
    private java.sql.Connection transacao;
    /**
     * Kept so that ok can hand it to RptVigenciaContrato together with the query.
     */
    private Acesso acesso;
    private int id_modalidade;
    private String id_processo;


    /**
     * Override of the F7 hook, matching the "F7 - Visualizar" caption; it takes the same path as
     * that button, calling ok(true).
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Builds three regions of the content pane: the title header at NORTH, the button bar at SOUTH
     * and the period and options body at CENTER. The closing pack() sets the size that
     * centralizar_form reads, so it must stay last and must run before centring.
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
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        jLabel8 = new javax.swing.JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        txtData2 = new EddyFormattedTextField();
        chkIniciados = new Checkbox();
        chkDesconsiderarAditivos = new Checkbox();

        Group.add(rdMotorista4);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing through the window frame disposes the dialog, which is the same end state that
        // fechar produces.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(249, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("VIGÊNCIA DE CONTRATO");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Title and subtitle stack on the left, and the icon is pushed to the right edge by a gap
        // that starts at 143 and can grow without limit.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 143, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6))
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
        // Each button only delegates to its private handler, so the behaviour lives in ok and
        // fechar rather than in the listeners.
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

        // Puts the three buttons in one row under a 10-pixel separator; a trailing gap of at least
        // 86 takes up any extra width.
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
                .addContainerGap(86, Short.MAX_VALUE))
            .add(2, jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(13, 13, 13))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(249, 250, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        jLabel8.setText("Período:");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // The mask fixes the text to two digits, two digits and four digits separated by slashes,
        // which is the shape that ok hands to Util.parseBrStrToDate.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.setPreferredSize(new java.awt.Dimension(55, 40));

        chkIniciados.setLabel("Somente Iniciados nesse período");
        chkIniciados.setName(""); // NOI18N
        chkIniciados.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkIniciadosItemStateChanged(evt);
            }
        });
        chkDesconsiderarAditivos.setLabel("Desconsiderar Aditivos");
        chkDesconsiderarAditivos.setName(""); // NOI18N
        chkDesconsiderarAditivos.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkDesconsiderarAditivosItemStateChanged(evt);
            }
        });

        // Stacks the period label, then the two date fields on one baseline joined by the "à"
        // label, then the two checkboxes with fixed gaps of 21 and 19 pixels.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1)
                .add(18, 18, 18)
                .add(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtData1, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jLabel1)
                        .add(28, 28, 28)
                        .add(txtData2, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .add(jLabel8)
                    .add(chkDesconsiderarAditivos, javax.swing.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(chkIniciados, javax.swing.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(152, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 7, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtData2, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .add(21, 21, 21)
                .add(chkDesconsiderarAditivos, javax.swing.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .add(19, 19, 19)
                .add(chkIniciados, javax.swing.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(30, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Preview path: passes true, the same call that eventoF7 makes.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    /**
     * Cancel only disposes the dialog, so no query is built.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: passes false, the same call that eventoF6 makes.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    private void chkIniciadosItemStateChanged(java.awt.event.ItemEvent evt) {
    }

    private void chkDesconsiderarAditivosItemStateChanged(java.awt.event.ItemEvent evt) {
    }

    /**
     * F5 hook, matching the "F5 - Cancelar" caption.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook, matching the "F6 - Imprimir" caption.
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Takes the connection from acesso before building the UI, then centres the dialog; centring
     * here depends on initComponents having already packed it to its real size.
     */
    public RltContratoVigencia(Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();

        initComponents();
        centralizar_form();
    }

    /**
     * Shared exit point for both Cancelar and the end of every ok call, so the dialog never stays
     * open after a report.
     */
    private void fechar() {
        this.dispose();
    }

    private int max(int a, int b, int c) {
        if (a > b) {
            if (a > c) {
                return a;
            }
            return c;
        }
        if (b > c) {
            return b;
        }
        return c;
    }

    /**
     * Centres from the packed size: for a 1920x1080 screen and a 420x300 dialog, the cast applies
     * to the differences, 1500 and 780, and integer halving gives the location (750, 390).
     */
    public void centralizar_form() {
        Dimension dimensao = this.getToolkit().getScreenSize();
        int x = (int) (dimensao.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimensao.getHeight() - this.getSize().getHeight()) / 2;
        setLocation(x, y);

    }

    /**
     * Builds and runs the report. The visualizar flag is forwarded unchanged to
     * RptVigenciaContrato: the Visualizar path passes true and the Imprimir path passes false.
     */
    private void ok(Boolean visualizar) {

        String sql;
        // The raw masked text is kept separately for the report labels; the SQL uses the reparsed
        // dates further down.
        String inicio = txtData1.getText();
        String fim = txtData2.getText();
        String g2 = "";

        java.util.Date data = new java.util.Date();
        String atual = Util.getAno(data) + "-" + Util.getMes(data) + "-" + Util.getDia(data);

        // This is the only WHERE clause in the query, because the period filters are attached to
        // the last join's ON clause. It must come after those conditions and before ORDER BY, and
        // its trailing space separates it from "order by".
        if (chkDesconsiderarAditivos.getState()) {
            g2 = "where CHAR_LENGTH(la.id_contrato) <= 8 ";
        }

        // Both fields are parsed before the period start text is changed further down, so the
        // label prefix never reaches the SQL bounds.
        java.util.Date iniciodate = Util.parseBrStrToDate(inicio);
        java.util.Date fimdate = Util.parseBrStrToDate(fim);
        // The two strings form an overlap test with strict bounds, dt_termino > start and
        // dt_inicio < end. For the period 01/03/2020 to 31/03/2020, a contract ending exactly on
        // 01/03/2020 is excluded, and so is one starting exactly on 31/03/2020. With chkIniciados
        // set, dt_inicio >= start is added as well.
        String iniciosql =  Util.getAno(iniciodate) + "-" + Util.getMes(iniciodate) + "-" + Util.getDia(iniciodate);
        String fimsql =  Util.getAno(fimdate) + "-" + Util.getMes(fimdate) + "-" + Util.getDia(fimdate);
        
        
        String titulo = "";

        // Selects the contract id, start date, organ name, supplier name, process object and
        // value. The last column counts contabil_empenho rows that have a codigo_audesp and whose
        // id_contrato equals the first 8 characters of this contract's id; any match gives
        // 'ENVIADO', otherwise 'NÃO ENVIADO'. The supplier join also matches on id_orgao. Rows are
        // ordered by start date.
        sql = "select la.id_contrato,la.dt_inicio,o.nome,f.nome,p.objeto,la.valor,\n" +
                "(case when (select count(id_empenho) from contabil_empenho where id_contrato = substring(la.id_contrato from 1 for 8) and codigo_audesp is not null) > 0 then 'ENVIADO' else 'NÃO ENVIADO'end) from contabil_contrato la\n" +
                "inner join contabil_orgao o on o.id_orgao = la.id_orgao\n" +
                "inner join fornecedor f on f.id_fornecedor = la.id_fornecedor and la.id_orgao = f.id_orgao\n" +
                "inner join obtanix_processo p on la.id_processo = p.processo\n" +
                "and la.dt_termino >"+Util.quotarStr(iniciosql)+"\n" +
                "and la.dt_inicio <"+Util.quotarStr(fimsql)+"\n" +
                (chkIniciados.getState() ? "and la.dt_inicio >=" + Util.quotarStr(iniciosql)+"\n" : "") +
                g2 +
                "order by la.dt_inicio";

        // Runs only after the SQL is built, so the prefix changes only the start label that the
        // report receives.
        if (chkIniciados.getState()) {
            inicio = "Iniciados em: " + inicio;
        }

        // The report title does not change with the chosen options; only the start label reflects
        // chkIniciados.
        titulo = "RELAÇÃO DE CONTRATOS VIGENTES";

        // The report receives the full query text rather than the individual filters, and fechar
        // runs once exibirRelatorio returns.
        RptVigenciaContrato rpt = new RptVigenciaContrato(acesso, visualizar, sql, inicio, fim,titulo);
        rpt.exibirRelatorio();
        fechar();
    }

}
