/*
 * Modal dialog that loads the pending supplier entries of one process over a JDBC connection. It
 * splits them into a materials list and a services list, and lets the user move entries into a
 * to-be-generated list and back. Each displayed Vector of labels is paired index by index with a
 * Vector of Object[] holding supplier id and RCMS id, so every add or remove is made on both. The
 * constructor builds the widgets before filling the lists, and for modality 7 may switch to the
 * negotiation-based queries. Confirming with a non-empty selection sets finalResult and disposes
 * the dialog, leaving the outcome in result and htResults.
 */
package obtanix;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyListModel;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgLista;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Opens modal with no owner frame; its outcome is left in the public fields finalResult, result
 * and htResults once it has been disposed.
 */
public class CompraFornecedor extends HotkeyDialog {

    Acesso acesso;
    // Declaração de Variáveis
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    public EddyLinkLabel lbDireita;
    public EddyLinkLabel lbDireita1;
    private javax.swing.JList listResults;
    private javax.swing.JList listofsMaterials;
    private javax.swing.JList listofsServices;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdMotorista4;
    private int id_estoque;

    /**
     * Builds three regions in the content pane: a white header at NORTH, the confirm button at
     * SOUTH, and at CENTER the materials and services panels on the left, the two arrow labels in
     * a middle column and the results panel on the right. Every listener is registered here, so
     * the handler methods can only fire after this call.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        lbDireita = new EddyLinkLabel();
        lbDireita1 = new EddyLinkLabel();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        listofsMaterials = new JList();
        jPanel5 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        listofsServices = new JList();
        jPanel6 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        listResults = new JList();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing through the window decoration only disposes the dialog, leaving finalResult
        // false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Geração de OFs");
        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("GERAÇÃO DAS ORDENS DE FORNECIMENTO - OFs");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione os fornecedores para geração das OFs");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
        // The icon is loaded from the classpath; ImageIcon rejects a null URL, so the image
        // resource must be present for the dialog to build.
        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/typo-generator.gif")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(labTitulo, javax.swing.GroupLayout.DEFAULT_SIZE, 1002, Short.MAX_VALUE)
                .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3)
                .add(42, 42, 42))
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(39, Short.MAX_VALUE)
                .add(jLabel2)
                .addContainerGap())
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabel3)
                .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(17, Short.MAX_VALUE))
                );
        // Header goes NORTH, the button panel SOUTH and pnlCorpo CENTER, so under BorderLayout
        // only the body takes extra space when the dialog is resized.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("Prosseguir com Geração das OFs");
        // This button is the only code here that sets finalResult to true; see
        // btnImprimirActionPerformed.
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jSeparator3, javax.swing.GroupLayout.DEFAULT_SIZE, 1085, Short.MAX_VALUE)
                .add(jPanel4Layout.createSequentialGroup()
                .add(btnImprimir)
                .addContainerGap(887, Short.MAX_VALUE)))
                )
                );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(22, 22, 22))
                );
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        lbDireita.setBackground(new java.awt.Color(255, 255, 255));
        lbDireita.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/rightArrow.gif")));
        lbDireita.setFont(new java.awt.Font("Dialog", 1, 11));
        lbDireita.setName("FORNECEDOR");
        lbDireita.setOpaque(false);
        // The upper arrow moves the selected material entries to the results list.
        lbDireita.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbDireitaMouseClicked(evt);
            }
        });

        lbDireita1.setBackground(new java.awt.Color(255, 255, 255));
        lbDireita1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/rightArrow.gif")));
        lbDireita1.setFont(new java.awt.Font("Dialog", 1, 11));
        lbDireita1.setName("FORNECEDOR");
        lbDireita1.setOpaque(false);
        // The lower arrow does the same for service entries.
        lbDireita1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbDireita1MouseClicked(evt);
            }
        });

        jPanel3.setBackground(new java.awt.Color(250, 250, 255));
        // Titled borders label the three lists: pending materials, pending services and orders to
        // be generated.
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "OFs Pendentes - Materiais", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        jScrollPane3.setViewportView(listofsMaterials);

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane3)
                .addContainerGap())
                );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                .add(jScrollPane3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
                .addContainerGap())
                );
        jPanel5.setBackground(new java.awt.Color(250, 250, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "OFs Pendentes - Serviços", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        jScrollPane2.setViewportView(listofsServices);

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
                .add(12, 12, 12))
                );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                .addContainerGap())
                );
        jPanel6.setBackground(new java.awt.Color(250, 250, 255));
        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "OFs a Serem Geradas", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        // Delete on the results list sends the selected entries back to their pending lists.
        listResults.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                listResultsKeyReleased(evt);
            }
        });

        jScrollPane1.setViewportView(listResults);

        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .addContainerGap())
                );
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                .add(jScrollPane1)
                .addContainerGap())
                );

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontally the two pending panels share the left column, the arrows sit in a narrow
        // middle column and the results panel fills the right; the separator spans the full width.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel5, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(lbDireita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(lbDireita1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(12, 12, 12))
                .add(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 1097, Short.MAX_VALUE)
                );
        // Vertically lbDireita shares a row with the materials panel and lbDireita1 with the
        // services panel, placing each arrow beside the list it moves from, while the results
        // panel spans both rows.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                .add(lbDireita, javax.swing.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                .add(jPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(lbDireita1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .add(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(21, Short.MAX_VALUE))
                );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sets the preferred size, but the constructor then calls centralizar_form, which
        // replaces it with 800x500.
        pack();
    }//GEN-END:initComponents
    /**
     * Returns the selected result entries to the pending list they came from, chosen by the flag
     * in the third slot of each htResults array: 1 goes to services, anything else to materials.
     * Entries are appended at the end, so they do not regain their earlier position, and the flag
     * is dropped when the pair is copied back.
     */
    private void listResultsKeyReleased(KeyEvent evt) {

        // 127 is the key code of KeyEvent.VK_DELETE; other keys do nothing.
        if (evt.getKeyCode() == 127) {
            int[] indices = listResults.getSelectedIndices();

            for (int i = 0; i < indices.length; i++) {
                // Subtracting i corrects for rows already removed in this loop, which works
                // because getSelectedIndices returns ascending indices. With selection [1, 3]: i=0
                // removes index 1, the old index 3 shifts to 2, and i=1 removes 3-1=2.
                Object[] aux = (Object[]) htResults.get(indices[i] - i);
                Object[] aux1 = new Object[2];
                aux1[0] = aux[0];
                aux1[1] = aux[1];

                if (((Integer) aux[2]).intValue() == 1) {
                    ofsServices.add(result.get(indices[i] - i));
                    htofsServices.add(aux1);
                } else {
                    ofsMaterials.add(result.get(indices[i] - i));
                    htofsMaterials.add(aux1);
                }

                // result and htResults are removed at the same index so their pairing stays
                // aligned.
                result.remove(indices[i] - i);
                htResults.remove(indices[i] - i);

            }

            // All three lists are refreshed only after the loop, once the Vectors are consistent
            // again.
            listofsMaterials.setListData(ofsMaterials);
            listofsServices.setListData(ofsServices);
            listResults.setListData(result);
        }

    }

