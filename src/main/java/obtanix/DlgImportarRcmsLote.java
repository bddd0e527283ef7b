/*
 * Asks for a single requisition code and its exercise, and hands both back to the caller as
 * integers in the public fields resultado and exercicio. The import button, or F6, converts both
 * numeric fields and disposes the window. Cancel, or F5, disposes the window without touching the
 * fields. Both fields start at -1, so -1 means either that the user cancelled or that a value
 * could not be read.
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
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Neste dialog são informados o código e o exercício
 * da requisição de compra a ser importada.
 */
public class DlgImportarRcmsLote extends HotkeyDialog {
    
    // Variaveis atributos
    public Vector selectedRCMS = new Vector();
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel labTitulo1;
    private JPanel pnlCorpo;
    private JRadioButton rdMotorista4;
    /**
     * Code and exercise fields, read as numbers by the import handler when the window closes.
     */
    private componente.EddyNumericField txtCodigoRcms;
    private componente.EddyNumericField txtExercicio;
    private Acesso acesso;
    
    /**
     *  Construtor da classe.
     * @param acesso
     */
    public DlgImportarRcmsLote(Acesso acesso) {
        this.acesso = acesso; 
        initComponents();
        // Runs after initComponents and replaces the size that pack chose with a fixed 250 by 175,
        // then centers the window.
        centralizar_form();
        txtCodigoRcms.requestFocus();
        // Prefills the exercise from Global.exercicio through Util.extrairStr, so usually only the
        // code needs typing.
        txtExercicio.setText(Util.extrairStr(Global.exercicio));
    }
    
    /** 
     *  This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        labTitulo = new JLabel();
        jLabel1 = new JLabel();
        txtCodigoRcms = new EddyNumericField();
        labTitulo1 = new JLabel();
        jLabel2 = new JLabel();
        txtExercicio = new EddyNumericField();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Importar RCMSs");
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Both buttons only forward to their handlers, which F5 and F6 also reach; the mnemonics C
        // and O give keyboard shortcuts as well.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Importar");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The separator spans the full width above the buttons, and the buttons line up at the
        // trailing edge.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jSeparator3)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(btnImprimir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPORTAR REQUISIÇÕES:");
        jLabel1.setText("Código RCMS:");
        txtCodigoRcms.setText("eddyNumericField1");
        txtCodigoRcms.setDecimalFormat("");
        // The field accepts integers only, yet the import handler still reads it through
        // getDoubleValue and truncates with intValue.
        txtCodigoRcms.setIntegerOnly(true);
        txtCodigoRcms.setName("VALOR");
        txtCodigoRcms.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtCodigoRcmsActionPerformed(evt);
            }
        });

        labTitulo1.setFont(new Font("Dialog", 1, 14));
        // getResource returns null when the image is missing from the classpath, so the icon file
        // has to ship with the application.
        labTitulo1.setIcon(new ImageIcon(getClass().getResource("/img/ic_importExport.gif")));
        jLabel2.setText("Ano Exercicio");
        txtExercicio.setText("eddyNumericField1");
        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setName("VALOR");
        txtExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtExercicioActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(labTitulo)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtCodigoRcms, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                        .add(18, 18, 18)
                        .add(labTitulo1))))
        );
        // The trailing gap of at least 24 keeps space below the fields once the constructor fixes
        // the dialog height.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel1)
                            .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtCodigoRcms, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(labTitulo1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(24, Short.MAX_VALUE))
        );
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        pack();
    }//GEN-END:initComponents
    
    private void txtCodigoRcmsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtCodigoRcmsActionPerformed
    }//GEN-LAST:event_txtCodigoRcmsActionPerformed
    
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Closing here leaves resultado and exercicio at their initial -1.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed
    
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        try {
            // The value from getDoubleValue is converted with intValue, which drops any fraction;
            // a code of 15 gives resultado 15.
            resultado   = txtCodigoRcms.getDoubleValue().intValue();
            exercicio   = txtExercicio.getDoubleValue().intValue();
        } catch (Exception e) {
            resultado   = -1;
            exercicio   = -1;
        }
        // The window closes whether or not the values were read.
        fechar();
    }//GEN-LAST:event_btnImprimirActionPerformed
    
    private void txtExercicioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtExercicioActionPerformed
    }//GEN-LAST:event_txtExercicioActionPerformed
    
    
    // Teclas de atalho
    protected void eventoF5() {
        // F5 calls fechar directly, which is the same thing the cancel handler does.
        fechar();
    }// Fim do metodo eventoF5()
    
    protected void eventoF6() {
        // F6 passes a null event, which the import handler never reads.
        btnImprimirActionPerformed(null);
    }
    
    /**
     * Results read by the caller after the window closes; both stay -1 when the user cancels or a
     * field cannot be read.
     */
    public int resultado = -1;
    public int exercicio = -1;
    
    // Metodo que fecha a janela
    private void fechar() {
        // Only disposes the window; resultado and exercicio remain readable afterwards.
        dispose();
    } // Fim do método fechar ()
    
    // metodos de centralizacao
    public void centralizar_form() {
        // The size is set first because the centered position is computed from it.
        setSize(250,175);
        Dimension dimension = getToolkit().getScreenSize();
        // Each offset is half the free screen space, truncated to int. On a 1024 by 768 screen, x
        // is (1024 - 250) / 2 = 387 and y is (768 - 175) / 2 = 296.
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }
    
}
