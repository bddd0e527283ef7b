/*
 * Collects a list of requisition entries, each a code and its exercise joined by a slash, and lets
 * the user pick a quota model before the window closes. Pressing Enter in either numeric field
 * appends an entry to the shared selectedRCMS vector and redraws listRCMS from it. Pressing Delete
 * on the list removes the highlighted entries from that same vector. The import and cancel
 * buttons, also reached through F6 and F5, only record the outcome in the public fields resultado,
 * modelo and importar and then dispose the window, so the caller reads those fields and
 * selectedRCMS afterwards.
 */
package obtanix;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/* Esta janela permite informar as requisições (RCMS) a importar e o modelo de cota a utilizar */
public class DlgImportarRcms extends HotkeyDialog {

    // Variaveis atributos
    public Vector selectedRCMS = new Vector();
    private JButton btnCancelar;
    private JButton btnImportar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel labTitulo1;
    /**
     * Shows the contents of selectedRCMS; every handler that changes the vector calls setListData
     * again, so list positions always match vector positions, which the Delete handler depends on.
     */
    private JList listRCMS;
    private JPanel pnlCorpo;
    /**
     * The three model choices share one ButtonGroup, so at most one is selected at a time; the
     * constructor preselects rbModelo0 and may hide the other two.
     */
    private JRadioButton rbModelo0;
    private JRadioButton rbModelo1;
    private JRadioButton rbModelo2;
    private JRadioButton rdMotorista4;
    /**
     * Entry fields for the requisition code and its exercise; both must be non-blank before an
     * entry is added to the list.
     */
    private EddyNumericField txtCodigoRcms;
    private EddyNumericField txtExercicio;
    private componente.Acesso acesso;

