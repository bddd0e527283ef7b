/*
 * Shows a report dialog that lists the items a chosen supplier won in a bidding process. The
 * process comes either from Global.processo or from a DlgBuscaProcesso search. preencherLabels
 * then loads its header fields, modality name and tipoObtanix into labels and fields.
 * preencherCombo fills the supplier combo with the suppliers tied to that process, filtered by
 * phase when the phase radios are visible. ok validates the selection, builds the item query and
 * checks that it returns at least one row. It then hands the query and five header strings to
 * RptItensPorVencedor to print or preview, and closes the dialog.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;

/**
 * The dialog keeps the loaded process in fields: id_processo, id_modalidade, tipoObtanix and the
 * header values. Every query in preencherCombo and ok reads them, so they must be set by
 * preencherLabels before the combo is filled or a report is issued.
 */
public class RltItensPorVencedor extends HotkeyDialog {

    /**
     * Maps each supplier id read in preencherCombo (qry.getInt(1)) to the combo index it was added
     * at, counting from 0 in query order.
     */
    private Hashtable ht1 = new Hashtable();
    private ButtonGroup Group;
    private ButtonGroup GroupFase;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdFase1;
    private JRadioButton rdFase2;
    private JRadioButton rdMotorista4;
    private JComboBox txtFornecedores;
    private JLabel txtModalidade;
    private JLabel txtNProcesso;
    private JTextArea txtObjeto;
    private JLabel txtProcesso;
    private Acesso acesso;
    private java.sql.Connection transacao;

