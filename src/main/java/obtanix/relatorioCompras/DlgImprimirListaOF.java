/*
 * Shows a modal options dialog for the OF listing and turns the user's choices into one SQL string
 * and a title for RptListaOF. The (Frame, Acesso) constructor builds the widgets. Then the
 * Imprimir and Visualizar buttons, or the F6 and F7 hooks, call ok with false or true. ok reads
 * the scope radios, the period and number checkboxes, the ordering radios and the supplier flag,
 * then joins the base SELECT, WHERE, extra clauses and ORDER BY, runs the report and disposes the
 * dialog. Leaving either supplier box runs a lookup that sets fornecedor_encontrado, the flag ok
 * later reads to decide on a supplier filter.
 */
package obtanix.relatorioCompras;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import obtanix.Global;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog and supplies eventoF5, eventoF6 and eventoF7, which repeat the Cancelar,
 * Imprimir and Visualizar button actions.
 */
public class DlgImprimirListaOF extends HotkeyDialog
{
    /**
     * Scope group holding rdTodos and rdParcial; ok picks the base filter and title from whichever
     * of the two is selected.
     */
    private ButtonGroup buttonGroup;
    /**
     * Ordering group holding rdData, rdFicha and rdFornecedor; ok maps the selected one to an
     * ORDER BY clause.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox ckNumero;
    private JCheckBox ckPeriodo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel25;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdData;
    private JRadioButton rdFicha;
    private JRadioButton rdFornecedor;
    private JRadioButton rdParcial;
    private JRadioButton rdTodos;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JTextField txtFornecedor;
    private EddyNumericField txtNumero1;
    private EddyNumericField txtNumero2;
    /**
     * Database access handle, assigned by the (Frame, Acesso) constructor after initComponents and
     * passed to every Funcao lookup and to RptListaOF.
     */
    Acesso acesso;
    /**
     * True only after a supplier lookup succeeds and false after any failed or skipped lookup;
     * when true, ok filters by the code in txtCodFornecedor, so this flag and that box must be
     * changed together.
     */
    private boolean fornecedor_encontrado;

    /**
     * Only runs the HotkeyDialog setup and creates no widgets; the (Frame, Acesso) constructor
     * calls this one first and then initComponents, and every field use in this class depends on
     * that second step.
     */
    public DlgImprimirListaOF(Frame parent, boolean modal)
    {
        super(parent, modal);
    }

    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        // Every widget is created before any is configured, because the layout groups below refer
        // to all of them at once.
        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        ckPeriodo = new JCheckBox();
        ckNumero = new JCheckBox();
        txtNumero1 = new EddyNumericField();
        txtNumero2 = new EddyNumericField();
        jLabel1 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdParcial = new JRadioButton();
        rdTodos = new JRadioButton();
        jSeparator4 = new JSeparator();
        jSeparator1 = new JSeparator();
        rdFornecedor = new JRadioButton();
        rdFicha = new JRadioButton();
        rdData = new JRadioButton();
        jSeparator2 = new JSeparator();
        jLabel25 = new JLabel();
        jSeparator5 = new JSeparator();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();