    /**
     * Builds the form in two regions: the button strip with its separator goes to the SOUTH of the
     * content pane, and the body with the fields, the list and the model choices goes to the
     * CENTER. pack then sizes the dialog to their preferred sizes. It must run before any other
     * code touches the components, since every component field is null until this runs.
     */
    private void initComponents() { //GEN-BEGIN:initComponents

        rdMotorista4 = new JRadioButton();
        buttonGroup = new ButtonGroup();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImportar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        labTitulo = new JLabel();
        jLabel1 = new JLabel();
        txtCodigoRcms = new EddyNumericField();
        labTitulo1 = new JLabel();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        listRCMS = new JList();
        rbModelo0 = new JRadioButton();
        rbModelo1 = new JRadioButton();
        rbModelo2 = new JRadioButton();
        txtExercicio = new EddyNumericField();
        jLabel3 = new JLabel();

        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Importar RCMSs");
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Both buttons forward to the same handlers that the F5 and F6 hotkeys call, so mouse,
        // mnemonic and function key all end the same way.
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImportar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnImportar.setMnemonic('O');
        btnImportar.setText("F6 - Importar");
        btnImportar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator3).add(jPanel4Layout.createSequentialGroup().add(btnImportar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar))).addContainerGap()));

        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnImportar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));
        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("IMPORTAR REQUISIÇÕES:");
        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Código RCMS:");
        txtCodigoRcms.setText("eddyNumericField1");
        txtCodigoRcms.setDecimalFormat("");
        txtCodigoRcms.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCodigoRcms.setIntegerOnly(true);
        txtCodigoRcms.setName("VALOR");
        // Enter in the code field adds an entry and clears only the code, so the exercise is kept
        // for the next code.
        txtCodigoRcms.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                txtCodigoRcmsActionPerformed(evt);
            }
        });

        labTitulo1.setFont(new Font("Dialog", 1, 14));
        // getResource returns null when the image is absent from the classpath, so the icon file
        // has to ship with the application for the dialog to be built.
        labTitulo1.setIcon(new ImageIcon(getClass().getResource("/img/ic_importExport.gif")));
        jPanel1.setBackground(new Color(247, 250, 255));
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "RCMSs Selecionadas", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
        listRCMS.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Only key presses are watched on the list; the handler acts on Delete and ignores every
        // other key.
        listRCMS.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                listRCMSKeyPressed(evt);
            }
        });

        jScrollPane1.setViewportView(listRCMS);

        rbModelo0.setBackground(new Color(247, 250, 255));
        // Putting each model button in buttonGroup makes the choices mutually exclusive, so the
        // import handler's ordered checks can match only one of them.
        buttonGroup.add(rbModelo0);
        rbModelo0.setText("Não utilizar nenhum modelo de cota");
        rbModelo1.setBackground(new Color(247, 250, 255));
        buttonGroup.add(rbModelo1);
        rbModelo1.setText("Modelo Cota 1");
        rbModelo2.setBackground(new Color(247, 250, 255));
        buttonGroup.add(rbModelo2);
        rbModelo2.setText("Modelo Cota 2");
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(rbModelo0).add(jPanel1Layout.createSequentialGroup().add(rbModelo1).addPreferredGap(LayoutStyle.RELATED).add(rbModelo2))).add(0, 0, Short.MAX_VALUE))).addContainerGap()));

        // The list gets a preferred height of 145, and the flexible gap below it absorbs any extra
        // height, which keeps the model buttons at the bottom of the titled panel.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(rbModelo0).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(rbModelo1).add(rbModelo2))));

        txtExercicio.setText("eddyNumericField1");
        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setName("VALOR");
        // Enter in the exercise field also adds an entry, but afterwards it clears both fields.
        txtExercicio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                txtExercicioActionPerformed(evt);
            }
        });

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Ano Exercício:");
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup().add(labTitulo).add(0, 0, Short.MAX_VALUE)).add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(txtCodigoRcms, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(txtExercicio, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE)).add(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(labTitulo1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))).addContainerGap()));

        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(jLabel3)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtCodigoRcms, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).add(labTitulo1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    } //GEN-END:initComponents

    private void listRCMSKeyPressed(KeyEvent evt) { //GEN-FIRST:event_listRCMSKeyPressed
        // Keys other than Delete do nothing, and nothing is removed if the user declines the
        // confirmation.
        if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
            if (!Util.confirmado("Deseja remover as requisições selecionadas da lista?")) {
                return;
            }
            // getSelectedIndices returns the indices in ascending order. For example, with [1, 3]
            // selected, index 3 is removed first and then index 1. Forward order would remove 1
            // first and then hit what had been index 4.
            int[] aux = listRCMS.getSelectedIndices();
            // Remove do fim para o inicio para nao deslocar os indices ainda a remover
            for (int i = aux.length - 1; i >= 0; i--) {
                selectedRCMS.remove(aux[i]);
            }
            // Redraws the list from the shortened vector; setting new data also clears the old
            // selection.
            listRCMS.setListData(selectedRCMS);
        }
    }//GEN-LAST:event_listRCMSKeyPressed

    private void txtCodigoRcmsActionPerformed(ActionEvent evt) { //GEN-FIRST:event_txtCodigoRcmsActionPerformed
        // A code or exercise that is blank after trimming only shows a warning, and nothing is
        // added.
        if (txtCodigoRcms.getText().trim().equals("") || txtExercicio.getText().trim().equals(""))  {
            Util.mensagemAlerta("Preencher codigo do RCMS e Exercicio!");
            return;
        }
            // The entry is the code passed through Util.Texto.strZero with width 4, then a slash,
            // then the trimmed exercise. There is no duplicate check, so entering the same pair
            // twice appends it twice.
            selectedRCMS.add(Util.Texto.strZero(txtCodigoRcms.getText().trim(), 4) + "/" + txtExercicio.getText().trim());
            listRCMS.setListData(selectedRCMS);
            // Only the code is cleared, so the next Enter reuses the same exercise.
            txtCodigoRcms.setText("");
    }//GEN-LAST:event_txtCodigoRcmsActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) { //GEN-FIRST:event_btnCancelarActionPerformed
        // Cancel is the only path that sets importar to false; it stays true from the constructor
        // when the window closes any other way.
        importar = false;
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImportarActionPerformed(ActionEvent evt) { //GEN-FIRST:event_btnImportarActionPerformed
        try {
            // Checks the buttons in order and records the first selected one. Because rbModelo0
            // starts selected and the group keeps one selected, one of the three always matches.
            if (rbModelo0.isSelected()) {
                modelo = 0;
            } else if (rbModelo1.isSelected()) {
                modelo = 1;
            } else if (rbModelo2.isSelected()) {
                modelo = 2;
            }
            // resultado comes from whatever is still in the code field, not from selectedRCMS. An
            // empty field falls back to the text -1 and yields -1, text 12 yields 12, and
            // non-integer text makes parseInt throw, so the catch sets -1. Right after an Enter
            // the field is empty, so resultado is then -1.
            resultado = Integer.parseInt(txtCodigoRcms.getText() != null && !txtCodigoRcms.getText().equals("") ? txtCodigoRcms.getText() : "-1");
        } catch (Exception e) {
            resultado = -1;
        }
        // The dialog closes on every path, even after a parse failure.
        fechar();
    }//GEN-LAST:event_btnImportarActionPerformed

    private void txtExercicioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtExercicioActionPerformed
        // Same rule as the code field handler: both values must be non-blank before anything is
        // added.
        if (txtCodigoRcms.getText().trim().equals("") || txtExercicio.getText().trim().equals(""))  {
            Util.mensagemAlerta("Preencher codigo do RCMS e Exercicio!");
            return;
        }
            // Builds the entry exactly as the code field handler does, with the code passed
            // through strZero width 4, a slash and the exercise.
            selectedRCMS.add(Util.Texto.strZero(txtCodigoRcms.getText().trim(), 4) + "/" + txtExercicio.getText().trim());
            listRCMS.setListData(selectedRCMS);
            txtCodigoRcms.setText("");
            // Unlike the code field handler, this one also clears the exercise, so the next entry
            // needs it typed again.
            txtExercicio.setText("");
    }//GEN-LAST:event_txtExercicioActionPerformed


    // Teclas de atalho
    protected void eventoF5() {
        // Hotkeys pass a null event; the handlers never read it, so this acts like a click on the
        // button.
        btnCancelarActionPerformed(null);
    }// Fim do metodo eventoF5()

    protected void eventoF6() {
        btnImportarActionPerformed(null);
    }

    /**
     * Outcome fields read by the caller after the window closes. resultado starts at -1, and
     * modelo stays 0 until import sets it. importar is set true by the constructor and cleared
     * only by cancel.
     */
    public int resultado = -1;
    public int modelo;
    public boolean importar;

    /**
     Creates new form DlgImportarRcms
     @param acesso
     @param modelo
     @param cota
     */
    public DlgImportarRcms(componente.Acesso acesso, int modelo, boolean cota) {
        this.acesso = acesso;
        // Must run before the lines below, because they call methods on the components it creates.
        initComponents();
        centralizar();
        // Preselecting rbModelo0 means import records 0 unless the user picks another option.
        rbModelo0.setSelected(true);
        // The other two options stay visible only when Global.liberaMemorial is true, the modelo
        // argument is 0 and cota is true. A modelo of 1, for example, hides them whatever the
        // other values are. The argument only controls visibility and never sets the modelo field.
        if (!Global.liberaMemorial || modelo != 0 || !cota) {
            rbModelo1.setVisible(false);
            rbModelo2.setVisible(false);
        }
        txtCodigoRcms.requestFocus();
        // Prefills the exercise from Global.exercicio through Util.extrairStr, so the user can
        // type just the codes.
        txtExercicio.setText( Util.extrairStr(Global.exercicio) );
        // importar begins true, so any close other than cancel leaves it reporting an import.
        importar = true;
    }

    private void fechar() {
        // Only disposes the window; the public result fields and selectedRCMS keep their values
        // for the caller to read.
        dispose();
    } // Fim do método fechar ()

} // Fim da classe DlgImportarRcms
