/*
 * Collects the options for emitting a document about the suppliers of one bidding process, then
 * hands them to one of four Rpt classes through emitir. The process comes either from
 * Global.processo or from a DlgBuscaProcesso search callback. preencherLabels loads the process
 * description and its commission members. preencherListaTotal then loads the proponent suppliers
 * into a full list and a selection list, capped at eight. Two Hashtables map list positions to
 * supplier ids, ht1 for the full list and ht2 for the selection, and the add and remove handlers
 * keep ht2's positions 0 to size()-1 matching the names shown. ok() turns the selection,
 * commission, date, RCMS filter and sort choice into a parameter array and an items query, runs
 * the chosen model and disposes the dialog.
 */
package obtanix;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;

/**
 * Holds the chosen process in id_processo and id_modalidade, the commission names, and the two
 * list and map pairs. Every action ends in ok(Boolean) or fechar(), and ok reads all of this state
 * at once; its only guard is that txtNProcesso is not empty.
 */
public class RltMapaPrecos extends componente.HotkeyDialog
{
    /**
     * F7 counterpart of the Visualizar button: ok(true) takes the preview path, while F6 and the
     * Imprimir button pass false.
     */
    protected void eventoF7()
    {
        ok(true);
    }

    /**
     * Builds the Swing tree: a header panel at NORTH, the button bar at SOUTH and pnlCorpo at
     * CENTER. pack() sizes it here, and the constructor's call to centralizar_form afterwards
     * overrides that size with 780 by 480.
     */
    private void initComponents()
    {
        // Group makes the model radio buttons mutually exclusive; buttonGroup1, created two lines
        // below, does the same for the two sort-order buttons.
        Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        txtNProcesso = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        txtProcesso = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        txtModalidade = new javax.swing.JLabel();
        txtIdModalidade = new javax.swing.JLabel();
        txtObjeto = new javax.swing.JTextArea();
        jLabel5 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        rdModelo1 = new javax.swing.JRadioButton();
        rdModelo2 = new javax.swing.JRadioButton();
        rdModelo3 = new javax.swing.JRadioButton();
        rdModelo4 = new javax.swing.JRadioButton();
        jPanel5 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtListaTotal = new JList();
        jLabel6 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtListaParcial = new JList();
        jLabel7 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        rdOrdMemorial = new javax.swing.JRadioButton();
        rdOrdAlfabetica = new javax.swing.JRadioButton();
        jLabel10 = new javax.swing.JLabel();
        txtImp = new componente.EddyFormattedTextField();
        jLabel11 = new javax.swing.JLabel();
        txtRCMS = new componente.EddyFormattedTextField();

        // rdMotorista4 joins Group and starts selected but is never added to any panel, so it is
        // invisible. The constructor's rdModelo1.setSelected(true) deselects it; if it stayed
        // selected, ok would match none of its four model branches and do nothing.
        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Emissão das Cotações dos Proponentes");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        // Header: the title and the hint are stacked on the left, with a separator across the full
        // width below them.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 296, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                            .add(jLabel8)
                            .add(33, 33, 33)))
                    .add(jLabel2))
                .addContainerGap(459, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 765, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap(12, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel8)
                    .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Both a click and the C mnemonic go through btnCancelarActionPerformed, which only
        // disposes the dialog.
        btnCancelar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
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
                    .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 755, Short.MAX_VALUE))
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
                .add(13, 13, 13))
        );
        // The button bar sits in jPanel2 at SOUTH, so the body placed at CENTER takes any extra
        // height.
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new java.awt.Color(153, 0, 0));
        jLabel1.setText("Processo:");
        txtNProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setForeground(new java.awt.Color(153, 0, 0));
        jLabel3.setText("N\u00famero:");
        txtProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setForeground(new java.awt.Color(153, 0, 0));
        jLabel4.setText("Modalidade:");
        txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtIdModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // The placeholder m is never shown: the constructor hides this label right after
        // initComponents, and nothing else in the class writes to it.
        txtIdModalidade.setText("m");
        txtObjeto.setColumns(20);
        // The object description is display-only; preencherLabels fills it from the second column
        // of the process row.
        txtObjeto.setEditable(false);
        txtObjeto.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtObjeto.setRows(5);
        txtObjeto.setBorder(null);
        txtObjeto.setFocusable(false);
        txtObjeto.setRequestFocusEnabled(false);
        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setForeground(new java.awt.Color(153, 0, 0));
        jLabel5.setText("Objeto:");
        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Modelo", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        rdModelo1.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdModelo1);
        rdModelo1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdModelo1.setText("Modelo 1");
        rdModelo1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo2.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdModelo2);
        rdModelo2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdModelo2.setText("Modelo 2");
        rdModelo2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo3.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdModelo3);
        rdModelo3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdModelo3.setText("Modelo 3");
        rdModelo3.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                rdModelo3ActionPerformed(evt);
            }

        });
        rdModelo4.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdModelo4);
        rdModelo4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdModelo4.setText("Modelo 4");
        rdModelo4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                rdModelo4ActionPerformed(evt);
            }

        });
        // Model buttons are stacked in one column; the gap before Modelo 4 stretches with the
        // panel.
        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(rdModelo1)
                .add(rdModelo2)
                .add(rdModelo3)
                .add(rdModelo4))
                .addContainerGap(83, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(rdModelo1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdModelo2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdModelo3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(rdModelo4))
        );
        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Fornecedores", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        txtListaTotal.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jScrollPane1.setViewportView(txtListaTotal);
        // The arrow icon under the full list acts as the add button through a mouse listener
        // rather than a JButton; jLabel6MouseClicked copies the selected suppliers into the
        // selection list.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/rightArrow.gif")));
        jLabel6.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                jLabel6MouseClicked(evt);
            }
        });
        txtListaParcial.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jScrollPane2.setViewportView(txtListaParcial);
        // The erase icon under the selection list removes that list's selected entries through
        // jLabel7MouseClicked.
        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/btn_erase.gif")));
        jLabel7.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                jLabel7MouseClicked(evt);
            }
        });
        // Places the full list (jScrollPane1) on the left and the selection list (jScrollPane2) on
        // the right, with each icon aligned under its own list.
        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel6)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel7)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
                        .addContainerGap()))
            )
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel7)))
        );
        jPanel6.setBackground(new java.awt.Color(255, 255, 255));
        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Ordenar Itens", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        rdOrdMemorial.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdOrdMemorial);
        rdOrdMemorial.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdOrdMemorial.setText("Memorial");
        rdOrdMemorial.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdOrdAlfabetica.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdOrdAlfabetica);
        rdOrdAlfabetica.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        // Alphabetical order is the default; ok maps it to order by 2, the description column, and
        // maps Memorial to order by lpi.ordem.
        rdOrdAlfabetica.setSelected(true);
        rdOrdAlfabetica.setText("Alfabeticamente");
        rdOrdAlfabetica.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(rdOrdAlfabetica)
                .add(rdOrdMemorial))
                .addContainerGap(53, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(rdOrdMemorial)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdOrdAlfabetica))
        );

        jLabel10.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel10.setForeground(new java.awt.Color(153, 0, 0));
        jLabel10.setText("Data Imp.");
        txtImp.setForeground(new java.awt.Color(0, 0, 255));
        txtImp.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // Date mask for the issue date. The constructor prefills it with today's date in
        // dd/MM/yyyy, and ok passes its text unchanged to every report constructor.
        txtImp.setMask("##/##/####");
        txtImp.setName("");
        jLabel11.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel11.setForeground(new java.awt.Color(153, 0, 0));
        jLabel11.setText("RCMS:");
        // RCMS has no mask. ok strips everything but digits before appending it to the items query
        // as a filter, and it skips the filter when the field is empty.
        txtRCMS.setForeground(new java.awt.Color(0, 0, 255));
        txtRCMS.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtRCMS.setName("");
        // Body layout: labels in a right-aligned column, values in a left-aligned column, and the
        // Modelo and Ordenar Itens panels stacked on the right. The supplier panel spans the full
        // width below them and takes any extra height.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel5)
                            .add(jLabel4)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtIdModalidade)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel3))
                                .add(jLabel1)
                                .add(jLabel10)
                                .add(jLabel11))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtNProcesso)
                            .add(txtModalidade)
                            .add(txtProcesso)
                            .add(txtImp, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 506, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtRCMS, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 89, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jPanel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel1)
                            .add(txtProcesso))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel3)
                            .add(txtNProcesso)
                            .add(txtIdModalidade))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel4)
                            .add(txtModalidade))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel5)
                            .add(txtObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel10)
                            .add(txtImp, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel11)
                            .add(txtRCMS, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);
        pack();
    }

    /**
     * Removes every selected entry of the selection list and shifts ht2 so that each position from
     * 0 to size()-1 still holds the id of the name shown there. getSelectedIndices returns indices
     * in ascending order, and they are processed from last to first, so a removal never moves an
     * index still pending. Example with four entries and indices 1 and 3 selected: index 3 is
     * removed with no shift. Then index 1 is removed and ht2[1] takes the id from ht2[2], leaving
     * the two survivors at positions 0 and 1.
     */
    private void jLabel7MouseClicked(java.awt.event.MouseEvent evt)
    {
        // Nothing to remove from an empty selection list.
        if(ListaParcial.size() == 0)
            return;
        int[] vetor_indices = txtListaParcial.getSelectedIndices();
        int tamanho = vetor_indices.length;
        // Last live position. It shrinks by one per removal, so the shift loop only copies entries
        // that still exist.
        int tamanho_lista = ListaParcial.size() - 1;
        for(int aux=tamanho-1;aux >= 0; aux--)
        {
            // Hashtable.remove treats the autoboxed index as a key, whereas ListaParcial.remove
            // below removes by position.
            ht2.remove(vetor_indices[aux]);
            for(int i = vetor_indices[aux]; i < tamanho_lista; i++)
            {
                // Moves each following id down one key, closing the gap left by the removed
                // position.
                ht2.put(i,ht2.get(i + 1));
            }
            ListaParcial.remove(vetor_indices[aux]);
            tamanho_lista--;
        }
        // Rebinds the JList to the updated vector so the removals show.
        txtListaParcial.setListData(ListaParcial);
    }

    /**
     * Appends the entries selected in the full list to the selection list, with their ids from
     * ht1, until the selection holds eight. The cap matches the eight supplier slots ok writes to
     * param_vet[3..10] and id_fornecedores. Example: with six already chosen and three selected,
     * the first two are added and the third is skipped without a message. The message only appears
     * when the list is already full at the moment of the click.
     */
    private void jLabel6MouseClicked(java.awt.event.MouseEvent evt)
    {
        if(ListaParcial.size() == 8)
        {
            Util.mensagemInformacao("A quantidade de proponentes por relatório não pode exceder 8");
            return;
        }
        int[] vetor_indices = txtListaTotal.getSelectedIndices();
        for(int aux=0;aux < vetor_indices.length; aux++)
        {
            if(ListaParcial.size() < 8)
            {
                ListaParcial.add(ListaTotal.get(vetor_indices[aux]));
                // After the add, the new entry's position is size()-1, so its id goes under that
                // key. ht1 is indexed like ListaTotal, so the same selected index reads the
                // matching id.
                ht2.put(ListaParcial.size() - 1,ht1.get(vetor_indices[aux]));
            }
        }
        txtListaParcial.setListData(ListaParcial);
    }

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt)
    {
        ok(true);
    }

    /**
     * Cancelling disposes the dialog without emitting anything.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)
    {
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt)
    {
        ok(false);
    }

    private void rdModelo3ActionPerformed(java.awt.event.ActionEvent evt)
    {
        
    }

    private void rdModelo4ActionPerformed(java.awt.event.ActionEvent evt)
    {
        
    }

    /**
     * F5 matches the Cancelar button label and only disposes the dialog.
     */
    protected void eventoF5()
    {
        fechar();
    }

    /**
     * F6 prints like the Imprimir button, passing false to ok.
     */
    protected void eventoF6()
    {
        ok(false);
    }

    /**
     * An empty id_processo and an id_modalidade of -1 mean no process is chosen. The search
     * callback restores these values when it receives null, and preencherLabels overwrites them
     * with the chosen process.
     */
    private String id_processo = "";
    private int id_modalidade = -1;
    /**
     * Commission names from the process query's join; ok copies them into param_vet[11..14]. They
     * keep their previous values when the process query finds no row.
     */
    private String presidente = "";
    private String membro1 = "";
    private String membro2 = "";
    private String membro3 = "";
    /**
     * Maps a ListaTotal position to that supplier's Integer id; preencherListaTotal fills it in
     * query order.
     */
    private Hashtable ht1 = new Hashtable();
    private java.util.Vector ListaTotal = new java.util.Vector();
    /**
     * Every proponent as {id, name} strings in name order. Only model 4 receives it, and it gets
     * all proponents, not the eight-entry selection.
     */
    private Vector<String[]> lstFornecedor; 
    /**
     * Names chosen for the report, never more than eight; ht2 maps each position in this list to
     * the supplier id that ok later queries.
     */
    private java.util.Vector ListaParcial = new java.util.Vector();
    private Hashtable ht2 = new Hashtable();

    /**
     * Takes the database access object and keeps its connection as transacao. It then builds and
     * centres the window, and either loads the process held in Global.processo or, without one,
     * opens the process search. Finally the issue date is set to today and model 1 is selected.
     */
    public RltMapaPrecos(Acesso acesso)
    {
        super(null, true);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        initComponents();
        centralizar_form();
        txtIdModalidade.setVisible(false);
        if (Global.processo != null)
        {
            // Labels must be loaded first: preencherListaTotal reads the id_processo and
            // id_modalidade fields that preencherLabels sets. The search callback follows the same
            // order.
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
            preencherListaTotal();            
        }
        else
        {
            buscarProcesso();
        }
        Date date = new Date();
        // The pattern gives a two-digit day and month and a four-digit year, which is the layout
        // the ##/##/#### mask on txtImp expects.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        txtImp.setText(sdf.format(date));
        // Selecting model 1 through Group deselects the hidden rdMotorista4, so ok has a model
        // branch to run.
        rdModelo1.setSelected(true);
    }
    
    /**
     * Opens DlgBuscaProcesso with a callback. A null process clears the labels and resets the id
     * fields to their no-process values; a chosen one is loaded the same way the constructor loads
     * Global.processo.
     */
    private void buscarProcesso()
    {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback()
        {
            @Override
            public void acao(DlgBuscaProcesso.Processo processo)
            {
                if (processo == null)
                {
                    txtProcesso.setText("");
                    txtNProcesso.setText("");
                    txtModalidade.setText("");
                    id_processo = "";
                    id_modalidade = -1;
                }
                else
                {
                    preencherLabels(processo.getId_processo(), processo.getId_modalidade());
                    preencherListaTotal();
                }
            }
        });
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible(true);
    }
    
    /**
     * Loads the process description and its commission members with one left-joined query, then
     * the modality name with a second query. Each query has its own try block, so a failure in the
     * first still lets the modality label be filled; errors are only printed.
     */
    private void preencherLabels(String id_processo, int id_modalidade)
    {
        // The left join keeps the process row when it has no commission; the commission columns
        // then read as null.
        String sql = "select processo, objeto, presidente, membro_01, membro_02, membro_03 from obtanix_processo left join obtanix_comissao on obtanix_processo.id_comissao = obtanix_comissao.id_comissao where id_processo='" + id_processo + "' " + "and id_modalidade = " + id_modalidade + " " + "and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " " + "and id_exercicio=" + Global.exercicio;
        try
        {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next())
            {
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
                presidente = qry.getString(3);
                membro1 = qry.getString(4);
                membro2 = qry.getString(5);
                membro3 = qry.getString(6);
            }
            else
            {
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // txtNProcesso is set from the argument even when no process row matched, and ok uses
            // it as its only check that a process was chosen. Util.mascarar formats the id with
            // the ####/#### pattern.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            // The parameters shadow the fields, so this. is needed to store them. The store only
            // happens when the query above did not throw.
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            // Closing the Statement also closes its ResultSet under JDBC, and closing an already
            // closed ResultSet has no effect.
            qry.getStatement().close();
            qry.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Modality names come from their own table; an unknown id blanks the label.
        sql = "select nome from obtanix_modalidade where id_modalidade =" + id_modalidade;
        try
        {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next())
                txtModalidade.setText(qry.getString(1));
            else
                txtModalidade.setText("");
            qry.getStatement().close();
            qry.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Queries the proponents of the current process, ordered by name, and appends each one to
     * ListaTotal and lstFornecedor, preselecting the first eight into ListaParcial. Example: with
     * ten proponents, ht1 gets keys 0 to 9, while ListaParcial and ht2 get positions 0 to 7. Any
     * SQL error is rethrown as a RuntimeException, unlike in preencherLabels, which only prints
     * it.
     */
    private void preencherListaTotal()
    {
        // Only the two id maps are cleared here; ListaTotal and ListaParcial are appended to as
        // they stand.
        ht1.clear();
        ht2.clear();
        try
        {
            // The join keeps only suppliers registered as proponents of this exercicio, id_orgao,
            // id_modalidade and id_processo; f.id_orgao must equal lp.id_orgao as well as the
            // supplier ids matching.
            String sql = "SELECT f.id_fornecedor, f.nome FROM fornecedor f inner join obtanix_proponente lp on f.id_orgao = lp.id_orgao and f.id_fornecedor = lp.id_fornecedor and lp.id_exercicio=" + Global.exercicio + " and " + "lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " and " + "lp.id_modalidade=" + id_modalidade + " and " + "lp.id_processo=" + Util.quotarStr(id_processo) + " order by nome";
            java.sql.ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            int i = 0;
            // A fresh vector on each load; the 2 is only the initial capacity, and the vector
            // grows as rows are added.
            lstFornecedor = new Vector<String[]>(2);
            while(qry.next())
            {
                lstFornecedor.add(new String[]{qry.getString(1), qry.getString(2)});
                ListaTotal.add(qry.getString(2));
                // i is post-incremented, so the row's position goes in as the key and i then
                // counts the rows read. i <= 8 holds for the first eight rows, whose position is i
                // - 1.
                ht1.put(i++, qry.getInt(1));
                if(i <= 8)
                {
                    ListaParcial.add(qry.getString(2));
                    ht2.put(i - 1,qry.getInt(1));
                }
            }
            // Only the Statement is closed; under JDBC that closes its ResultSet too.
            qry.getStatement().close();
         }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
        // Binding after the loop shows the complete lists at once.
        txtListaTotal.setListData(ListaTotal);
        txtListaParcial.setListData(ListaParcial);
    }
     
    /**
     * Returns a suffix made of " - DESCLASSIFICADO: " plus the reason when the supplier's
     * quotation for this process carries a disqualification reason, and an empty string otherwise;
     * ok appends the result to the supplier's name. Only the first matching row is read. SQL
     * errors become a RuntimeException, which ok's per-supplier catch prints, leaving that
     * supplier's slot null.
     */
    private String getDesclassificacao(int id_fornecedor) 
    {
        String result = "";
        try 
        {
            String sql = 
                "select c.motivo_desclassificacao from obtanix_cotacao c \n" +
                "where c.id_processo = " + Util.quotarStr(id_processo) + "\n" +
                "and c.id_fornecedor = " + id_fornecedor + "\n" +
                "and c.id_modalidade = " + id_modalidade + "\n" +
                "and c.id_exercicio = " + Global.exercicio + "\n" +
                "and c.id_orgao = " + Util.quotarStr(Global.Orgao.id);
            java.sql.ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            // The column is read by name. JDBC column-name lookup ignores case, so the upper-case
            // label matches the lower-case select.
            if (rs.next() && rs.getString("MOTIVO_DESCLASSIFICACAO") != null) 
            {
                result = " - DESCLASSIFICADO: " + rs.getString("MOTIVO_DESCLASSIFICACAO");
            }
            rs.getStatement().close();
        } catch (Exception e) 
        {
            throw new RuntimeException(e);
        }
        return result;
    }

    private void fechar()
    {
        dispose();
    }

    /**
     * Fixes the size at 780 by 480 and centres the dialog on the screen; the cast applies to the
     * difference before the integer division. Example: on a 1280 by 1024 screen, x = (1280 - 780)
     * / 2 = 250 and y = (1024 - 480) / 2 = 272.
     */
    public void centralizar_form()
    {
        setSize(780, 480);
        java.awt.Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * Builds the report input and runs the chosen model. visualizar true is the preview path
     * (Visualizar, F7), and false is the print path (Imprimir, F6). param_vet layout: 0 process
     * text, 1 modality name, 2 masked process number, 3 to 10 up to eight supplier names with any
     * disqualification suffix, 11 to 14 the commission. Unused supplier slots stay null, as do
     * id_fornecedores entries past the selection size.
     */
    private void ok(Boolean visualizar)
    {
        // Only preencherLabels fills the masked number label, so empty text means no process was
        // loaded.
        if(txtNProcesso.getText().length() == 0)
        {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }
        String sql,sql2;
        String[] param_vet = new String[15];
        // Eight slots, one per possible selection entry; the add handler's cap keeps aux below 8.
        Integer[] id_fornecedores = new Integer[8];
        param_vet[0] = txtProcesso.getText();
        param_vet[1] = txtModalidade.getText();
        param_vet[2] = txtNProcesso.getText();
        // Base query ending in ID_FORNECEDOR=. Each loop turn appends one id from ht2 into sql2,
        // leaving sql itself unchanged for the next turn.
        sql = "SELECT nome, id_fornecedor FROM FORNECEDOR WHERE id_orgao=" + Util.quotarStr(Global.Orgao.id) + " and ID_FORNECEDOR= ";
        for(int aux=0;aux < ListaParcial.size(); aux++)
        {
            // The cast relies on ht2 values being Integer, as stored by preencherListaTotal from
            // getInt and by the add handler from ht1.
            sql2 = sql.concat(((Integer)ht2.get(aux)).toString());
            try
            {
                System.out.println(sql);
                ResultSet qry = transacao.createStatement().executeQuery(sql2);
                // The result of next() is not checked. If the id has no row, the getters throw,
                // the catch prints the error, and that slot stays null.
                qry.next();
                // The supplier at selection position aux goes to param_vet[aux + 3]: position 0
                // lands at index 3 and position 7 at index 10.
                param_vet[aux + 3] = qry.getString(1) + getDesclassificacao(qry.getInt(2));
                id_fornecedores[aux] = qry.getInt(2);
                qry.getStatement().close();
                qry.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        param_vet[11] = presidente;
        param_vet[12] = membro1;
        param_vet[13] = membro2;
        param_vet[14] = membro3;
        // Selects the process items with their memorial RCMS link. The left join keeps items that
        // have no RCMS unless the RCMS filter below is appended.
        sql = "select lpi.unidade, lpi.descricao, lpi.quantidade, lpi.id_processo_item, lpi.ordem from \n"
                + " obtanix_processo_item lpi LEFT JOIN OBTANIX_MEMORIAL_RCMS LMR ON LPI.ID_PROCESSO_ITEM = LMR.ID_PROCESSO_ITEM\n"
                + " where lpi.id_processo=" + Util.quotarStr(id_processo) + " and lpi.id_modalidade=" + id_modalidade + " and lpi.id_exercicio=" + Global.exercicio + " and lpi.id_orgao=" + Util.quotarStr(Global.Orgao.id);
        // only digits of the typed RCMS go into the query
        if(txtRCMS.getText() != null && !txtRCMS.getText().isEmpty())
            sql += "\n AND LMR.ID_RCMS=" + txtRCMS.getText().replaceAll("[^0-9]", "");
        // order by 2 refers to the second select column, lpi.descricao.
        if(rdOrdAlfabetica.isSelected())
            sql +=" order by 2";
        else
            sql +=" order by lpi.ordem";
        // Group allows only one selected model, so at most one branch runs. Each branch disposes
        // the dialog after emitir, even when emitir threw and the error was only printed.
        if(rdModelo1.isSelected())
        {
            RptMapaPrecos rpt = new RptMapaPrecos(acesso, sql, param_vet, id_fornecedores, txtImp.getText());
            try
            {
                rpt.emitir(visualizar);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            fechar();
        }
        else if(rdModelo2.isSelected())
        {
            RptMapaPrecos1 rpt = new RptMapaPrecos1(acesso, sql, param_vet, id_fornecedores, txtImp.getText());
            try
            {
                rpt.emitir(visualizar);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            fechar();
        }
        else if(rdModelo3.isSelected())
        {
            RptMapaPrecos3 rpt = new RptMapaPrecos3(acesso, sql, param_vet, id_fornecedores, txtImp.getText());
            try
            {
                rpt.emitir(visualizar);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            fechar();
        }
        else if(rdModelo4.isSelected()){        	
        	// Model 4 differs from the other three: it receives lstFornecedor, every proponent as
        	// {id, name}, instead of the selection's ids, plus id_modalidade.
        	RptMapaPrecos5 rpt = new RptMapaPrecos5(acesso, sql, param_vet, lstFornecedor, txtImp.getText(), id_modalidade);	            
            try {
            	rpt.emitir(visualizar);
            } catch(Exception ex)
            {
                ex.printStackTrace();
            }
            fechar();        	
        }
    }
    /**
     * Component fields created in initComponents. Outside it, only the model and alphabetical
     * radio buttons, the two lists and the fields and labels whose names start with txt are read.
     */
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdModelo1;
    private javax.swing.JRadioButton rdModelo2;
    private javax.swing.JRadioButton rdModelo3;
    private javax.swing.JRadioButton rdModelo4;
    private javax.swing.JRadioButton rdMotorista4;
    private javax.swing.JRadioButton rdOrdAlfabetica;
    private javax.swing.JRadioButton rdOrdMemorial;
    private javax.swing.JLabel txtIdModalidade;
    private componente.EddyFormattedTextField txtImp;
    private javax.swing.JList txtListaParcial;
    private javax.swing.JList txtListaTotal;
    private javax.swing.JLabel txtModalidade;
    private javax.swing.JLabel txtNProcesso;
    private javax.swing.JTextArea txtObjeto;
    private javax.swing.JLabel txtProcesso;
    private componente.EddyFormattedTextField txtRCMS;
    /**
     * acesso supplies the connections. transacao is the connection taken once in the constructor
     * and is used by preencherLabels, ok and the process search, while preencherListaTotal and
     * getDesclassificacao call acesso.getConexao() again.
     */
    private Acesso acesso;
    private Connection transacao;
}