        // Closing the window disposes it the same way fechar does, so no report is run.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // The white header panel holds the title, the hint text and the printer icon.
        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("LISTAGEM DE OFs");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // Loads the icon from the classpath at /img/imprimir_48.png, so that image must ship with
        // the application resources.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 107, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(12, 12, 12))
        );

        // Layout of the content pane: header at PAGE_START, the button bar in SOUTH and pnlCorpo
        // with the options in CENTER.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        // The F5, F6 and F7 prefixes in the button labels match the eventoF5, eventoF6 and
        // eventoF7 hooks, which do the same work as these buttons.
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only delegates to a named handler, so the report logic stays in ok
        // and fechar.
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Imprimir sits on the left; Visualizar and Cancelar are pushed right by a gap that can
        // grow.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED, 104, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        // The two checkboxes decide whether ok adds the period and number clauses; the key
        // handlers below tick them, and nothing in this class clears them.
        ckPeriodo.setBackground(new Color(250, 250, 250));
        ckPeriodo.setFont(new Font("Dialog", 0, 11));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckNumero.setBackground(new Color(250, 250, 250));
        ckNumero.setFont(new Font("Dialog", 0, 11));
        ckNumero.setText("Número :");
        ckNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtNumero1.setForeground(new Color(0, 0, 255));
        txtNumero1.setDecimalFormat("");
        txtNumero1.setFont(new Font("Dialog", 1, 11));
        txtNumero1.setIntegerOnly(true);
        txtNumero1.setName(""); // NOI18N
        // Any key pressed in either number box ticks ckNumero, so typing a range turns on that
        // filter.
        txtNumero1.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtNumero1KeyPressed(evt);
            }
        });

        txtNumero2.setForeground(new Color(0, 0, 255));
        txtNumero2.setDecimalFormat("");
        txtNumero2.setFont(new Font("Dialog", 1, 11));
        txtNumero2.setIntegerOnly(true);
        txtNumero2.setName(""); // NOI18N
        txtNumero2.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtNumero2KeyPressed(evt);
            }
        });

        jLabel1.setText("à");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11));
        // Both date boxes use the same two-two-four digit mask, and ok converts their text with
        // Util.brToJavaDate before it goes into SQL and the title.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Any key pressed in either date box ticks ckPeriodo.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtData2KeyPressed(evt);
            }
        });

        rdParcial.setBackground(new Color(250, 250, 250));
        // rdParcial gets its final label in the constructor, where the current login is appended.
        buttonGroup.add(rdParcial);
        rdParcial.setFont(new Font("Dialog", 0, 11));
        rdParcial.setText("Somente as do usuário:");
        rdParcial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdParcial.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                rdParcialActionPerformed(evt);
            }
        });

        rdTodos.setBackground(new Color(250, 250, 250));
        buttonGroup.add(rdTodos);
        rdTodos.setFont(new Font("Dialog", 0, 11));
        // rdTodos starts selected, so the scope group always has a selection and ok always sets a
        // title.
        rdTodos.setSelected(true);
        rdTodos.setText("Todas as ordens de fornecimento");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        rdFornecedor.setBackground(new Color(250, 250, 250));
        GroupOrdem.add(rdFornecedor);
        rdFornecedor.setFont(new Font("Dialog", 0, 11));
        rdFornecedor.setText("Ordem de Fornecedores");
        rdFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFicha.setBackground(new Color(250, 250, 250));
        GroupOrdem.add(rdFicha);
        rdFicha.setFont(new Font("Dialog", 0, 11));
        rdFicha.setText("Ordem de ficha");
        rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdData.setBackground(new Color(250, 250, 250));
        GroupOrdem.add(rdData);
        rdData.setFont(new Font("Dialog", 0, 11));
        // rdData starts selected, so by default ok orders by date and then OF number.
        rdData.setSelected(true);
        rdData.setText("Ordem de data");
        rdData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel25.setFont(new Font("Dialog", 1, 11));
        jLabel25.setText("Fornecedor:");

        txtCodFornecedor.setBackground(new Color(250, 250, 250));
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // Leaving the code box resolves the typed code to a supplier name.
        txtCodFornecedor.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                txtCodFornecedorFocusLost(evt);
            }
        });

        txtFornecedor.setBackground(new Color(250, 250, 250));
        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        // Leaving the name box runs a name search that can fill in both the code and the name.
        txtFornecedor.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                txtFornecedorFocusLost(evt);
            }
        });

        // pnlCorpo rows from top to bottom: scope radios, period, number range, ordering radios,
        // then the supplier code and name.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jSeparator2, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckPeriodo)
                        .add(8, 8, 8)
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckNumero)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNumero1, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNumero2, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
                    .add(rdParcial)
                    .add(rdTodos)
                    .add(rdData)
                    .add(rdFicha)
                    .add(rdFornecedor)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel25)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(9, 9, 9)
                .add(rdTodos)
                .add(18, 18, 18)
                .add(rdParcial)
                .add(15, 15, 15)
                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckPeriodo)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(15, 15, 15)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckNumero)
                    .add(txtNumero1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtNumero2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .add(15, 15, 15)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(rdData)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFicha)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFornecedor)
                .add(15, 15, 15)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(39, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set in the layouts above.
        pack();
    }//GEN-END:initComponents

    private void rdParcialActionPerformed(ActionEvent evt)//GEN-FIRST:event_rdParcialActionPerformed
    {//GEN-HEADEREND:event_rdParcialActionPerformed
    }//GEN-LAST:event_rdParcialActionPerformed

    private void btnVisualizarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnVisualizarActionPerformed
    {//GEN-HEADEREND:event_btnVisualizarActionPerformed
        // true asks RptListaOF for the Visualizar mode; the Imprimir paths pass false.
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
        // Cancel disposes the dialog without building any query.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnImprimirActionPerformed
    {//GEN-HEADEREND:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void txtData1KeyPressed(KeyEvent evt)//GEN-FIRST:event_txtData1KeyPressed
    {//GEN-HEADEREND:event_txtData1KeyPressed
        // Ticking the checkbox on a key press means the period filter applies as soon as the user
        // edits a date.
        ckPeriodo.setSelected(true);
    }//GEN-LAST:event_txtData1KeyPressed

    private void txtData2KeyPressed(KeyEvent evt)//GEN-FIRST:event_txtData2KeyPressed
    {//GEN-HEADEREND:event_txtData2KeyPressed
        // Shares the first date box's handler so either box ticks ckPeriodo.
        txtData1KeyPressed(evt);
    }//GEN-LAST:event_txtData2KeyPressed

    private void txtNumero1KeyPressed(KeyEvent evt)//GEN-FIRST:event_txtNumero1KeyPressed
    {//GEN-HEADEREND:event_txtNumero1KeyPressed
        // Same idea as the date boxes, for the number range.
        ckNumero.setSelected(true);
    }//GEN-LAST:event_txtNumero1KeyPressed

    private void txtNumero2KeyPressed(KeyEvent evt)//GEN-FIRST:event_txtNumero2KeyPressed
    {//GEN-HEADEREND:event_txtNumero2KeyPressed
        // Shares the first number box's handler so either box ticks ckNumero.
        txtNumero1KeyPressed(evt);
    }//GEN-LAST:event_txtNumero2KeyPressed

    private void txtCodFornecedorFocusLost(FocusEvent evt)//GEN-FIRST:event_txtCodFornecedorFocusLost
    {//GEN-HEADEREND:event_txtCodFornecedorFocusLost
        // Only a whole-number code is looked up. For code 12, buscarFornecedor(12) returns the
        // name and sets the flag, or returns "" and clears it.
        if (Util.isInteger(txtCodFornecedor.getText()))
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        else
        {
            // Non-numeric text blanks the name and clears the flag, but the code box keeps what
            // was typed; because the flag is false, ok ignores it.
            txtFornecedor.setText("");
            fornecedor_encontrado = false;
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    private void txtFornecedorFocusLost(FocusEvent evt)//GEN-FIRST:event_txtFornecedorFocusLost
    {//GEN-HEADEREND:event_txtFornecedorFocusLost
        // Runs on every focus loss whatever the text, using the default description; the String
        // overload rewrites both boxes and the flag from the result.
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * Evento do F5 - Fechar
     */
    protected void eventoF5()
    {
       // Same as btnCancelar: disposes without running a report.
       fechar();
    }
    /**
     * Evento do F6 - imprimir
     */
    protected void eventoF6()
    {
        // Same as btnImprimir: runs ok in non-preview mode.
        ok(false);
    }
    /**
     * Evento do F7 - visualizar
     */
    protected void eventoF7()
    {
        // Same as btnVisualizar: runs ok in preview mode.
        ok(true);
    }

    /**
     * Name search that always passes the fixed description "Fornecedores similares"; called from
     * txtFornecedorFocusLost.
     */
    private void buscarFornecedor(String nome)
    {
       buscarFornecedor(nome, "Fornecedores similares");
    }

    /**
     * Searches through Funcao.buscarFornecedor in the current organisation (Global.Orgao.id) with
     * the given name, description and false. A non-null result puts element 0 into the code box
     * and element 1 into the name box and sets the flag. A null result blanks both boxes and
     * clears the flag, so afterwards the code box and fornecedor_encontrado always agree.
     */
    private void buscarFornecedor(String nome, String descricao)
    {
       String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id,nome, descricao, false);

       if (fornecedor != null)
       {
          txtCodFornecedor.setText(fornecedor[0]);
          txtFornecedor.setText(fornecedor[1]);
          fornecedor_encontrado = true;
       }
       else
       {
          txtCodFornecedor.setText("");
          txtFornecedor.setText("");
          fornecedor_encontrado = false;
       }
    }

    /**
     * Looks up the name for a numeric code in the current organisation. Returns it and sets the
     * flag, or returns "" and clears the flag when Funcao gives null; it never touches
     * txtCodFornecedor, so the caller only updates the name box.
     */
    private String buscarFornecedor(int id_fornecedor)
    {
       String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
       if (saida != null)
       {
          fornecedor_encontrado = true;
          return saida;
       }
       else
       {
          fornecedor_encontrado = false;
          return "";
       }
    }

    public DlgImprimirListaOF(Frame parent, Acesso acesso)
    {
        // The order matters: this(parent, true) makes the dialog modal, initComponents creates the
        // widgets, and only then can acesso be used and rdParcial be relabelled.
        this(parent, true);
        initComponents();
        this.acesso = acesso;
        // The same Global.Usuario.login value is used by ok for the OPERADOR filter and the title,
        // so the label shows exactly whose OFs are selected.
        rdParcial.setText("Somente as do usuário: " + Global.Usuario.login);
    }

    //================= Metodos Privados ====================\\
    /**
     * Fecha/cancela o dialog
     */
    private void fechar()
    {
        // For a modal dialog, dispose also ends the caller's blocking setVisible call.
        this.dispose();
    }

    /**
     * Chama o relatorio
     */
    private void ok(Boolean visualizar)
    {
        //Monta o where 1.1
        String where = "WHERE C.EXCLUIDA = 'N' AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ID_EXERCICIO = " + Global.exercicio + '\n';
        // Collects extra AND clauses, each ending in a newline. The final query is sql + where +
        // cmd + ord, so anything added to cmd lands in the WHERE part even when it is added after
        // ord is chosen.
        String cmd = "";
        // Holds the ORDER BY clause, which is always the last part of the query.
        String ord = "";
        // The report title starts from the scope choice and then gains period and number suffixes,
        // e.g. "... - USUARIO: <login> - PERIODO DE <d1> A <d2>".
        String titulo = "";

        //Monta o sql para a consulta
        String sql = "SELECT C.ID_COMPRA, C.DATA, C.ID_FICHA, D.ID_DESPESA, FH.ID_RECURSO, F.NOME, S.ID_DESPESA, S.NOME,\n"
                + "(SELECT coalesce(SUM(IC.VALOR), 0) FROM COMPRA_ITEM IC WHERE IC.ID_COMPRA = C.ID_COMPRA AND IC.ID_ORGAO = C.ID_ORGAO AND IC.ID_EXERCICIO = C.ID_EXERCICIO AND IC.valor > 0) - coalesce(VL_DESCONTO, 0) + coalesce(VL_IPI,0)\n"
                + "FROM COMPRA C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON  D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA S ON  S.ID_REGDESPESA = C.ID_SUBELEMENTO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO\n";

        //verifica se foi marcado o radio buttom todos
        if (buttonGroup.isSelected(rdTodos.getModel()))
        {
            // Assigned with = rather than appended, because this is the first clause put into cmd.
            cmd = "AND (C.EXCLUIDA = 'N' or C.EXCLUIDA is null)\n";
            //monta titulo 1.1
            titulo = "LISTAGEM GERAL DE ORDENS DE FORNECIMENTO ";
        }
        else if (buttonGroup.isSelected(rdParcial.getModel()))
        {
            // Limits the list to OFs whose OPERADOR is the logged-in user's login, quoted by
            // Util.quotarStr.
            cmd = "AND C.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + '\n';
            //monta titulo 1.1 parcial
            titulo = "LISTAGEM GERAL DE ORDENS DE FORNECIMENTO - USUARIO: " + Global.Usuario.login;
        }

        //verifica se foi marcado o CheckBox periodo
        if (ckPeriodo.isSelected())
        {
            //concatena o where 1.1.2
            cmd += "AND C.DATA BETWEEN "
                    + Util.quotarStr(Util.brToJavaDate(txtData1.getText()))
                    + " AND "
                    + Util.quotarStr(Util.brToJavaDate(txtData2.getText()))
                    + '\n';
            //monta o titulo 1.1.2
            titulo += " - PERIODO DE " + Util.brToJavaDate(txtData1.getText()) + " A " + Util.brToJavaDate(txtData2.getText());
        } //verifica se foi marcado o CheckBox numero
        // The number range is checked only when ckNumero is ticked, whatever the period choice.
        if (ckNumero.isSelected())
        {
            try
            {
                // Returns without running a report or closing the dialog when the start number is
                // greater than the end (e.g. 20 to 5) or either box is empty; nothing is shown to
                // the user.
                if (txtNumero1.getDoubleValue() > txtNumero2.getDoubleValue() || (txtNumero1.getText().length() == 0 || txtNumero2.getText().length() == 0))
                {
                    return;
                }
                //concatena o where 1.1.3
                cmd += "AND C.ID_COMPRA BETWEEN "
                        + Integer.parseInt(Util.extrairStr(txtNumero1.getText()))
                        + " AND "
                        + Integer.parseInt(Util.extrairStr(txtNumero2.getText()))
                        + '\n';
                //monta o titulo 1.1.3
                titulo += " - OF "
                        + Util.formatar("0000", Integer.valueOf(Integer.parseInt(txtNumero1.getText())))
                        + " A "
                        + Util.formatar("0000", Integer.valueOf(Integer.parseInt(txtNumero2.getText())));
            }
            catch (ParseException ex)
            {
                // A ParseException from getDoubleValue skips the rest of this block, so the report
                // then runs without the number clause and title suffix.
                ex.printStackTrace();
            }
        }
        // Picks the ORDER BY clause from the ordering group; data order also sorts by OF number so
        // that rows with the same date keep a fixed order.
        if (GroupOrdem.isSelected(rdData.getModel()))
        {
            ord = "ORDER BY C.DATA, C.ID_COMPRA\n";
        }
        else if (GroupOrdem.isSelected(rdFicha.getModel()))
        {
            ord = "ORDER BY C.ID_FICHA\n";
        }
        else if (GroupOrdem.isSelected(rdFornecedor.getModel()))
        {
            ord = "ORDER BY F.NOME";
        }
        else
        {
            // Reached only when no ordering radio is selected, which cannot happen after start-up
            // because rdData is selected by default.
            ord = "ORDER BY C.ID_COMPRA, C.ID_COMPRA";
        }

        // Uses the flag rather than the box text, so a code that was typed but never found adds no
        // supplier filter.
        if (fornecedor_encontrado)
        {
           // The code is trimmed before parsing; the box only holds a code written by a successful
           // lookup or one the user typed in, and the user's own entry was looked up again when
           // the box lost focus.
           cmd += " AND F.ID_FORNECEDOR = " + Integer.parseInt(txtCodFornecedor.getText().trim()) + '\n';
        }

        //Cria o relatório
        RptListaOF rpt = new RptListaOF(acesso, visualizar, sql + where + cmd + ord, titulo, this);
        //Exibe o relatorio
        rpt.exibirRelatorio();
        //Fecha a caixa de dialogo
        fechar();
    }
    //======================================================\\
}