    /**
     * Runs through HotkeyDialog's eventoF7 hook and does the same as the "F7 - Visualizar" button:
     * ok with visualizar set to true.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Builds the three stacked areas: the title banner in the north, the process details and
     * supplier combo in the center, and the button bar in the south. The layouts come from the
     * org.jdesktop.layout GroupLayout classes rather than javax.swing.GroupLayout.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        buttonGroup1 = new ButtonGroup();
        GroupFase = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel8 = new JLabel();
        txtFornecedores = new JComboBox<>();
        jLabel1 = new JLabel();
        txtNProcesso = new JLabel();
        jLabel3 = new JLabel();
        txtProcesso = new JLabel();
        jLabel4 = new JLabel();
        txtModalidade = new JLabel();
        txtObjeto = new JTextArea();
        jLabel5 = new JLabel();
        jSeparator2 = new JSeparator();
        rdFase1 = new JRadioButton();
        rdFase2 = new JRadioButton();

        // rdMotorista4 sits alone in Group, so selecting it cannot be undone by another button in
        // that group.
        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // DISPOSE_ON_CLOSE makes the window close button release the dialog the same way fechar
        // does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(249, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        // Font style 1 is Font.BOLD and 0 is Font.PLAIN, so the title is bold and the subtitle
        // plain.
        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));  // NOI18N
        labTitulo.setText("Impressão da Listagem de Itens por Vencedor");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));  // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo).add(jLabel2))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                                .add(jLabel6)
                                .add(39, 39, 39))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabel6)
                                        .add(jPanel1Layout.createSequentialGroup().add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel2)))
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The title panel goes in BorderLayout.NORTH, the button bar jPanel2 in SOUTH and pnlCorpo
        // in CENTER, so only the body grows when the dialog is resized.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));    // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button only forwards to a handler; the F5, F6 and F7 hooks below call the same
        // fechar and ok paths, so keys and clicks behave alike.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11));    // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Bitstream Vera Sans", 0, 11));  // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The three buttons sit in a row after a 24-pixel indent, and the separator spans the full
        // width above them with a 407-pixel preferred size.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel4Layout.createSequentialGroup().add(24, 24, 24)
                                .add(btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnVisualizar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnCancelar).addContainerGap())
                        .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(13, 13, 13))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(249, 250, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 0, 11));    // NOI18N
        jLabel8.setText("Fornecedor:");

        txtFornecedores.setBackground(new Color(250, 250, 255));
        txtFornecedores.setFont(new Font("Bitstream Vera Sans", 1, 11));    // NOI18N
        txtFornecedores.setForeground(new Color(0, 0, 102));
        // Item changes on the supplier combo go to an empty handler, so removeAllItems and
        // setSelectedIndex in preencherCombo fire events without side effects.
        txtFornecedores.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                txtFornecedoresItemStateChanged(evt);
            }
        });

        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));    // NOI18N
        jLabel1.setForeground(new Color(153, 0, 0));
        jLabel1.setText("Processo:");

        txtNProcesso.setFont(new Font("Dialog", 1, 11));    // NOI18N

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));    // NOI18N
        jLabel3.setForeground(new Color(153, 0, 0));
        jLabel3.setText("Número:");

        txtProcesso.setFont(new Font("Dialog", 1, 11));    // NOI18N

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));    // NOI18N
        jLabel4.setForeground(new Color(153, 0, 0));
        jLabel4.setText("Modalidade:");

        txtModalidade.setFont(new Font("Dialog", 1, 11));    // NOI18N

        // The object text area is read-only, borderless, unfocusable and painted with the panel
        // background, so it displays like a label that can wrap.
        txtObjeto.setEditable(false);
        txtObjeto.setBackground(new Color(249, 250, 255));
        txtObjeto.setColumns(20);
        txtObjeto.setFont(new Font("Dialog", 1, 11));    // NOI18N
        txtObjeto.setRows(5);
        txtObjeto.setBorder(null);
        txtObjeto.setFocusable(false);
        txtObjeto.setRequestFocusEnabled(false);

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));    // NOI18N
        jLabel5.setForeground(new Color(153, 0, 0));
        jLabel5.setText("Objeto:");

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        rdFase1.setBackground(new java.awt.Color(250, 250, 255));
        // GroupFase makes the two phase radios exclusive, with Fase 1 preselected. Both start
        // hidden in the constructor and are shown by preencherLabels only when the process has
        // APLICAR_LEI = 'S'.
        GroupFase.add(rdFase1);
        rdFase1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdFase1.setSelected(true);
        rdFase1.setText("Fase 1");
        rdFase1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFase1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Switching phase refills the supplier list, because preencherCombo adds a fase filter
        // taken from whichever visible radio is selected.
        rdFase1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdFase1ActionPerformed(evt);
            }
        });

        rdFase2.setBackground(new java.awt.Color(250, 250, 255));
        GroupFase.add(rdFase2);
        rdFase2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdFase2.setText("Fase 2");
        rdFase2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFase2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdFase2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdFase2ActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The labels column (Processo, Número, Modalidade, Objeto) is right-aligned against the
        // value column. The combo may stretch from 387 pixels, and the phase radios sit on their
        // own row below.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                                        .add(jLabel5)
                                                                        .add(jLabel4)
                                                                        .add(jLabel3)
                                                                        .add(jLabel1))
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                        .add(txtNProcesso)
                                                                        .add(txtModalidade)
                                                                        .add(txtProcesso)
                                                                        .add(txtObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 281, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                                        .add(jLabel8)
                                                        .add(txtFornecedores, 0, 387, Short.MAX_VALUE))))
                                .addContainerGap())
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(rdFase1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(rdFase2)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(jLabel1)
                                                        .add(txtProcesso))
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(jLabel3)
                                                        .add(txtNProcesso))
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(jLabel4)
                                                        .add(txtModalidade))
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
                                        .add(1, pnlCorpoLayout.createSequentialGroup().add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(66, 66, 66)))
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel5)
                                        .add(txtObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabel8)
                                .add(8, 8, 8)
                                .add(txtFornecedores, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(rdFase1)
                                        .add(rdFase2))
                                .addContainerGap(27, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog to its preferred layout, but the constructor then calls
        // centralizar_form, which replaces that size with a fixed 410 by 330.
        pack();
    }//GEN-END:initComponents

    /**
     * Re-queries suppliers for phase 1; the combo is cleared first, so any earlier selection is
     * lost.
     */
    private void rdFase1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdFase1ActionPerformed
        preencherCombo();
    }//GEN-LAST:event_rdFase1ActionPerformed

    private void rdFase2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdFase2ActionPerformed
        preencherCombo();
    }//GEN-LAST:event_rdFase2ActionPerformed

    private void txtFornecedoresItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_txtFornecedoresItemStateChanged
    }//GEN-LAST:event_txtFornecedoresItemStateChanged

    /**
     * Preview path: ok(true) asks RptItensPorVencedor to display the report instead of sending it
     * to the printer.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();

}//GEN-LAST:event_btnCancelarActionPerformed

/**
 * Print path: ok(false), shared with the F6 hook.
 */
