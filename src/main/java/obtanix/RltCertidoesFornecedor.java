/*
 * A modal dialog lets the user list either all suppliers of the current organ or only those with
 * at least one certificate date falling before today plus a typed number of days. The constructor
 * builds the widgets, then stores the access object that is later handed to the report. The
 * Imprimir and Visualizar buttons and the F6 hooks call ok. ok reads the radio choice and the days
 * field, builds a SQL SELECT with a WHERE and an ORDER BY, passes it to RptCertidoesFornecedor,
 * shows the report and closes the dialog. Cancel and the F5 hooks go straight to fechar.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * Print and preview options dialog for the supplier certificates report; each way out ends in
 * dispose through fechar.
 */
public class RltCertidoesFornecedor extends HotkeyDialog {

    /**
     * When selected, the query gets no date condition; otherwise the days in txtDias set the
     * cutoff.
     */
    private JRadioButton rbTodas;
    /**
     * Stored by the public constructor and passed unchanged to the report object in ok.
     */
    private Acesso acesso;


    /**
     * Sets only the owner and modality; no widget is created here, so every component field stays
     * null until initComponents runs.
     */
    public RltCertidoesFornecedor(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /** Creates new form RltCertidoesFornecedor */
    public RltCertidoesFornecedor(Acesso acesso) {
        // Delegates with a null owner and modal set to true.
        this(null, true);
        // Must come before the following lines, because labTitulo and the other widgets are
        // created inside initComponents.
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        // Replaces the "IMPRIMIR" text that initComponents put in the header label with the titulo
        // field's value.
        labTitulo.setText(titulo);
        centralizar();
    }

    /**
     * Single close path shared by Cancel, the F5 hooks and the end of ok.
     */
    private void fechar() {
        dispose();
    }

    /**
     * visualizar is true from the Visualizar button and false from Imprimir and F6; it is passed
     * to the report as is.
     */
    private void ok(Boolean visualizar) {
        String ord = "";

        // The first column, F.NOME, is the sort key for ORDER BY 1. The join matches on both
        // supplier id and organ id, so a supplier appears only if it has a row in
        // OBTANIX_DADOS_FORNECEDOR for the same organ. Being an inner join, it leaves such
        // suppliers out even in the "all suppliers" mode.
        String sql = " SELECT"
                + " F.NOME,"
                + " F.ID_FORNECEDOR||' - '||F.NOME AS FORNECEDOR,"
                + " F.CPF_CNPJ,"
                + " LF.DT_VENCIMENTO,"
                + " LF.DT_INSS,"
                + " LF.DT_FGTS, "
                + " LF.DT_ALVARA_SANITARIO,"
                + " LF.DT_ENTIDADE_PROFISSIONAL,"
                + " LF.DT_DIV_ATIVA_UNIAO AS CCF,"
                + " LF.DT_DIV_ATIVA_MUNIC AS DAM, "
                + " LF.DT_ICMS AS ICMS,"
                + " LF.DT_DEBITOS_TRABALHISTAS AS CNDT"
                + " FROM FORNECEDOR F "
                + " INNER JOIN OBTANIX_DADOS_FORNECEDOR LF ON LF.ID_FORNECEDOR = F.ID_FORNECEDOR AND LF.ID_ORGAO = F.ID_ORGAO ";

        // Every query is limited to the organ held in Global.Orgao.id, quoted through
        // Util.quotarStr before concatenation.
        String where = " WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        String periodo = "";

        // In "all" mode the WHERE keeps only the organ filter, and periodo becomes the label
        // handed to the report; in days mode periodo stays empty.
        if (rbTodas.isSelected()) {
            where = where + " ";
            periodo = " TODOS OS FORNECEDORES ";
        } else {

            // Starts from the current moment; the cutoff is this moment shifted by the typed
            // number of days.
            java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
            int dias = 0;
            try {
                // An empty field leaves dias at 0, so the cutoff is today. Text that fails to
                // parse shows an error and returns before any query is built, and the dialog stays
                // open. A negative number is accepted and moves the cutoff into the past.
                if (!txtDias.getText().isEmpty()) {
                    dias = Integer.parseInt(txtDias.getText());
                }
            } catch (Exception e) {
                Util.mensagemErro("Informe os dias");
                return;
            }
            // Calendar arithmetic rolls over month and year ends, e.g. adding 10 days to the 25th
            // of a 30-day month gives the 5th of the next month.
            gc.add(GregorianCalendar.DAY_OF_MONTH, dias);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The yyyy-MM-dd text drops the time of day. It goes into nine OR'ed conditions, one
            // per certificate date column, each guarded by IS NOT NULL. A supplier qualifies if
            // any one date is strictly earlier than this day. With dias = 30, a date 29 days ahead
            // is listed but one exactly 30 days ahead is not. There is no lower bound, so dates
            // already in the past also qualify.
            String s = sdf.format(gc.getTime());

            where = where + " AND (";
            where = where + " (LF.DT_VENCIMENTO IS NOT NULL AND LF.DT_VENCIMENTO<'" + s + "')";
            where = where + " OR (LF.DT_INSS IS NOT NULL AND LF.DT_INSS<'" + s + "')";
            where = where + " OR (LF.DT_FGTS IS NOT NULL AND LF.DT_FGTS<'" + s + "')";
            where = where + " OR (LF.DT_ALVARA_SANITARIO IS NOT NULL AND LF.DT_ALVARA_SANITARIO<'" + s + "')";
            where = where + " OR (LF.DT_ENTIDADE_PROFISSIONAL IS NOT NULL AND LF.DT_ENTIDADE_PROFISSIONAL<'" + s + "')";
            where = where + " OR (LF.DT_DIV_ATIVA_UNIAO IS NOT NULL AND LF.DT_DIV_ATIVA_UNIAO<'" + s + "')";
            where = where + " OR (LF.DT_DIV_ATIVA_MUNIC IS NOT NULL AND LF.DT_DIV_ATIVA_MUNIC<'" + s + "')";
            where = where + " OR (LF.DT_ICMS IS NOT NULL AND LF.DT_ICMS<'" + s + "')";
            where = where + " OR (LF.DT_DEBITOS_TRABALHISTAS IS NOT NULL AND LF.DT_DEBITOS_TRABALHISTAS<'" + s + "')";
            where = where + ")";
        }

        // ord starts empty, so the final clause sorts by column 1, the supplier name.
        ord = ord + " ORDER BY 1";

        // Writes the full query text to standard output before the report is built.
        System.out.println(sql + where + ord);
        // The assembled SQL and the period label go to the report, together with the access object
        // and the preview flag.
        RptCertidoesFornecedor rpt = new RptCertidoesFornecedor(acesso, visualizar, sql + where + ord, periodo);
        rpt.exibirRelatorio();
        // Runs only after exibirRelatorio returns, so the dialog closes once the report call is
        // done; the early return on bad input skips this.
        this.fechar();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        // Only buttonGroup receives radio buttons; buttonGroup1 and OutraOpcao get no members in
        // this method.
        buttonGroup = new javax.swing.ButtonGroup();
        buttonGroup1 = new javax.swing.ButtonGroup();
        OutraOpcao = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        btnCancelar2 = new javax.swing.JButton();
        btnImprimir1 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        rbTodas = new javax.swing.JRadioButton();
        rbTodas1 = new javax.swing.JRadioButton();
        txtDias = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();

        // Closing the window from its title bar disposes it, the same outcome as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The header icon is read from the classpath at /img/imprimir_48.png.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header layout: title and subtitle are stacked on the left, and a stretchable gap pushes
        // the icon to the right edge.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(labTitulo)
                .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 40, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2))
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
        // The header occupies the NORTH slot of the content pane's BorderLayout, the buttons SOUTH
        // and the options body CENTER.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel5.setBackground(new java.awt.Color(237, 237, 237));
        jPanel5.setOpaque(false);
        btnCancelar2.setFont(new java.awt.Font("Dialog", 0, 11));
        // Alt+C activates Cancel. The "F5" in the label only names the key handled by eventoF5 and
        // EventoF5.
        btnCancelar2.setMnemonic('C');
        btnCancelar2.setText("F5 - Cancelar");
        btnCancelar2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Cancel does nothing but close; no query is built.
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir1.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("F6 - Imprimir");
        btnImprimir1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Imprimir runs ok with visualizar false, the same call as the F6 hooks.
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Visualizar runs ok with visualizar true, the only shown path that requests
                // preview.
                btnVizualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Buttons are right-aligned in the order Imprimir, Visualizar, Cancelar, with a separator
        // line spanning the full width above them.
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap(12, Short.MAX_VALUE)
                .add(btnImprimir1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar2)
                .addContainerGap())
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
                );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(btnCancelar2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
        jPanel2.add(jPanel5, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        rbTodas.setBackground(new java.awt.Color(255, 255, 255));
        // rbTodas and rbTodas1 share buttonGroup, so selecting one clears the other and at most
        // one is selected at any time.
        buttonGroup.add(rbTodas);
        rbTodas.setFont(new java.awt.Font("Dialog", 0, 11));
        rbTodas.setText("Listar Todos os Fornecedores");
        rbTodas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbTodas.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rbTodas.setOpaque(false);
        rbTodas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbTodasActionPerformed(evt);
            }
        });

        rbTodas1.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rbTodas1);
        rbTodas1.setFont(new java.awt.Font("Dialog", 0, 11));
        // The dialog opens in days mode; ok tests only rbTodas, so this pre-selection makes the
        // date filter the default.
        rbTodas1.setSelected(true);
        rbTodas1.setText("Listar Fornecedores com certidões a vencer nos próximos");
        rbTodas1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbTodas1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rbTodas1.setOpaque(false);
        rbTodas1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbTodas1ActionPerformed(evt);
            }
        });

        txtDias.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // Sets the component name only; ok reads the field through txtDias, not by this name.
        txtDias.setName("PROCESSO");
        txtDias.setPreferredSize(new java.awt.Dimension(128, 21));

        jLabel7.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel7.setText("dias");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The days field is indented 17 pixels under the second radio button so it reads as part
        // of that option, followed by the "dias" label.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(txtDias, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel7)
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(rbTodas, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, rbTodas1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE))
                        .addContainerGap()))
            )
        );
        // Vertical order: separator, "all" option, "days" option, then the days field with its
        // label on a shared baseline.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rbTodas)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rbTodas1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtDias, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the window to its components' preferred sizes; the constructor changes the title
        // text and centers the window only after this.
        pack();
    }//GEN-END:initComponents

    /**
     * Bound to btnCancelar2 in initComponents.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * No action on click; the radio state is read only when ok runs.
     */
    private void rbTodas1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbTodas1ActionPerformed
    }//GEN-LAST:event_rbTodas1ActionPerformed

    /**
     * Empty for the same reason; the choice takes effect only in ok.
     */
    private void rbTodasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbTodasActionPerformed
    }//GEN-LAST:event_rbTodasActionPerformed

    /**
     * Preview path: ok(true).
     */
    private void btnVizualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVizualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVizualizarActionPerformed

    /**
     * Print path: ok(false).
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * F5 hook; closes the dialog through the same path as Cancel.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook; prints without preview, like the Imprimir button.
     */
    protected void eventoF6() {
        ok(false);
    }

    /*
     * Evento F3
     */
    private class EventoF3 extends AbstractAction {

        /**
         * No state; the action only reacts to key presses routed through the action map.
         */
        public EventoF3() {
        }

        /**
         * The bound F3 key has no effect.
         */
        public void actionPerformed(ActionEvent e) {
        }
    }

    /*
     * Evento F4
     */
    private class EventoF4 extends AbstractAction {

        public EventoF4() {
        }

        /**
         * The bound F4 key has no effect.
         */
        public void actionPerformed(ActionEvent e) {
        }
    }

    /*
     * Evento F5
     */
    private class EventoF5 extends AbstractAction {

        public EventoF5() {
        }

        public void actionPerformed(ActionEvent e) {
            // Same close path as Cancel and eventoF5.
            fechar();
        }
    }

    /*
     * Evento F6
     */
    private class EventoF6 extends AbstractAction {

        public EventoF6() {
        }

        public void actionPerformed(ActionEvent e) {
            // Same call as eventoF6 and the Imprimir button.
            ok(false);
        }
    }

    /*
     * Evento F12
     */
    private class EventoF12 extends AbstractAction {

        public EventoF12() {
        }

        /**
         * The bound F12 key has no effect.
         */
        public void actionPerformed(ActionEvent e) {
        }
    }

    /*
     * Evento ENTER
     */
    private class EventoENTER extends AbstractAction {

        /**
         * Makes Enter move focus to the next component, unless the focused component's class is
         * exactly JButton; a JButton subclass would still pass focus on.
         */
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * Created during field initialization, before any constructor body runs, so the instances
     * exist whenever configurarAtalhos runs.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Each key is registered under a name in pnlCorpo's input map, and the same name maps to an
     * action in its action map. WHEN_IN_FOCUSED_WINDOW makes the keys fire wherever focus is
     * inside the window, not only when pnlCorpo itself has focus.
     */
    private void configurarAtalhos() {
        /*
         * Tecla ENTER como sendo TAB
         */
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    private String tipo;
    private String anula;
    /**
     * Read by the public constructor as the header label text.
     */
    private String titulo;
    private boolean fornecedor_encontrado = false;
    private int n_tent = 0;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar2;
    private javax.swing.JButton btnImprimir1;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Days-mode option, selected at startup; ok reads it only through rbTodas being unselected.
     */
    private javax.swing.JRadioButton rbTodas1;
    /**
     * Parsed as an int in ok; an empty value means 0 days.
     */
    private javax.swing.JTextField txtDias;
    private javax.swing.ButtonGroup OutraOpcao;
    // End of variables declaration//GEN-END:variables
}