    /**
     * Moves the selected service entries to the results list, tagging each with flag 1 so the
     * Delete handler can send it back to services. Copying runs over the original indices first;
     * removal comes in a second loop, because removing inside the first loop would shift the
     * indices still to be read.
     */
    private void lbDireita1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbDireita1MouseClicked
        int[] indices = listofsServices.getSelectedIndices();

        for (int i = 0; i < indices.length; i++) {
            result.add(ofsServices.get(indices[i]));

            Object[] aux = new Object[3];
            Object[] aux1 = (Object[]) htofsServices.get(indices[i]);
            aux[0] = aux1[0];
            aux[1] = aux1[1];
            // Flag 1 marks a service entry; the materials handler uses 0.
            aux[2] = new Integer(1);

            htResults.add(aux);
        }

        listResults.setListData(result);

        // Same ascending-index correction as the Delete handler: selection [0, 2] removes index 0,
        // then 2-1=1, where the old index 2 has moved.
        for (int i = 0; i < indices.length; i++) {
            ofsServices.remove(indices[i] - i);
            htofsServices.remove(indices[i] - i);
        }
        listofsServices.setListData(ofsServices);

    }//GEN-LAST:event_lbDireita1MouseClicked

    /**
     * Mirror of lbDireita1MouseClicked for the materials list, tagging moved entries with flag 0.
     * An empty selection leaves every Vector unchanged but still refreshes both lists.
     */
    private void lbDireitaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbDireitaMouseClicked
        int[] indices = listofsMaterials.getSelectedIndices();

        for (int i = 0; i < indices.length; i++) {
            result.add(ofsMaterials.get(indices[i]));

            Object[] aux = new Object[3];
            Object[] aux1 = (Object[]) htofsMaterials.get(indices[i]);
            aux[0] = aux1[0];
            aux[1] = aux1[1];
            aux[2] = new Integer(0);

            htResults.add(aux);
        }

        listResults.setListData(result);

        for (int i = 0; i < indices.length; i++) {
            ofsMaterials.remove(indices[i] - i);
            htofsMaterials.remove(indices[i] - i);
        }
        listofsMaterials.setListData(ofsMaterials);


    }//GEN-LAST:event_lbDireitaMouseClicked

    /**
     * Accepts only when at least one entry has been moved to the results list; finalResult is set
     * before disposal so it is already true when the dialog goes away. With an empty results list
     * an error message is shown and the dialog stays open.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed

        if (htResults.size() > 0) {
            finalResult = true;
            fechar();
        } else {
            Util.mensagemErro("Nenhum fornecedor selecionado!");
        }

    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Hotkey hook from HotkeyDialog that closes the dialog without touching finalResult, so the
     * current outcome is kept.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Label strings shown in the pending materials list; index i here matches index i in
     * htofsMaterials.
     */
    private final java.util.Vector ofsMaterials = new Vector();
    private final java.util.Vector ofsServices = new Vector();
    /**
     * Labels of the entries chosen for generation, paired by index with htResults.
     */
    public java.util.Vector result = new Vector();

    /**
     * Each element is {supplier id as Integer, RCMS id or null}, aligned with ofsMaterials; null
     * marks an item with no RCMS row.
     */
    private final java.util.Vector<Object[]> htofsMaterials = new Vector();
    private final java.util.Vector<Object[]> htofsServices = new Vector();
    /**
     * Each element is {supplier id, RCMS id or null, Integer 0 for material or 1 for service}; the
     * flag decides where Delete sends an entry back.
     */
    public java.util.Vector<Object[]> htResults = new Vector();
    /**
     * Stays false unless the confirm button ran with a non-empty htResults.
     */
    public boolean finalResult = false;
    public javax.swing.JComboBox cmbItens = new JComboBox();
    /**
     * Connection used for every load query; the dialog prepares statements on it but never closes
     * it.
     */
    private final Connection transaction;
    /**
     * Bound as the single query parameter in all four load queries; the other filters are
     * concatenated into the SQL text.
     */
    private final String id_processo;
    private final int id_modalidade;

    /**
     * Stores the inputs, builds the widgets and sizes the dialog, then loads the pending lists.
     * initComponents has to run first because the fill methods call setListData on the JLists it
     * creates. For modality 7 the user is asked whether the auction was judged bid by bid: yes
     * uses fillListsPregao, no uses fillLists, and Global.julga_lance records the answer; for any
     * other modality that flag is left as it was.
     */
    public CompraFornecedor(Connection transaction, String id_processo, int id_modalidade) {
        super(null, true);

        this.transaction = transaction;
        this.id_processo = id_processo;
        this.id_modalidade = id_modalidade;

        initComponents();
        centralizar_form();

        if (id_modalidade == 7) {
            if (Util.confirmado("O pregão selecionado foi julgado lance a lance?")) {
                fillListsPregao();
                Global.julga_lance = true;
            } else {
                fillLists();
                Global.julga_lance = false;
            }
        } else {
            fillLists();
        }
    }

    /**
     * Reloads both pending lists from cotação rows with VENCEDOR=2 for the current process,
     * modality, Global.Orgao.id and Global.exercicio, skipping items whose BAIXA_OF is set. Items
     * with a material id go to the materials list and the rest to services. Each query runs in its
     * own try, so a failure in the first is printed and the second still runs.
     */
    private void fillLists() {

        // Clearing both Vectors of a pair together keeps labels and id arrays aligned on reload.
        ofsMaterials.clear();
        htofsMaterials.clear();

        String sql = "select distinct(LC.ID_FORNECEDOR), F.NOME, LMR.ID_RCMS, LMR.QUANTIDADE, F.ID_ORGAO "
                + "from obtanix_COTACAO LC "
                + "inner join FORNECEDOR F on (LC.ID_FORNECEDOR = F.ID_FORNECEDOR AND LC.ID_ORGAO=F.ID_ORGAO)  "
                + "INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON (LC.ID_PROCESSO_ITEM=LPI.ID_PROCESSO_ITEM) "
                + "LEFT JOIN OBTANIX_MEMORIAL_RCMS LMR ON (LPI.ID_PROCESSO_ITEM=LMR.ID_PROCESSO_ITEM) "
                + "where LC.id_processo=?"
                + " and LC.id_modalidade=" + id_modalidade
                + " and LC.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                + " and LC.id_exercicio=" + Global.exercicio
                + " and LC.VENCEDOR=2"
                + " AND (LPI.BAIXA_OF IS NULL OR LPI.BAIXA_OF=0)"
                + " AND (LMR.BAIXA_OF IS NULL OR LMR.BAIXA_OF=0)"
                + " AND (LPI.ID_MATERIAL IS NOT NULL AND LPI.ID_MATERIAL <> '')";
        System.out.println(sql);

        try {
            PreparedStatement ps = this.transaction.prepareStatement(sql);
            ps.setString(1, id_processo);
            ResultSet qry = ps.executeQuery();

            // Seeds of -1 make the first row count as a new supplier. previous_rcms changes only
            // when an RCMS entry is added, while previousSupplier follows every row.
            int previous_rcms = -1;
            int previousSupplier = -1;

            // A row adds an entry when it has no RCMS, when its RCMS differs from the last one
            // added, when the supplier differs from the previous row, or when column 5 does not
            // equal Global.Orgao.id. Only consecutive rows collapse: with matching column 5, rows
            // (supplier 5, RCMS 10), (5, 10), (5, 11), (7, 11) give three entries, since the
            // second row repeats both values.
            while (qry.next()) {

		/*
                 * Lista: soma-se "Fornecedor - RCMS" ou "Fornecedor - Material".
                 * Guarda-se (id_fornecedor, id_rcms), sendo que id_rcms será
                 * null se o material não estiver originado do rcms.
                 */
                if (qry.getObject(3) == null || (qry.getInt(3) != previous_rcms) || qry.getInt(1) != previousSupplier || (qry.getInt(1) == previousSupplier && !qry.getString(5).equals(Global.Orgao.id))) {

                    // getObject is tested because getInt returns 0 for SQL NULL, which would read
                    // as RCMS 0.
                    if (qry.getObject(3) != null) {
                        ofsMaterials.add(qry.getString(2) + " - RCMS: " + qry.getInt(3));
                        previous_rcms = qry.getInt(3);
                    } else {
                        ofsMaterials.add(qry.getString(2) + " - Material");
                    }
                    // Supplier id is boxed as Integer; the RCMS slot keeps getObject's value, null
                    // when the item has no RCMS row.
                    Object aux[] = {qry.getInt(1), qry.getObject(3)};


                    htofsMaterials.add(aux);
                }

                previousSupplier = qry.getInt(1);
            }
            // Closing the statement also closes its ResultSet under JDBC, so the following close
            // has no further effect.
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ofsServices.clear();
        htofsServices.clear();

        // Services query: the same filters but with the material id null or empty, no RCMS
        // BAIXA_OF test, and ORDER BY supplier then RCMS so repeated pairs sit next to each other
        // for the collapse below.
        sql = "select distinct(LC.ID_FORNECEDOR), F.NOME, LMR.ID_RCMS, LMR.QUANTIDADE, F.ID_ORGAO "
                + "from obtanix_COTACAO LC "
                + "inner join FORNECEDOR F on (LC.ID_FORNECEDOR = F.ID_FORNECEDOR AND LC.ID_ORGAO=F.ID_ORGAO) "
                + " INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON (LC.ID_PROCESSO_ITEM=LPI.ID_PROCESSO_ITEM) "
                + "LEFT JOIN OBTANIX_MEMORIAL_RCMS LMR ON (LPI.ID_PROCESSO_ITEM=LMR.ID_PROCESSO_ITEM) "
                + "where LC.id_processo=?"
                + " and LC.id_modalidade=" + id_modalidade
                + " and LC.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                + " and LC.id_exercicio=" + Global.exercicio
                + " AND LC.VENCEDOR=2"
                + " AND (LPI.BAIXA_OF IS NULL OR LPI.BAIXA_OF=0)"
                + " AND (LPI.ID_MATERIAL IS NULL OR LPI.ID_MATERIAL = '')"
                + " ORDER BY 1,3";

        System.out.println(sql);

        try {
            PreparedStatement ps = this.transaction.prepareStatement(sql);
            ps.setString(1, id_processo);
            ResultSet qry = ps.executeQuery();

            int previous_rcms = -1;
            int previousSupplier = -1;

            while (qry.next()) {
                // Same collapse rule as the materials loop; an entry without RCMS is labelled as a
                // service.
                if (qry.getObject(3) == null || (qry.getInt(3) != previous_rcms) || qry.getInt(1) != previousSupplier || (qry.getInt(1) == previousSupplier && !qry.getString(5).equals(Global.Orgao.id))) {
                    if (qry.getObject(3) != null) {
                        ofsServices.add(qry.getString(2) + " - RCMS: " + qry.getInt(3));
                        previous_rcms = qry.getInt(3);
                    } else {
                        ofsServices.add(qry.getString(2) + " - Serviço");
                    }
                    Object aux[] = {qry.getInt(1), qry.getObject(3)};
                    htofsServices.add(aux);
                }

                previousSupplier = qry.getInt(1);
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both JLists are refreshed once, after both queries, so a failed query still leaves the
        // other list shown.
        listofsMaterials.setListData(ofsMaterials);
        listofsServices.setListData(ofsServices);

    }

    /**
     * Looks up destinations linked to id_estoque whose uppercased name starts with the given text,
     * and returns {id, name} or null. One match is returned directly, none gives null, and several
     * open a DlgLista picker whose callback fills a shared array. Example: nome "esc" builds a
     * LIKE on ESC% passed through Util.quotarStr.
     */
    public String[] buscarDestino_(String nome) {
        String sql
                = " SELECT D.ID_DESTINO, D.NOME"
                + " FROM ESTOQUE_DESTINO D "
                + " INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO "
                + " WHERE DA.ID_ESTOQUE = " + id_estoque
                + " AND UPPER(D.NOME) LIKE " + Util.quotarStr(nome.toUpperCase() + '%');

        sql += " ORDER BY D.NOME";

        final java.util.Vector matriz = acesso.getMatrizPura(sql);

        // Only the names go into the picker model, in matriz order, so the picked index maps back
        // to the same row of matriz.
        if (matriz.size() > 1) {
            EddyListModel mdl = new EddyListModel();
            for (int i = 0; i < matriz.size(); i++) {
                mdl.addElement(((Object[]) matriz.get(i))[1].toString());
            }

            // A final array lets the anonymous callback hand its result back; index -1 from the
            // picker writes nulls.
            final String saida[] = new String[2];

            DlgLista.Callback callback = new DlgLista.Callback() {
                public void acao(int indice) {
                    if (indice == -1) {
                        saida[0] = null;
                        saida[1] = null;
                    } else {
                        Object[] lin = (Object[]) matriz.get(indice);
                        saida[0] = lin[0].toString();
                        saida[1] = lin[1].toString();
                    }
                }
            };

            DlgLista lista = new DlgLista(javax.swing.JOptionPane.getFrameForComponent(this), true, mdl, callback, "Destinos similares");
            lista.setVisible(true);
            // saida is read right after setVisible returns; if the callback has not run by then
            // both slots are still null and the method returns null, the same as index -1.
            if (saida[0] == null && saida[1] == null) {
                return null;
            } else {
                return saida;
            }
        } else if (matriz.size() == 1) {
            Object[] lin = (Object[]) matriz.get(0);
            return new String[]{Util.extrairStr(lin[0]), Util.extrairStr(lin[1])};
        } else {
            return null;
        }
    }

    private int ult_destino = -1;

    /**
     * Same two-list load as fillLists, but the supplier comes from obtanix_pregao_negociacao rows
     * with STATUS=3 instead of the cotação VENCEDOR flag. Because FORNECEDOR is inner-joined on
     * the negotiation columns and STATUS is tested in WHERE, items with no negotiation row drop
     * out despite the LEFT JOIN. Collapse rule, labels and id arrays follow fillLists.
     */
    private void fillListsPregao() {

        ofsMaterials.clear();
        htofsMaterials.clear();

        String sql = "select distinct(LPN.ID_FORNECEDOR), F.NOME, LMR.ID_RCMS, LMR.QUANTIDADE, F.ID_ORGAO "
                + "from obtanix_COTACAO LC "
                + "INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON (LC.ID_PROCESSO_ITEM=LPI.ID_PROCESSO_ITEM) "
                + " LEFT JOIN OBTANIX_MEMORIAL_RCMS LMR ON (LPI.ID_PROCESSO_ITEM=LMR.ID_PROCESSO_ITEM) "
                + " LEFT JOIN obtanix_pregao_negociacao LPN ON LPN.id_processo_item = LPI.ID_PROCESSO_ITEM  "
                + "inner join FORNECEDOR F on (LPN.ID_FORNECEDOR = F.ID_FORNECEDOR AND LPN.ID_ORGAO=F.ID_ORGAO)"
                + " where LC.id_processo=?"
                + " and LC.id_modalidade=" + id_modalidade
                + " and LC.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                + " and LC.id_exercicio=" + Global.exercicio
                + " and LPN.STATUS=3"
                + " AND (LPI.BAIXA_OF IS NULL OR LPI.BAIXA_OF=0)"
                + " AND (LMR.BAIXA_OF IS NULL OR LMR.BAIXA_OF=0)"
                + " AND (LPI.ID_MATERIAL IS NOT NULL AND LPI.ID_MATERIAL <> '')";

        System.out.println(sql);

        try {
            PreparedStatement ps = this.transaction.prepareStatement(sql);
            ps.setString(1, id_processo);
            ResultSet qry = ps.executeQuery();

            int previous_rcms = -1;
            int previousSupplier = -1;

            while (qry.next()) {

		/*
                 * Lista: soma-se "Fornecedor - RCMS" ou "Fornecedor - Material".
                 * Guarda-se (id_fornecedor, id_rcms), sendo que id_rcms será
                 * null se o material não estiver originado do rcms.
                 */
                if (qry.getObject(3) == null || (qry.getInt(3) != previous_rcms) || qry.getInt(1) != previousSupplier || (qry.getInt(1) == previousSupplier && !qry.getString(5).equals(Global.Orgao.id))) {

                    if (qry.getObject(3) != null) {
                        ofsMaterials.add(qry.getString(2) + " - RCMS: " + qry.getInt(3));
                        previous_rcms = qry.getInt(3);
                    } else {
                        ofsMaterials.add(qry.getString(2) + " - Material");
                    }

                    Object aux[] = {qry.getInt(1), qry.getObject(3)};
                    htofsMaterials.add(aux);
                }

                previousSupplier = qry.getInt(1);

            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ofsServices.clear();
        htofsServices.clear();

        // Services query sorted by supplier then RCMS, as in fillLists, so the collapse sees
        // repeated pairs side by side.
        sql = "select distinct(LPN.ID_FORNECEDOR), F.NOME, LMR.ID_RCMS, LMR.QUANTIDADE, F.ID_ORGAO "
                + "from obtanix_COTACAO LC "
                + "INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON (LC.ID_PROCESSO_ITEM=LPI.ID_PROCESSO_ITEM) "
                + "LEFT JOIN OBTANIX_MEMORIAL_RCMS LMR ON (LPI.ID_PROCESSO_ITEM=LMR.ID_PROCESSO_ITEM) "
                + "LEFT JOIN obtanix_pregao_negociacao LPN ON LPN.id_processo_item = LPI.ID_PROCESSO_ITEM  "
                + "inner join FORNECEDOR F on (LPN.ID_FORNECEDOR = F.ID_FORNECEDOR AND LPN.ID_ORGAO=F.ID_ORGAO) "
                + " where LC.id_processo=?"
                + " and LC.id_modalidade=" + id_modalidade
                + " and LC.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                + " and LC.id_exercicio=" + Global.exercicio
                + " AND LPN.STATUS=3"
                + " AND (LPI.BAIXA_OF IS NULL OR LPI.BAIXA_OF=0)"
                + " AND (LPI.ID_MATERIAL IS NULL OR LPI.ID_MATERIAL = '')"
                + " ORDER BY 1,3";

        System.out.println(sql);

        try {
            PreparedStatement ps = this.transaction.prepareStatement(sql);
            ps.setString(1, id_processo);
            ResultSet qry = ps.executeQuery();

            int previous_rcms = -1;
            int previousSupplier = -1;

            while (qry.next()) {
                if (qry.getObject(3) == null || (qry.getInt(3) != previous_rcms) || qry.getInt(1) != previousSupplier || (qry.getInt(1) == previousSupplier && !qry.getString(5).equals(Global.Orgao.id))) {
                    if (qry.getObject(3) != null) {
                        ofsServices.add(qry.getString(2) + " - RCMS: " + qry.getInt(3));
                        previous_rcms = qry.getInt(3);
                    } else {
                        ofsServices.add(qry.getString(2) + " - Serviço");
                    }
                    Object aux[] = {qry.getInt(1), qry.getObject(3)};
                    htofsServices.add(aux);
                }

                previousSupplier = qry.getInt(1);
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        listofsMaterials.setListData(ofsMaterials);
        listofsServices.setListData(ofsServices);

    }

    /**
     * Método executado ao fechar a tela
     */
    private void fechar() {
        // finalResult must already be set before this runs; disposing does not change it.
        this.dispose();
    }

    /**
     * Método para centralizar a tela no meio do vídeo
     */
    public void centralizar_form() {
        // A fixed 800x500 size replaces the packed size before centering. On a 1920x1080 screen: x
        // = (1920-800)/2 = 560, y = (1080-500)/2 = 290; the int cast applies to the difference and
        // the division is on ints.
        setSize(800, 500);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }

}