private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
    ok(false);
}//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * The F5 hook closes the dialog, like the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        ok(false);
    }
    /**
     * These start with placeholder values ("" and -1 for the ids, "." for the header texts) until
     * preencherLabels finds the process row. id_processo and id_modalidade are also reset by the
     * search callback when no process is chosen.
     */
    private String id_processo = "";
    private int id_modalidade = -1;
    private String data_julgamento = ".";
    private String hora_julgamento = ".";
    private String prazo_pagto = ".";
    private String validade = ".";
    private String prazo_entrega = ".";
    private String obs_memorial = "";
    private String tipoObtanix = "";

    /**
     * The Acesso object supplies the JDBC connection that every query in this dialog uses. The
     * phase radios are hidden before any process is loaded, so preencherCombo adds no phase filter
     * unless preencherLabels reveals them. A preset Global.processo skips the search dialog and
     * fills labels and combo in that order.
     */
    public RltItensPorVencedor(Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        transacao = this.acesso.getConexao();
        initComponents();

        // Must follow initComponents, since it resizes and moves the already packed dialog.
        centralizar_form();
        rdFase1.setVisible(false);
        rdFase2.setVisible(false);

        // preencherLabels must run before preencherCombo: it sets id_processo and id_modalidade
        // and decides whether the phase radios are visible, and the combo query depends on all
        // three.
        if (Global.processo != null) {
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
            preencherCombo();
        } else {
            buscarProcesso();
        }

    }

    /**
     * Opens the process search dialog, which reports the choice through the callback. A null
     * choice clears the three labels and resets the ids to "" and -1, so ok later stops at the
     * "Selecione um processo" check.
     */
    private void buscarProcesso() {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {

            @Override
            public void acao(DlgBuscaProcesso.Processo processo) {
                if (processo == null) {
                    txtProcesso.setText("");
                    txtNProcesso.setText("");
                    txtModalidade.setText("");

                    id_processo = "";
                    id_modalidade = -1;

                } else {
                    preencherLabels(processo.getId_processo(), processo.getId_modalidade());
                    preencherCombo();
                }
            }
        });
        // The dialog is told to list processes with items, and setVisible then shows it; the
        // callback may run before or after this method returns, depending on DlgBuscaProcesso.
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible(true);
    }

    /**
     * Runs three separate queries, each in its own try block: the process row, the modality name
     * and tipo_obtanix. An exception in one is printed and the next still runs. Each query is
     * scoped by process, modality, Global.Orgao.id and Global.exercicio.
     */
    private void preencherLabels(String id_processo, int id_modalidade) {
        String sql = "select processo, objeto, dt_ent_envelopes, hr_ent_envelopes, prazo_pagto, validade, \n"
                + "prazo_entrega, obs_memorial, aplicar_lei \n"
                + "from obtanix_processo \n"
                + "where id_processo = " + Util.quotarStr(id_processo) + "\n"
                + "and id_modalidade = " + id_modalidade + "\n"
                + "and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and id_exercicio = " + Global.exercicio;


        try {
            // Statements are created on the transacao connection taken in the constructor, which
            // is the same one acesso.getConexao returned then.
            ResultSet qry = transacao.createStatement().executeQuery(sql);

            if (qry.next()) {

                // Columns are read by position in select order: 1 processo, 2 objeto, 3
                // dt_ent_envelopes, 4 hr_ent_envelopes, 5 prazo_pagto, 6 validade, 7
                // prazo_entrega, 8 obs_memorial.
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
                data_julgamento = Util.parseSqlToBrDate(qry.getDate(3));
                hora_julgamento = Util.parseSqlToBrTime(qry.getTime(4));

                // Appending "" turns a SQL NULL from getString into the text "null". getInt on a
                // NULL validade returns 0, giving "0".
                prazo_pagto = qry.getString(5) + "";
                validade = qry.getInt(6) + "";
                prazo_entrega = qry.getString(7) + "";
                obs_memorial = qry.getString(8);

                // Only an explicit 'S' reveals the phase radios; NULL or any other value leaves
                // their visibility unchanged.
                if (qry.getString("APLICAR_LEI") != null && qry.getString("APLICAR_LEI").equals("S")) {
                    rdFase1.setVisible(true);
                    rdFase2.setVisible(true);
                }

            } else {
                txtProcesso.setText("");
                txtObjeto.setText("");
            }

            // Set even when no process row matched, so ok's check on txtNProcesso passes once any
            // id was passed in. The mask is applied to the id string as given.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            // The ids are stored only after the first query succeeds; if it throws, the fields
            // keep their previous values.
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;

            // The statement is closed through the result set before the result set itself. Later
            // queries each create a fresh statement.
            qry.getStatement().close();
            qry.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // id_modalidade is an int, so it is concatenated without quoting, unlike the string ids.
        sql = "select nome from obtanix_modalidade where id_modalidade =" + id_modalidade;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);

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
        
        //BUSCANDO TIPO OBTANIX
        sql = "select tipo_obtanix from obtanix_processo lp "
                + " where lp.id_processo=" + Util.quotarStr(id_processo) + " "
                + " and lp.id_modalidade = " + id_modalidade + " "
                + " and lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " "                
                + " and lp.id_exercicio=" + Global.exercicio;
                
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);

            // A missing row sets tipoObtanix to "", which makes ok pick the default
            // itensPorVencedor.jasper.
            if (qry.next()) {
                
                tipoObtanix = qry.getString(1);
                
            } else {
                tipoObtanix = "";
            }
            qry.getStatement().close();
            qry.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the supplier combo from scratch for the current process. The phase filter is added
     * only when a phase radio is both visible and selected; hidden radios mean no fase condition
     * at all. The query source depends on id_modalidade together with
     * Global.utilizarPregaoPresencial.
     */
    private void preencherCombo() {
        txtFornecedores.removeAllItems();
        try {
            
            // The filter text begins with a newline so it can be appended directly after the last
            // where condition in either query.
            String and_fase = "";
            if (rdFase1.isVisible() && rdFase1.isSelected()) {
                and_fase = "\nand fase = 1";
            } else if (rdFase2.isVisible() && rdFase2.isSelected()) {
                and_fase = "\nand fase = 2";
            }
            
            String sql;
            // When id_modalidade is 7 and Global.utilizarPregaoPresencial is on, suppliers come
            // from OBTANIX_PREGAO_NEGOCIACAO. The fase filter then lands inside the item subquery.
            // Otherwise suppliers come from OBTANIX_COTACAO, and fase is an unqualified column of
            // that join.
            if(id_modalidade == 7 && Global.utilizarPregaoPresencial)
                sql = "SELECT DISTINCT f.id_fornecedor, f.nome \n"
                    + "FROM fornecedor f \n"
                    + "INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON LPN.id_fornecedor = f.id_fornecedor and LPN.id_orgao = f.id_orgao\n"
                    + "where lpn.id_processo_item in \n"
                    + "(\n"
                    + "SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM \n"
                    + "WHERE ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                    + "and id_modalidade = " + id_modalidade + "\n"
                    + "and id_exercicio = " + Global.exercicio + "\n"
                    + "and id_orgao = " + Util.quotarStr(Global.Orgao.id)                       
                    + and_fase + "\n)"
                    + "\norder by 2";
            else
                sql = "SELECT DISTINCT f.id_fornecedor, f.nome \n"
                    + "FROM fornecedor f \n"
                    + "INNER JOIN OBTANIX_COTACAO LC ON lc.id_fornecedor = f.id_fornecedor and lc.id_orgao = f.id_orgao\n"
                    + "where lc.id_processo = " + Util.quotarStr(id_processo) + "\n"
                    + "and lc.id_modalidade = " + id_modalidade + "\n"
                    + "and lc.id_exercicio = " + Global.exercicio + "\n"
                    + "and lc.id_orgao = " + Util.quotarStr(Global.Orgao.id)
                    + and_fase
                    + "\norder by 2";

            // Uses acesso.getConexao() here rather than the stored transacao field.
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            int i = 0;

            // Each combo item is a Valor holding the supplier name as alias and the raw id object
            // as value. ok reads both back: the alias for the report header and the value for the
            // item query. "order by 2" sorts the list by name.
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));

                txtFornecedores.addItem(valor);
                ht1.put(qry.getInt(1), i++);
            }
            qry.getStatement().close();


        } catch (Exception e) {
            // Unlike preencherLabels, a query failure here is rethrown as a RuntimeException, so
            // it propagates out of the constructor, the search callback or the radio handler that
            // called it.
            throw new RuntimeException(e);
        }

        // A single supplier is selected automatically. With zero or several, the selection is
        // cleared to -1, so ok rejects the request until the user picks one.
        if (txtFornecedores.getItemCount() == 1) {
            txtFornecedores.setSelectedIndex(0);
        } else {
            txtFornecedores.setSelectedIndex(-1);
        }




    }

    private void fechar() {
        dispose();
    }

    /**
     * Fixes the size at 410 by 330 and centers it on the screen with integer division. On a 1366
     * by 768 screen, x = (1366 - 410) / 2 = 478 and y = (768 - 330) / 2 = 219.
     */
    public void centralizar_form() {
        setSize(410, 330);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * Validates that a process number and a supplier are present, then builds five header strings:
     * process text, modality name, masked number, supplier name, and supplier id through
     * Util.extrairStr. Next it builds the item query, checks it yields at least one row, and only
     * then emits the report. If no row comes back, the dialog stays open with a warning.
     */
    private void ok(Boolean visualizar) {
        if (txtNProcesso.getText().length() == 0) {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }
        if (txtFornecedores.getSelectedItem() == null) {
            Util.mensagemErro("Selecione um fornecedor para gerar o relatório");
            return;
        }
        // The order matters to RptItensPorVencedor, which receives this array positionally: 0
        // processo, 1 modalidade, 2 número, 3 fornecedor name, 4 fornecedor id.
        String[] param_vet = new String[5];
        param_vet[0] = txtProcesso.getText();
        param_vet[1] = txtModalidade.getText();
        param_vet[2] = txtNProcesso.getText();
        param_vet[3] = ((Valor) txtFornecedores.getSelectedItem()).getAlias();
        param_vet[4] = Util.extrairStr((((Valor) txtFornecedores.getSelectedItem()).getValor()));

        // Seleciona todos os itens
        String sql = "";
        // Mirrors the branch in preencherCombo, so the item query reads from the same table family
        // the supplier list came from. Here the phase filter is qualified as lpi.fase.
        if(id_modalidade == 7 && Global.utilizarPregaoPresencial){
            String and_fase = "";
            if (rdFase1.isVisible() && rdFase1.isSelected()) {
                and_fase = "\nand lpi.fase = 1";
            } else if (rdFase2.isVisible() && rdFase2.isSelected()) {
                and_fase = "\nand lpi.fase = 2";
            }
            
            // The pregão query takes the unit price from lpn.valor_unitario and the brand from the
            // matching OBTANIX_COTACAO row. It keeps only negotiations with lpn.status = 3.
            // lpi.quantidade appears twice, as columns 1 and 4.
            sql = "select lpi.quantidade, lpi.descricao, lpi.unidade, lpi.quantidade, lpn.valor_unitario, lpi.ordem, \n"
                  + "lc.marca, lpi.id_material  \n"
                  + "from obtanix_pregao_negociacao lpn\n"
                  + "inner join obtanix_processo_item lpi on lpn.id_processo_item = lpi.id_processo_item \n"
                  + "inner join fornecedor f on (lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao = f.id_orgao)\n" 
                  + "INNER JOIN OBTANIX_COTACAO LC ON (LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM AND LC.ID_FORNECEDOR=LPN.ID_FORNECEDOR AND LC.ID_ORGAO=LPN.ID_ORGAO)\n"                   
                  + "where lpi.id_processo = " + Util.quotarStr(id_processo) + "\n"
                  + "and lpi.id_modalidade = " + id_modalidade + "\n"
                  + "and lpi.id_exercicio = " + Global.exercicio + "\n"
                  + "and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                  + "and lpn.id_fornecedor = " + ((Valor) (txtFornecedores.getSelectedItem())).getValor() + "\n"
                  + "and lpn.status = 3" + and_fase                                    
                  + "\norder by f.nome, lpi.ordem";            
        }else{
            String and_fase = "";
            if (rdFase1.isVisible() && rdFase1.isSelected()) {
                and_fase = "\nand lpi.fase = 1";
            } else if (rdFase2.isVisible() && rdFase2.isSelected()) {
                and_fase = "\nand lpi.fase = 2";
            }
              // The quotation query takes the unit price from lc.vl_unitario and keeps only rows
              // with lc.vencedor = 2 for the chosen supplier.
              sql = "select lpi.quantidade, lpi.descricao, lpi.unidade, lpi.quantidade, lc.vl_unitario, lpi.ordem, lc.marca, lpi.id_material  \n"
                    + "from obtanix_cotacao lc \n"
                    + "inner join obtanix_processo_item lpi on lc.id_processo_item = lpi.id_processo_item  \n"
                    + "inner join fornecedor f on  (lc.id_fornecedor = f.id_fornecedor and lc.id_orgao = f.id_orgao)\n"
                    + "where lc.id_processo = " + Util.quotarStr(id_processo) + "\n"
                    + "and lc.id_modalidade = " + id_modalidade + "\n"
                    + "and lc.id_exercicio = " + Global.exercicio + "\n"
                    + "and lc.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and lc.id_fornecedor = " + ((Valor) (txtFornecedores.getSelectedItem())).getValor() + "\n"
                    + "and lc.vencedor = 2 "        
                    + and_fase
                    + "\norder by f.nome, lpi.ordem";
        }                  
        
        // One next() call is enough to decide; the rows themselves are read again by the report
        // from the same SQL text.
        boolean existeResultado = false;

        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            if (rs.next()) {
                existeResultado = true;
            }
        } catch (SQLException e) {
            // On SQL failure the text is printed for diagnosis and existeResultado stays false, so
            // the user sees the "não é vencedor" alert rather than an error.
            e.printStackTrace();
            System.out.println("SQL: " + sql);
        }

        if (existeResultado) {
            String caminho_relatorio;
            // A tipoObtanix of exactly "5" selects itensPorVencedorP.jasper; any other value,
            // including "", uses itensPorVencedor.jasper.
            if(tipoObtanix.equals("5"))
                caminho_relatorio = "/rpt/itensPorVencedorP.jasper";
            else
                caminho_relatorio = "/rpt/itensPorVencedor.jasper";

            // The report receives the connection holder, the exact SQL just checked, the header
            // array and the classpath path of the compiled template.
            RptItensPorVencedor rpt = new RptItensPorVencedor(acesso, sql, param_vet, caminho_relatorio);


            try {
                // visualizar true previews and false prints; a failure in emitir is only printed.
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The dialog closes after emitir returns or throws, so a failed print still closes it.
            fechar();
        } else {
            // Reached when the query found no rows for this supplier under the current phase and
            // status or vencedor filters. The dialog stays open for another choice.
            Util.mensagemAlerta("Fornecedor selecionado não é vencedor nesse processo!");
        }


    }
}
